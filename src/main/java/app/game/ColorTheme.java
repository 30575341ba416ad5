/*
 * Holds the color sets for four selectable UI themes. Each instance owns one ThemeColors, one
 * PanelColors and one TextColors, which start from the nested classes' defaults. The constructor's
 * id then picks one of the static apply methods to overwrite them. The four shared instances are
 * built once as static constants, and the apply methods are static so they can repaint any
 * instance in place. Fields hold references to Color objects rather than copies, so a theme can
 * share an object with libGDX's static Color constants or between its own groups.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;

public class ColorTheme {

	/**
	 * Ids 1 to 4 match the constructor's branches. Each constant holds its own group objects, so
	 * changing one theme's field assignments leaves the other themes alone.
	 */
	public static final ColorTheme DARK = new ColorTheme(1);
	public static final ColorTheme LIGHT = new ColorTheme(2);
	public static final ColorTheme CONTRAST = new ColorTheme(3);
	public static final ColorTheme SEPIA = new ColorTheme(4);

	/**
	 * These defaults stay only for a theme whose id has no apply branch, because every apply
	 * method below assigns every field of all three groups.
	 */
	public static class ThemeColors {
		/**
		 * These are libGDX's shared static Color objects, so mutating one through this field (for
		 * example setting ink.a) would change that constant for the whole program. To change a
		 * color, assign a new Color instead.
		 */
		public Color background = Color.WHITE;
		public Color border = Color.LIGHT_GRAY;
		public Color dimmed = Color.DARK_GRAY;
		public Color shade = Color.DARK_GRAY;
		public Color ink = Color.BLACK;
		public Color accent = Color.PURPLE;
		public Color glow = Color.BLUE;
		public Color selected = Color.OLIVE;

		public Color alert = Color.RED;
		public Color gold = Color.GOLD;
		public Color goldenrod = Color.GOLDENROD;
		public Color firebrick = Color.FIREBRICK;
		public Color chartreuse = Color.CHARTREUSE;
		public Color green = Color.GREEN;

	}

	public static class PanelColors {
		public Color base = Color.DARK_GRAY;
		public Color light = Color.LIGHT_GRAY;
		public Color accent = Color.BROWN;
		public Color highlight = Color.FOREST;
		public Color frame = Color.GRAY;
		public Color text = Color.BLACK;
		public Color hover = Color.GRAY;
	}

	public static class TextColors {
		public Color text = Color.WHITE;
		public Color subText = Color.BLACK;	    
	}



	public ThemeColors themeColors;
	public PanelColors panelColors;
	public TextColors textColors;
	public int themeId;

	/**
	 * Any id other than 1 to 4 keeps the nested-class defaults. For example, new ColorTheme(0)
	 * keeps a white background and black ink.
	 */
	public ColorTheme(int targetTheme) {
		themeColors = new ThemeColors();
		panelColors = new PanelColors();
		textColors = new TextColors();
		this.themeId = targetTheme;
		if(themeId == 1) applyDark(this);
		else if(themeId == 2) applyLight(this);
		else if(themeId == 3) applyContrast(this);
		else if(themeId == 4) applySepia(this);
	}

	/**
	 * The hex ints use libGDX's RGBA8888 packing, with the last byte as alpha.
	 */
	public static void applyDark(ColorTheme theme) {

		// background
		theme.themeColors.background = new Color(0x12216fff);
		theme.themeColors.border = new Color(0x4b4bbcff);
		theme.themeColors.dimmed = new Color(0x4b85bcff);
		theme.themeColors.shade = Color.YELLOW;		
		theme.themeColors.ink = Color.WHITE;
		theme.themeColors.accent = new Color(0xf1a8ffff);
		theme.themeColors.glow = new Color(0x7cd9ffff);

		theme.themeColors.selected = new Color(0xc1ee00ff);

		theme.themeColors.alert = Color.RED;

		theme.themeColors.gold = new Color(0x84868eff);
		theme.themeColors.goldenrod = new Color(0x505050ff);
		theme.themeColors.firebrick = new Color(0x707070ff);
		theme.themeColors.chartreuse = new Color(0x802010ff);
		theme.themeColors.green = new Color(0xaeffff);

		// These replace the gold, goldenrod and firebrick values assigned a few lines above, so
		// these are the values the dark theme ends with.
		theme.themeColors.gold = new Color(0x7b56ffff);
		theme.themeColors.goldenrod = new Color(0x4625bcff);
		theme.themeColors.firebrick = new Color(0x2c00bfff);

		// panels
		theme.panelColors.base = theme.themeColors.background;
		// panelColors.base, set just above, is the same Color object as themeColors.background, so
		// mutating one changes both.
		theme.panelColors.light = new Color(0x404040ff);
		theme.panelColors.accent = new Color(0xeeeeeeff);
		theme.panelColors.highlight = new Color(0xa575ffff);

		// Frame and hover have partial alpha (0xaa and 0x10 in the last byte), so they blend over
		// whatever is drawn beneath.
		theme.panelColors.frame = new Color(0x909090aa);
		theme.panelColors.text = Color.WHITE;
		theme.panelColors.hover = new Color(0xffffff10);

		// text	
		theme.textColors.text = new Color(0x2861afff);
		theme.textColors.subText = new Color(0xfde440ff);
	}

	/**
	 * Contrast shares the dark theme's accent, glow, selected, chartreuse, green and panel values
	 * except base. It differs in the background, the greys, gold, goldenrod, firebrick, shade and
	 * the text colors.
	 */
	public static void applyContrast(ColorTheme theme) {

		// background
		theme.themeColors.background = new Color(0x151515ff);
		theme.themeColors.border = new Color(0x686870ff);
		theme.themeColors.dimmed = new Color(0x909090ff);
		theme.themeColors.shade = Color.WHITE;		
		theme.themeColors.ink = Color.WHITE;
		theme.themeColors.accent = new Color(0xf1a8ffff);
		theme.themeColors.glow = new Color(0x7cd9ffff);

		theme.themeColors.selected = new Color(0xc1ee00ff);

		theme.themeColors.alert = Color.RED;

		theme.themeColors.gold = new Color(0x74767eff);
		theme.themeColors.goldenrod = new Color(0x404040ff);
		theme.themeColors.firebrick = new Color(0x606060ff);
		theme.themeColors.chartreuse = new Color(0x802010ff);
		theme.themeColors.green = new Color(0xaeffff);

		// panels
		theme.panelColors.base = theme.themeColors.background;
		theme.panelColors.light = new Color(0x404040ff);
		theme.panelColors.accent = new Color(0xeeeeeeff);
		theme.panelColors.highlight = new Color(0xa575ffff);

		theme.panelColors.frame = new Color(0x909090aa);
		theme.panelColors.text = Color.WHITE;
		theme.panelColors.hover = new Color(0xffffff10);

		// text
		theme.textColors.text = new Color(0x303030ff);
		theme.textColors.subText = new Color(0xfff6ffff);   

	}

	/**
	 * Light repeats the ThemeColors defaults for the first nine fields, so a light theme differs
	 * from a default-built one only in the fields set after alert, the panel colors and the text
	 * colors.
	 */
	public static void applyLight(ColorTheme theme) {

		// background
		theme.themeColors.background = Color.WHITE;
		theme.themeColors.border = Color.LIGHT_GRAY;
		theme.themeColors.dimmed = Color.DARK_GRAY;
		theme.themeColors.shade = Color.DARK_GRAY;		
		theme.themeColors.ink = Color.BLACK;
		theme.themeColors.accent = Color.PURPLE;
		theme.themeColors.glow = Color.BLUE;
		theme.themeColors.selected = Color.OLIVE;
		theme.themeColors.alert = Color.RED;

		theme.themeColors.gold = new Color(0xa3efbaff);
		theme.themeColors.goldenrod = new Color(0xe6efe6ff);
		theme.themeColors.firebrick = new Color(0xb6c4b6ff);
		theme.themeColors.chartreuse = new Color(0xffc4b6ff);
		theme.themeColors.green = new Color(0xd5ffa8ff);

		// panels
		theme.panelColors.base = new Color(0xffffff40);
		theme.panelColors.light = new Color(0xffffff60);
		theme.panelColors.accent = new Color(0x606060ff);
		theme.panelColors.highlight = new Color(0x673ab7ff);

		theme.panelColors.frame = new Color(0x909090aa);
		theme.panelColors.text = Color.BLACK;
		// new Color(0x10) packs zero into red, green and blue and 0x10 into alpha. The result is a
		// faint black hover tint, where the dark and contrast themes use a faint white one.
		theme.panelColors.hover = new Color(0x10);

		// text
		theme.textColors.text = new Color(0xf4eadcff);
		theme.textColors.subText = new Color(0x682800ff);   

	}

	/**
	 * Sepia matches the light theme in its first nine theme fields, in chartreuse, and in panel
	 * accent, highlight, frame, text and hover. It differs from light in gold, goldenrod,
	 * firebrick, green, panel base and light, and both text colors.
	 */
	public static void applySepia(ColorTheme theme) {

		// background
		theme.themeColors.background = Color.WHITE;
		theme.themeColors.border = Color.LIGHT_GRAY;
		theme.themeColors.dimmed = Color.DARK_GRAY;
		theme.themeColors.shade = Color.DARK_GRAY;		
		theme.themeColors.ink = Color.BLACK;
		theme.themeColors.accent = Color.PURPLE;
		theme.themeColors.glow = Color.BLUE;
		theme.themeColors.selected = Color.OLIVE;
		theme.themeColors.alert = Color.RED;

		theme.themeColors.gold = new Color(0xa3dbe2ff);
		theme.themeColors.goldenrod = new Color(0xe8f7f6ff);
		theme.themeColors.firebrick = new Color(0xb6c4d5ff);
		theme.themeColors.chartreuse = new Color(0xffc4b6ff);
		theme.themeColors.green = new Color(0xadf5ffff);

		// panels
		theme.panelColors.base = new Color(0xf8fcff40);
		// Panel base and light both keep partial alpha (0x40 and 0x80), so the background shows
		// through the panels.
		theme.panelColors.light = new Color(0xe8fcff80);
		theme.panelColors.accent = new Color(0x606060ff);
		theme.panelColors.highlight = new Color(0x673ab7ff);

		theme.panelColors.frame = new Color(0x909090aa);
		theme.panelColors.text = Color.BLACK;
		theme.panelColors.hover = new Color(0x10);

		// text
		theme.textColors.text = new Color(0xf6f6f6ff);
		theme.textColors.subText = new Color(0x404040ff);  


	}


}
