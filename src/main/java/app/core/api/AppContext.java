/*
 * Gives shared code a single handle on the platform bridge, the locale and translations, the font
 * size step, the loaded art, the preferences and the skin.
 */
package app.core.api;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.Platform;

/** The app-wide services that shared code reads. */
public interface AppContext {
	Platform getPlatform();

	String getLocaleTag();

	String translate(String key);

	/** The player's language code. */
	String getLanguageCode();

	/** The chosen font size step. */
	int getFontSize();

	AssetSource getAssets();

	Preferences getPrefs();

	Skin getSkin();
}
