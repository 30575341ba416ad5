/*
 * Central app context. attachPlatform loads preferences, settings, assets, skin and strings in a
 * fixed order, signalling the platform before each step, and screens then read these through the
 * getters. translate, playSound and the platform queries fall back quietly when a lookup or
 * platform is missing: a marked key, silence, 0 or false. Until attachPlatform runs, settings,
 * assets, skin and bundle are null.
 */
package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import app.common.util.StringUtils;
import app.Platform;
import app.core.api.AppContext;
import app.core.api.AssetSource;
import app.ui.WordHistory;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class GameContext implements AppContext {
	private final String appName;
	private Preferences prefs = null;
	private Assets assets = null;
	private Skin skin = null;
	private FileHandle stringsFile = null;
	private I18NBundle bundle = null;
	private Settings settings = null;
	private PuzzleGenerator generator = null;
	private Platform platform = null;
	private Random random = null;
	private WordHistory wordHistory = null;
	private WordHistory quizHistory = null;
	private RecentGames recentGames = null;
	/**
	 * These defaults hold until initSkin copies the measured sizes from the assets' UI helper.
	 */
	public float baseSize = 20;
	public float textSize = 20;
	public float margin = 20;
	public boolean premium = false;
	public boolean isIos = false;
	
	public GameContext(String name) {
		appName = name;
	}

	/**
	 * Needs assets loaded, because it reads the controls atlas. It also takes the regular font
	 * from the skin's default label style before measuring.
	 */
	private void initSkin() {
		skin = new Skin( Gdx.files.internal("images/uiskin.json") );
		skin.addRegions(assets.controlsAtlas);	
		assets.fonts.regular = skin.get(Label.LabelStyle.class).font;
		assets.uiHelper.measure(this);
		baseSize = assets.uiHelper.baseSize;
		textSize = assets.uiHelper.textSize;
		margin = assets.uiHelper.margin;
	}
	
	public void playSound(int id) {
		// verify settings
		if(!settings.soundsEnabled) return;
		Sound target = null;
		// Each id maps to one sound, and 20 to 29 index bubbleSounds; for example, 23 plays
		// bubbleSounds[3]. An id with no branch, such as 1 or 14, plays nothing.
		if(id == 2)  target = assets.badSound1;
		else if(id == 3)  target = assets.badSound2;
		else if(id == 4)  target = assets.bellSound;
		else if(id == 5)  target = assets.buttonSound;
		else if(id == 6)  target = assets.changeSound;
		else if(id == 7)  target = assets.chatSound;
		else if(id == 8)  target = assets.coinAddSound;
		else if(id == 9)  target = assets.hintSound;
		else if(id == 10) target = assets.noSound;
		else if(id == 11) target = assets.ok0Sound;
		else if(id == 12) target = assets.ok1Sound;
		else if(id == 13) target = assets.tickSound;
		else if(id >= 20 && id<=29) target = assets.bubbleSounds[id-20];
		else if(id == 50) target = assets.wheelSound;
		else if(id == 51) target = assets.wheelOkSound;
		else if(id == 52) target = assets.click1Sound;
		// play sound
		if(target != null) target.play(settings.soundVolume);
	}
	
	@Override
	public Platform getPlatform() {
		return platform;
	}

	@Override
	public String getLocaleTag() {
		return bundle.getLocale().toString();
	}

	@Override
	public String translate(String code) {
		// A missing key makes I18NBundle.get throw. The key is then returned prefixed with "@", so
		// untranslated text stays visible, e.g. "@calendar_title".
		try { return bundle.get(code); }
		catch(Exception e) { return "@" + code; }
	}


	@Override
	public String getLanguageCode() {
		return settings.getLanguageCode();
	}


	@Override
	public int getFontSize() {
		return settings.fontSize;
	}

	@Override
	public AssetSource getAssets() {
		return assets;
	}

	@Override
	public Preferences getPrefs() {
		return prefs;
	}

	@Override
	public final Skin getSkin() {
		return skin;
	}

	/**
	 * Without an attached platform, both methods return 0 instead of querying.
	 */
	public int getPlatformValue(int id) {
		return queryPlatform(id, null);
	}

	public int queryPlatform(int id, String args) {
		if(platform==null) return 0;
		return platform.handleAction(id, args);
	}

	public final String getAppName() { return appName; }
	
	public final Assets getAssetLoader() { return assets; }
	
	public String randomFinishMessage() {
		// nextInt(10) gives 0 to 9, so the key runs from "finish_msg1" to "finish_msg10".
		int selected = 1 + random.nextInt(10);
		return translate("finish_msg" + selected);
	}

	public Settings getSettings() {
		return settings;
	}

	public String loadHelpText() {
		String locale = getLocaleTag();
		// A locale tag such as "de" gives "languages/help_de.txt"; an empty tag gives
		// "languages/help.txt".
		String suffix = !StringUtils.isEmpty(locale) ? "_" + locale : "";
		String filename = "languages/help" + suffix + ".txt";
		FileHandle handle = Gdx.files.internal( filename );
		if(handle != null) return handle.readString("UTF-8");
		else return "";
	}

	public boolean hasFeature() {
		if(platform==null) return false;
		return platform.hasFeature();
	}

	public final Random getRandom() {
		return random;
	}



	public PuzzleGenerator getGenerator() {
		return generator;
	}

	public RecentGames getRecentGames() {
		return recentGames;
	}

	/**
	 * Asks the platform for the price of the single item "prem01"; without a platform nothing
	 * happens.
	 */
	public void unlockPremium() {
		if(this.platform !=null) {
			ArrayList<String> items = new ArrayList<String>();
			items.add("prem01");
			platform.queryPrices(items);	
		}
	}

	public void setLocale(String language) {
		settings.setLanguage(language);
		reloadBundle();
	}

	/**
	 * An empty language lets I18NBundle pick the default locale. "en" uses the root locale, so the
	 * unsuffixed strings file is chosen. Any other code asks for that language's file, with
	 * I18NBundle's usual fallback.
	 */
	public void reloadBundle() {
		if(StringUtils.isEmpty(settings.language)) {
			bundle = I18NBundle.createBundle(stringsFile);
		}
		else if(settings.language.equals("en")) {
			bundle = I18NBundle.createBundle(stringsFile, new Locale(""));
		}
		else {
			bundle = I18NBundle.createBundle(stringsFile, new Locale(settings.language));
		}
	}

	/**
	 * Order matters: settings need prefs, initSkin needs assets, and reloadBundle needs settings
	 * and stringsFile. The premium flag is copied from the platform once, here.
	 */
	public void attachPlatform(Platform newPlatform) {
		notifyStart();
		this.platform = newPlatform;
		this.premium = (platform==null) ? false : platform.premium;

		isIos = Gdx.app.getType() == Application.ApplicationType.iOS;

		notifyStart();
		prefs = Gdx.app.getPreferences(appName + "_prefs");	

		notifyStart();
		settings = new Settings(this, prefs);
		settings.load();	

		notifyStart();
		assets = new Assets(this);
		assets.load();	

		notifyStart();
		initSkin();		

		notifyStart();
		stringsFile = Gdx.files.internal("languages/strings");
		reloadBundle();

		random = new Random();
		
		// The ready signal goes out before generator, recentGames and the histories exist.
		notifyReady();
		
		generator = new PuzzleGenerator();
		recentGames = new RecentGames(this);
		wordHistory = new WordHistory(prefs, "recusewor", 250);
		quizHistory = new WordHistory(prefs, "recuseworquiz", 250);
	}


	public void notifyReady() {
		if(platform!=null) platform.onLoaded();
	}

	public void notifyStart() {
		if(platform!=null) platform.onLoading();
	}

	public void setOrientation(int orientation) {
		settings.setOrientation(orientation);
		// The orientation is also forwarded to the platform as text under request id 11.
		queryPlatform(11, "" + orientation);
	}

}
