/*
 * Rewarded-ad controller whose lifecycle hooks follow an activity's (pause, resume, start, stop,
 * destroy), while every method is empty or returns a fixed value.
 */
package com.TorteRix.Utils.Application;

import android.app.Activity;

import app.game.core.PlatformCallback;

/**
 * Rewarded video ads for the ad unit given. No rewarded ad service is built in (a stand-in): no ad
 * ever loads, so none is shown and no reward is reported.
 */
public class AdsController {
    public AdsController(Activity activity, String adUnitId, PlatformCallback callback) {
    }

    public void init() {
    }

    public boolean isAdLoaded() {
        // Always false, so a caller waiting for a loaded ad never sees one.
        return false;
    }

    public void loadAd() {
    }

    /** Returns 1 when an ad was shown. */
    public int showAd(String extra) {
        // Always 0, never the 1 that means shown.
        return 0;
    }

    /** True when an ad on screen took the back press. */
    public boolean handleBack() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }
}
