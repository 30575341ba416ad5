/*
 * Holds the game's user settings as public fields, with in-memory defaults set in their
 * initializers. load reads each field from Preferences under the same key its setter, toggle or
 * cycle method writes, using the same defaults. Every such mutator changes the field, writes the
 * key and flushes at once. The date field is the exception: it is never written, and load resets
 * it through Board. The language queries read the context's locale tag, not the language field.
 */
package app.game;

import com.badlogic.gdx.Preferences;
import app.calendar.Board;

public class Settings {

	/**
	 * Saved by setLanguage under "config_langDefault"; the language query methods below do not
	 * read it.
	 */
	public String language = "";
	public boolean soundsEnabled = true;
	public float soundVolume = 1;
	public boolean animations = true;
	public int orientation = 0;
	public boolean notifications = true;

	public int setSize = 9;
	public int level = 3;
	/**
	 * getTheme maps 1 to 4 onto themes, and cycleTheme stays within that range.
	 */
	public int theme = 2; //Light
	public int letterFont = 2;

	public float scale = 1.0f;
	/**
	 * load always overwrites this with today's value. moveMonth and setDay change it only in
	 * memory.
	 */
	public int date = 20180101;

	/**
	 * Stored as an int flag: toggleFullscreen turns 1 into 0 and any other value into 1.
	 */
	public int fullscreen = 1;
	public int fontSize = 3;

	public boolean showGoalValues = true;
	public boolean showErrorValues = true;
	public boolean highlightSameValue = true;
	public boolean highlightRelated = true;
	public boolean showCountRemainings = true;
	public boolean autoRemoveNotes = true;
	public boolean animateCorrect = true;
	public boolean showTime = true;
	public boolean showHintsButton = true;

	private final GameContext game;
	private final Preferences prefs;

	public Settings (GameContext game, Preferences prefs) {

		this.game = game;
		this.prefs = prefs;
	}

	public void toggleShowTime () {

		showTime = !showTime;

		prefs.putBoolean("config_showTime", showTime);
		// Without flush the put only changes the in-memory Preferences and may be lost when the
		// app exits.
		prefs.flush();
	}

	public void toggleSounds () {

		soundsEnabled = !soundsEnabled;

		prefs.putBoolean("config_sounds", soundsEnabled);
		prefs.flush();
	}

	/**
	 * The day is stored inside the date value through Board. This neither updates the level
	 * field nor writes preferences.
	 */
	public void setDay(int day)
	{
		Board.CotdDate cotd = Board.toDateParts(date);
		cotd.day = day;
		this.date = Board.encodeDateParts(cotd);
	}

	/**
	 * Adds step months through Board.addToDate, then clamps the result so it is no lower than
	 * 20180501 and no higher than Board.today(). A result below the floor becomes exactly
	 * 20180501. Like setDay, this is not saved.
	 */
	public void moveMonth(int step)
	{
		int dateMax = Board.today();
		int newDate = Board.addToDate(this.date, 0, step, 0);
		if (newDate < 20180501) {
			this.date = 20180501;
		} else if (newDate > dateMax) {
			this.date = dateMax;
		} else {
			this.date = newDate;
		}
	}

	public void refreshDate()
	{
		this.date = Board.today();
	}

	public int getLanguageIndex()
	{
		// Any tag other than "es", including unknown ones, counts as English, here and in the two
		// methods below.
		String lang = game.getLocaleTag();
		switch(lang) {
			case "es": return 2;
			case "en":
			default:   return 1;
		}
	}

	public String getLanguageCode()
	{
		String lang = game.getLocaleTag();
		switch(lang) {
			case "es": return "es";
			case "en":
			default:   return "en";
		}
	}

	public String getLanguageSuffix()
	{
		String lang = game.getLocaleTag();
		switch(lang) {
			case "es": return "_es";
			case "en":
			default:   return "_en";
		}
	}

	public ColorTheme getTheme()
	{
		switch(this.theme) {
			case 1: return ColorTheme.DARK;
			case 2: return ColorTheme.LIGHT;
			case 3: return ColorTheme.CONTRAST;
			case 4: return ColorTheme.SEPIA;
		}
		// A theme value outside 1 to 4 falls back to DARK, even though the field's default is 2
		// (LIGHT).
		return ColorTheme.DARK;
	}

	public void cycleLetterFont () {

		// 4 wraps to 1; every other value just increases by one.
		if (letterFont == 4) letterFont = 1;
		else letterFont = letterFont + 1;

		prefs.putInteger("config_letterFont", letterFont);
		prefs.flush();
	}

