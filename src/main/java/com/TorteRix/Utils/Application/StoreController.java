/*
 * Store controller with the billing calls a launcher makes; each one is empty or returns a fixed
 * answer, and the callback and platform passed in are not kept.
 */
package com.TorteRix.Utils.Application;

import android.app.Activity;
import android.content.Intent;

import app.Platform;
import app.game.core.PlatformCallback;

import java.util.ArrayList;

/**
 * In-app purchases under the given store key. No billing service is built in (a stand-in): the
 * store is never available, nothing has a price and nothing is bought, so the player stays unpaid.
 */
public class StoreController {
    public StoreController(Activity activity, String storeKey, PlatformCallback callback, Platform platform) {
    }

    public boolean isAvailable() {
        // Fixed at false, whatever has been queried or bought.
        return false;
    }

    public String getPrice(String itemId) {
        return "";
    }

    public void queryPrices(ArrayList<String> itemIds) {
    }

    public void purchase(String itemId, boolean adFree) {
    }

    /** True when the result belonged to a purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, so every activity result is left for the caller to handle.
        return false;
    }

    public void destroy() {
    }
}
