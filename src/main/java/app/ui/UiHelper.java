/*
 * Holds sizes in public fields for other UI code. They keep their defaults until init or measure
 * runs, and they change only when measure reads the window size again.
 */
package app.ui;

import com.badlogic.gdx.Gdx;

import app.core.api.AppContext;

/**
 * Sizes measured from the screen: baseSize is 1/32 of the shorter side (10 on a 320 wide phone),
 * and the scales follow the player's font size step (3 is the default and gives 1).
 */
public class UiHelper {
	public float baseSize = 20;
	public float textSize = 20;
	public float margin = 20;
	public float spacing = 10;

	public void init(AppContext context) {
		measure(context);
	}

	public void measure(AppContext context) {
		float shortSide = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// Example: a 720x1280 window gives baseSize 22.5, margin 22.5 and spacing 11.25.
		baseSize = shortSide / 32f;
		textSize = baseSize * fontScale(context);
		margin = baseSize;
		spacing = baseSize / 2;
	}

	private float fontScale(AppContext context) {
		int step = context.getFontSize();
		// Step 1 gives 0.9 and step 5 gives 1.1. Step 7 would give 1.2 but is capped at 1.1, and
		// 0.8 is the floor.
		return Math.max(0.8f, Math.min(1.1f, 1f + 0.05f * (step - 3)));
	}

	/** Size of a board digit, as a share of its cell. */
	public float computeScale(AppContext context) {
		return fontScale(context);
	}

	/** Size of a keypad digit, as a share of its key. */
	public float digitScale(AppContext context) {
		return fontScale(context);
	}

	/** Size of a toolbar icon, as a share of its button. */
	public float iconScale(AppContext context) {
		return fontScale(context);
	}
}
