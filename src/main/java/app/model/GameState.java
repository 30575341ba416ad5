/*
 * Keeps a start counter in the preferences; INSTANCE holds no fields, so the stored value is the
 * only record.
 */
package app.model;

import com.badlogic.gdx.Preferences;

/** Counts how many times the game has been started. */
public class GameState {
	public static final GameState INSTANCE = new GameState();
	private static final String KEY_PLAY_COUNT = "play_count";

	/** Counts one more start. */
	public static void load(Preferences prefs) {
		// Each call adds one and flushes, so two calls in one start count twice.
		prefs.putInteger(KEY_PLAY_COUNT, INSTANCE.getPlayCount(prefs) + 1).flush();
	}

	public int getPlayCount(Preferences prefs) {
		return prefs.getInteger(KEY_PLAY_COUNT, 0);
	}
}
