/*
 * Base for the game that the platform layer drives; by default it answers every event with 0 and
 * returns null, so no notifications are scheduled unless a subclass overrides these.
 */
package app;

import com.badlogic.gdx.Game;

import java.util.ArrayList;

/**
 * A libGDX game that the platform talks to: events come in through onPlatformEvent, and
 * getNotifications says what to schedule while the app is away.
 */
public abstract class BaseGame extends Game {

	/** A notification to post after delaySeconds; kind tells what it is about. */
	public static class Notification {
		/**
		 * All fields are final, so a notification cannot change once built.
		 */
		public final int kind;
		public final int delaySeconds;
		public final String message;

		public Notification(int kind, int delaySeconds, String message) {
			this.kind = kind;
			this.delaySeconds = delaySeconds;
			this.message = message;
		}
	}

	public int onPlatformEvent(int call, String arg) {
		return 0;
	}

	public ArrayList<Notification> getNotifications() {
		return null;
	}
}
