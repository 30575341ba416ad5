/*
 * Builds a GameContext on the headless backend, attaches a plain Platform, and checks what it
 * loaded. Every sound must decode as WAV, skin styles and atlas regions must exist under their
 * names, and each language must give its own strings and help text. Any lookup that returns null
 * or throws fails the test and names what is missing.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.HeadlessGdx;
import app.Platform;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.audio.Wav;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The start loads every atlas, sound, the skin, strings and help as Assets and GameContext do. */
public class AssetsTest {
	/**
	 * Names of the sound files opened, in call order, filled by the audio proxy.
	 */
	private final List<String> sounds = new ArrayList<>();

	@Test
	public void startLoadsEveryAsset() throws Exception {
		HeadlessGdx.start();
		Audio mock = Gdx.audio;
		// Each sound must be a PCM WAV that the desktop backend decodes.
		Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] { Audio.class }, (p, m, a) -> {
			FileHandle file = (FileHandle) a[0];
			new Wav.WavInputStream(file).close();
			sounds.add(file.name());
			return m.invoke(mock, a);
		});
		GameContext context = new GameContext("sudoku");
		try {
			context.attachPlatform(new Platform());
		} finally {
			// Restored even when attaching fails, so later tests get the original audio back.
			Gdx.audio = mock;
		}
		// The exact count catches a sound that is added or dropped without this test being
		// updated.
		assertEquals(24, sounds.size());
		Assets assets = context.getAssetLoader();
		Skin skin = context.getSkin();
		// Skin.get throws when a style is missing, so these bare lookups act as the assertions.
		skin.get("dialog", Window.WindowStyle.class);
		for (String style : new String[] { "button_normal", "button_big", "button_grey" })
			skin.get(style, TextButton.TextButtonStyle.class);
		skin.get("default", ScrollPane.ScrollPaneStyle.class);
		skin.get("scrollpane_transparent", ScrollPane.ScrollPaneStyle.class);
		skin.get("default-horizontal", Slider.SliderStyle.class);
		// Colour markup is written into these labels.
		for (String style : new String[] { "default", "label_small", "label_tiny", "label_outline", "label_big" })
			assertTrue(style, skin.get(style, Label.LabelStyle.class).font.getData().markupEnabled);
		// The default label font must carry the letter ñ (U+00F1).
		assertTrue(skin.get(Label.LabelStyle.class).font.getData().hasGlyph('\u00f1'));

		String controls = "butsettings2 buthelp2 buttheme buttrophy butquit icon_premium ic_launcher menu_play menu_player1 "
				+ "menu_history trophy3 finished butdelete butback butmenu butfont ui_undo ui_redo ui_pause ui_menu ui_eraser "
				+ "ui_import ui_verify ui_pencil ui_color ui_bulb ui_pencil_on ui_color_on ui_play circle grey_circle "
				+ "blue_boxTick butbook butexport butshare butclose butgame butgameconfig butcandidates1 butcandidates2 icook0 "
				+ "icook1 buthome buthelp butsettings buttrophy2 check0 check1 butrate butprivacy orientation0 orientation1 "
				+ "orientation2 level1 level8 hints1 hints3 fontsize1 fontsize5";
		// The region name is the assertion message, so a failure says which region is missing.
		for (String name : controls.split(" "))
			assertNotNull(name, assets.getControlsRegion(name));
		for (String name : "sudoku0 cotd1 cotd2 cotd3".split(" "))
			assertNotNull(name, assets.getMenuRegion(name));
		for (String name : "rays trophies trophy0 trophy1 trophy2 trophy3".split(" "))
			assertNotNull(name, assets.calendarAtlas.findRegion(name));
		for (int i = 1; i <= 4; i++)
			assertNotNull(assets.helpAtlas.findRegion("help" + i));
		assertNotNull(assets.studioAtlas.findRegion(new ads.AdProvider().request(26, "en", false).regionName));
		// Four letter sets of sixteen digits each, 64 lookups in all; each region found must carry
		// the expected name.
		for (int set = 1; set <= 4; set++)
			for (int digit = 1; digit <= 16; digit++)
				assertEquals("let" + Icons.forDigit(digit), ((TextureAtlas.AtlasRegion) assets.getLetterRegion(Icons.forDigit(digit), set)).name);
		assertEquals("es", ((TextureAtlas.AtlasRegion) assets.getLangRegion("es")).name);
		// Exactly two language regions, one of them the "es" region found above.
		assertEquals(2, assets.langAtlas.getRegions().size);
		// Loading throws if the effect file, or an image it names, is missing from the particle
		// atlas.
		new ParticleEffect().load(Gdx.files.internal("effects/smoke5.pe"), new TextureAtlas(Gdx.files.internal("effects/particles.atlas")));

		// Each language shows its own strings and help, with the section DifficultyDialog cuts out.
		try {
			context.setLocale("en");
			assertEquals("Play", context.translate("menu_but1"));
			// Because the expected text contains "\r\n", the help files must keep CRLF line ends
			// after the heading.
			assertTrue(context.loadHelpText().contains("[#00AEFF]DIFFICULTY LEVELS[]\r\n[BOLD]"));
			context.setLocale("es");
			assertEquals("Jugar", context.translate("menu_but1"));
			assertTrue(context.loadHelpText().contains("[#00AEFF]NIVELES DE DIFICULTAD[]\r\n[BOLD]"));
		} finally {
			// Removes the stored language key and flushes, so no language set in this test
			// outlives it.
			context.getPrefs().remove("config_langDefault");
			context.getPrefs().flush();
		}
	}
}
