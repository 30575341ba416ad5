/*
 * Both answers are fixed and ignore the activity: consent is never required, and ads are always
 * requested without personalization.
 */
package app.platform.device;

import android.app.Activity;

/**
 * Ad consent. No consent service is built in, so no consent form is required and none is ever
 * given: ads are asked for without personalization.
 */
public class ConsentHelper {
	public static boolean isConsentRequired(Activity activity) {
		return false;
	}

	public static boolean isNonPersonalizedAds(Activity activity) {
		return true;
	}
}
