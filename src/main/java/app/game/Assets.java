package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.common.util.StringUtils;
import app.core.api.AssetSource;
import app.ui.UiHelper;

/**
 * 
 * All the textures and sounds needed for the application.
 *
 */
public class Assets implements AssetSource {

	private final GameContext game;
	
	public TextureAtlas controlsAtlas;
	public TextureAtlas menuAtlas;
	public TextureAtlas langAtlas;
	public TextureAtlas particlesAtlas;
	public TextureAtlas studioAtlas;
	public TextureAtlas helpAtlas;
	public TextureAtlas calendarAtlas;
	public TextureAtlas[] letterAtlases;
	
	public UiHelper uiHelper;	

	/** The skin's fonts; GameContext sets them once the skin is made. */
	public final Fonts fonts = new Fonts();

	public static class Fonts {
		public BitmapFont regular;
	}
	
	public Sound badSound1;
	public Sound badSound2;
	public Sound bellSound;
	public Sound buttonSound;
	public Sound changeSound;
	public Sound chatSound;
	public Sound coinAddSound;
	public Sound hintSound;
	public Sound noSound;
	public Sound ok0Sound;
	public Sound ok1Sound;
	public Sound tickSound;
	public Sound[] bubbleSounds;
	public Sound wheelSound;
	public Sound wheelOkSound;
	public Sound click1Sound;
	
	/**
	 * Nothing is loaded here. Until load() runs, every atlas, sound and uiHelper is null, and
	 * region lookups throw.
	 */
	public Assets(GameContext game) {
		this.game = game;
	}
	
	private Sound loadSound(String assetName) {
		return Gdx.audio.newSound(Gdx.files.internal(assetName));
	}
	
	@Override
	public TextureAtlas getControlsAtlas() {
		return controlsAtlas;
	}
	
	@Override
	public UiHelper getUiHelper() {
		return uiHelper;
	}
	

	/**
	 * Get the 'language' icon for a language string (e.g. "en" or "cy").
	 * An empty language string, or one without artwork, falls back to "en".
	 *  
	 * @param lang The language string for which to get the artwork
	 * @return The correct artwork
	 */
	public TextureRegion getLangRegion(String lang) {
		// Both a null or empty code and a code with no artwork resolve to the "en" region.
		if (StringUtils.isEmpty(lang)) lang = "en";
		TextureRegion r = langAtlas.findRegion(lang);
		if (r==null) {
			r = langAtlas.findRegion("en");
		}
		return r;
	}

	
	/**
	 * Get the appropriate letter image from the letter atlases.
	 * 
	 * @param letter The letter which will be rendered as an image, e.g. "A", "B", ... "Z".
	 * @param level Selects the artwork set, counting from 1. Values outside the available
	 * sets (including 0) use the first set.
	 * @return The correct letter to draw
	 */
	public TextureRegion getLetterRegion(String letter, int level) {
		// Level 1 maps to index 0. Levels 0, negative values and anything past the last set also
		// fall back to index 0.
		level--; // we want zero-based indexing
		// we protect against invalid level values
		if (level<0 || level>=letterAtlases.length) level = 0;
		TextureAtlas atlas = letterAtlases[level];
		
		// we are going to use a pre-set format for the letter regions e.g. letA
		// and store all of them in a set of atlases arranged by level.
		TextureRegion r = atlas.findRegion("let"+letter);
		if (r==null) {
			r = atlas.findRegion("let000");
		}
		return r;
	}
	
	public TextureRegion getControlsRegion(String name) {
		return controlsAtlas.findRegion(name);
	}

	public TextureRegion getMenuRegion(String name) {
		return menuAtlas.findRegion(name);
	}


	private Pixmap blankPixmap = null;
	
	
	/**
	 * Load all the assets that will used in the game.
	 */
	public void load() {
		// notifyStart runs between loading steps, and several calls follow one another with no
		// step between them.
		game.notifyStart();
		
		controlsAtlas = new TextureAtlas(Gdx.files.internal("images/uicontrols.atlas"));
		game.notifyStart();

		menuAtlas = new TextureAtlas(Gdx.files.internal("images/uimenu.atlas"));
		game.notifyStart();		
		
		langAtlas = new TextureAtlas(Gdx.files.internal("images/langs.atlas"));
		game.notifyStart();
		
		particlesAtlas = new TextureAtlas(Gdx.files.internal("images/particles.atlas"));
		game.notifyStart();

		studioAtlas = new TextureAtlas(Gdx.files.internal("images/examplestudio.atlas"));
		game.notifyStart();
	
		helpAtlas = new TextureAtlas(Gdx.files.internal("images/help.atlas"));
		game.notifyStart();
		
		calendarAtlas = new TextureAtlas(Gdx.files.internal("images/calendar.atlas"));


		// These are files letters1.atlas through letters4.atlas, which makes levels 1 to 4 valid
		// for getLetterRegion.
		letterAtlases = new TextureAtlas[4];
	
		for (int i=0; i<letterAtlases.length; i++) {
			letterAtlases[i] = new TextureAtlas(Gdx.files.internal("images/letters"+(i+1)+".atlas"));
		}

		game.notifyStart();	
 
		
		game.notifyStart();	
		
		uiHelper = new UiHelper();
		uiHelper.init(game);
		
		
		game.notifyStart();
 
			
		badSound1 = loadSound("sounds/bad1.wav");
		badSound2 = loadSound("sounds/bad2.wav");
		bellSound = loadSound("sounds/bell.wav");
		buttonSound = loadSound("sounds/button.wav");
		changeSound = loadSound("sounds/change01.wav");
		chatSound = loadSound("sounds/chat.wav");
		coinAddSound = loadSound("sounds/coinadd.wav");
		hintSound = loadSound("sounds/hint.wav");
		noSound = loadSound("sounds/no.wav");
		ok0Sound = loadSound("sounds/ok0.wav");
		ok1Sound = loadSound("sounds/ok1.wav");
		tickSound = loadSound("sounds/tick.wav");
		
		// This loads bub01.wav through bub09.wav. Growing the array past 9 would produce names
		// like bub010.wav.
		bubbleSounds = new Sound[9];
		for (int i=0; i<bubbleSounds.length; i++)
			bubbleSounds[i] = loadSound("sounds/bub0"+(i+1)+".wav");
		
		wheelSound = loadSound("sounds/wheel.wav");
		wheelOkSound = loadSound("sounds/wheelok.wav");
		click1Sound = loadSound("sounds/click1.wav");
	}
	
}