	public void load () {

		language = prefs.getString("config_langDefault", "");
		soundsEnabled = prefs.getBoolean("config_sounds", true);
		soundVolume = prefs.getFloat("config_sounds_volume", 1);
		orientation = prefs.getInteger("config_orientation", 0);
		notifications = prefs.getBoolean("config_notifications", true);

		theme = prefs.getInteger("config_theme", 2);
		letterFont = prefs.getInteger("config_letterFont", 2);

		setSize = prefs.getInteger("set_size", 9);
		level = prefs.getInteger("set_level", 3);

		// An out-of-range saved level is corrected only in memory; the stored value stays until
		// setLevel writes a new one.
		if (level <= 0 || level > 8) {
			level = 3;
		}

		fullscreen = prefs.getInteger("config_fullscreen", 1);
		fontSize = prefs.getInteger("config_fontSize", 3);

		showGoalValues = prefs.getBoolean("config_showGoalValues", true);
		showErrorValues = prefs.getBoolean("config_showErrorValues", true);
		highlightSameValue = prefs.getBoolean("config_highlightSameValue", true);
		highlightRelated = prefs.getBoolean("config_highlightRelated", true);
		showCountRemainings = prefs.getBoolean("config_showCountRemainings", true);
		autoRemoveNotes = prefs.getBoolean("config_autoRemoveNotes", true);
		animateCorrect = prefs.getBoolean("config_animateCorrect", true);
		showTime = prefs.getBoolean("config_showTime", true);
		showHintsButton = prefs.getBoolean("config_showHintsButton", true);

		refreshDate();
	}

	public void setFontSize (int newFontSize ) {
		fontSize = newFontSize;
		prefs.putInteger("config_fontSize", fontSize);
		prefs.flush();
	}

	public void setLanguage (String newLanguage ) {
		language = newLanguage;
		prefs.putString("config_langDefault", language);
		prefs.flush();
	}

	/**
	 * Stores the value without checking it; load turns anything outside 1 to 8 into 3 the next
	 * time it runs.
	 */
	public void setLevel (int newLevel ) {
		level = newLevel;
		prefs.putInteger("set_level", level);
		prefs.flush();
	}

	public void setOrientation (int newOrientation) {

		this.orientation = newOrientation;

		prefs.putInteger("config_orientation", newOrientation);
		prefs.flush();
	}

	/**
	 * Shares its name with the setSize field, which Java allows; the call form setSize(n) picks
	 * this method.
	 */
	public void setSize (int newSize) {
		setSize = newSize;
		prefs.putInteger("set_size", newSize);
		prefs.flush();
	}

	public void setSoundVolume (float newVolume) {

		soundVolume = newVolume;

		prefs.putFloat("config_sounds_volume", newVolume);
		prefs.flush();
	}

	public void cycleTheme () {

		if (theme == 4) theme = 1;
		else theme = theme + 1;

		prefs.putInteger("config_theme", theme);
		prefs.flush();
	}

	public void toggleAnimateCorrect () {

		animateCorrect = !animateCorrect;

		prefs.putBoolean("config_animateCorrect", animateCorrect);
		prefs.flush();
	}

	public void toggleAutoRemoveNotes () {

		autoRemoveNotes = !autoRemoveNotes;

		prefs.putBoolean("config_autoRemoveNotes", autoRemoveNotes);
		prefs.flush();
	}

	public void toggleFullscreen () {

		fullscreen = (fullscreen == 1) ? 0 : 1;

		prefs.putInteger("config_fullscreen", fullscreen);
		prefs.flush();
	}

	public void toggleHighlightRelated () {

		highlightRelated = !highlightRelated;

		prefs.putBoolean("config_highlightRelated", highlightRelated);
		prefs.flush();
	}

	public void toggleHighlightSameValue () {

		highlightSameValue = !highlightSameValue;

		prefs.putBoolean("config_highlightSameValue", highlightSameValue);
		prefs.flush();
	}

	public void toggleNotifications () {

		notifications = !notifications;

		prefs.putBoolean("config_notifications", notifications);
		prefs.flush();
	}

	public void toggleCountRemainings () {

		showCountRemainings = !showCountRemainings;

		prefs.putBoolean("config_showCountRemainings", showCountRemainings);
		prefs.flush();
	}

	public void toggleErrorValues () {

		showErrorValues = !showErrorValues;

		prefs.putBoolean("config_showErrorValues", showErrorValues);
		prefs.flush();
	}

	public void toggleGoalValues () {

		showGoalValues = !showGoalValues;

		prefs.putBoolean("config_showGoalValues", showGoalValues);
		prefs.flush();
	}

	public void toggleHintsButton () {

		showHintsButton = !showHintsButton;

		prefs.putBoolean("config_showHintsButton", showHintsButton);
		prefs.flush();
	}

}
