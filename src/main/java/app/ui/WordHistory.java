/*
 * Holds the preferences store, the single key the history is kept under, and the most entries it
 * may hold.
 */
package app.ui;

import com.badlogic.gdx.Preferences;

/** A bounded history kept in preferences under one key. */
public class WordHistory {
	private final Preferences prefs;
	private final String key;
	private final int max;

	public WordHistory(Preferences prefs, String key, int max) {
		this.prefs = prefs;
		this.key = key;
		this.max = max;
	}
}
