/*
 * Counts house-ad showings in the preferences and offers premium on even counts; premium or a null
 * response returns false before anything is counted.
 */
package app;

import ads.AdProvider;
import com.badlogic.gdx.Preferences;

/**
 * Decides whether the main menu's house-ad panel offers premium instead of the advertised
 * product: never once premium is owned, otherwise on every second showing.
 */
public class AdPolicy {
	public static final AdPolicy INSTANCE = new AdPolicy();
	private static final String KEY_SHOWN = "adpolicy_shown";

	public boolean shouldShow(AdProvider.AdResponse response, Preferences prefs, String localeTag, boolean hasFeature) {
		if (hasFeature || response == null) return false;
		// Calls 1, 2, 3, 4 give false, true, false, true.
		int shown = prefs.getInteger(KEY_SHOWN, 0) + 1;
		prefs.putInteger(KEY_SHOWN, shown).flush();
		return shown % 2 == 0;
	}
}
