/*
 * Hands shared widgets the controls atlas and the UI helper.
 */
package app.core.api;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.ui.UiHelper;

/** The loaded art that shared widgets read. */
public interface AssetSource {
	TextureAtlas getControlsAtlas();

	UiHelper getUiHelper();
}
