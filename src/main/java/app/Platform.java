/*
 * Defaults the game sees when no device bridge overrides them: hasFeature mirrors the public
 * premium flag, the store reports itself unavailable with empty prices, store calls do nothing,
 * and text input goes straight to libGDX.
 */
package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import java.util.ArrayList;
import java.util.Map;

/**
 * What the game asks of the device it runs on. This plain base has no store and no device
 * services: it answers unpaid, and numeric actions do nothing. The Android launcher's bridge
 * overrides it.
 */
public class Platform {
	/**
	 * Set from outside; hasFeature reads it directly, so setting it to true turns premium on at
	 * once.
	 */
	public boolean premium = false;
	public boolean premiumPending = false;
	/**
	 * Null in this base; nothing here fills it.
	 */
	protected Map<String, ?> settings = null;

	/** Runs the numeric action code (1 interstitial, 3 share, 6 event, 10 open a URL, ...). */
	public int handleAction(int code, String arg) {
		return 0;
	}

	public boolean hasFeature() {
		return premium;
	}

	public boolean isStoreAvailable() {
		return false;
	}

	public String getPrice(String itemId) {
		return "";
	}

	public void queryPrices(ArrayList<String> itemIds) {
	}

	public void purchase(String itemId) {
	}

	public void restorePurchases() {
	}

	public boolean isConsentRequired() {
		return false;
	}

	/** Asks for a text with libGDX's own input; with no listener there is nothing to answer. */
	public void showTextInput(Input.TextInputListener listener, String title, String text, String hint) {
		if (listener != null) {
			Gdx.input.getTextInput(listener, title, text, hint);
		}
	}

	public void onLoading() {
	}

	public void onLoaded() {
	}
}
