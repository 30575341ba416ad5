/*
 * Uses libGDX's log once a libGDX application exists; before that, or outside one, it prints "tag:
 * message".
 */
package app;

import com.badlogic.gdx.Gdx;

/** The game's log: through libGDX when it runs, else to the console. */
public class Log {
	public static void log(String tag, String message) {
		if (Gdx.app != null) {
			Gdx.app.log(tag, message);
		} else {
			System.out.println(tag + ": " + message);
		}
	}
}
