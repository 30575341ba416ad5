/*
 * Its one abstract method receives an int code and an extra string for each event.
 */
package app.game.core;

/**
 * Carries an event from the platform (store, ads, speech input) back to the game.
 */
public abstract class PlatformCallback {
	public abstract int onEvent(int input, String extra);
}
