/*
 * Loads and shows one full-screen interstitial at a time. showIfReady is the entry point: once the
 * configured interval since the last showing has passed, it shows a loaded ad or starts a load.
 * Loads are limited to one attempt per 10 seconds and start on the UI thread. The ad library's
 * callbacks update the shared fields. When a shown ad is dismissed, the state is cleared and the
 * next ad is requested right away.
 */
package com.TorteRix.Utils.Application;

import app.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Holds at most one interstitial. loading means a request is in flight; adReady means
 * interstitialAd holds a loaded ad that no show has taken yet.
 */
public class InterstitialAdManager {

    private final String adUnitId;
    private final LauncherConfig config;
    private InterstitialAd interstitialAd = null;
    private boolean loading = false;
    private boolean adReady = false;
    /**
     * Set when the ad actually appears, not when show is requested; the starting value 0 lets the
     * first showing through.
     */
    private long lastShownTime = 0;
    /**
     * Time of the last load attempt; the starting value 0 means the first load is not held back.
     */
    private long lastLoadTime = 0;
    private final LorveraLauncher launcher;

    public InterstitialAdManager(LorveraLauncher launcher, String adUnitId){
        this.launcher = launcher;
        this.adUnitId = adUnitId;
        config = launcher.config;
    }

    private void resetState() {
        interstitialAd = null;
        loading = false;
        adReady = false;
    }

    /**
     * Starts a request only when no ad is loading, ready or held, and at least 10000 ms have
     * passed since the last attempt. A failed load clears the state but keeps lastLoadTime, so a
     * retry waits at least 10 s.
     */
    private void loadAd() {
        if (loading || adReady || interstitialAd != null) return;
        long currentTimeMs = System.currentTimeMillis();
        long diff = currentTimeMs - lastLoadTime;
        if(diff < 10000)
            return;
        lastLoadTime = System.currentTimeMillis();
            // Set before the hop to the UI thread, so a second call in between sees a request
            // already in flight.
            loading = true;
            adReady = false;
        launcher.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The request carries the non-personalized flag when the user's consent calls
                    // for it.
                    InterstitialAd.load(launcher, adUnitId, LorveraAppGlobal.createAdRequest(launcher), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@androidx.annotation.NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                            loading = false;
                            adReady = true;
                        }

                        @Override
                        public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                            resetState();
                        }
                    });
                } catch (Exception e) {
                    Log.log("@@@@AdMobInter", "error : " + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Nothing happens until config.intervalMillis ms have passed since the last ad appeared.
     * With lastShownTime 0, the first call passes.
     */
    public void showIfReady(){
        long currentTimeMs = System.currentTimeMillis();
        long diff = currentTimeMs - lastShownTime;
        if(diff < config.intervalMillis)
            return;
        if (adReady)
            showAd();
        else
            loadAd();
    }

    private void showAd() {
        // With no ad held, the call becomes a load request instead.
        if (interstitialAd == null) {loadAd(); return;}
        if (!adReady) return;
        // The ad is shown once: a call made before it appears finds it no longer ready.
        adReady = false;
        launcher.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Applies the user's sound settings to the ad's volume or mute state before it
                    // plays.
                    LorveraAppGlobal.applyAudioMute(launcher);
                    // The callback is installed before show so that no show event is missed.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            resetState();
                            // Requests the next ad right away so a later showIfReady can find one
                            // ready; the 10 s load limit still applies.
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Only clears the state; the next showIfReady call starts a new load.
                            resetState();
                        }

                        @Override
                        public void onAdImpression() {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Starts the interval that showIfReady checks. The ad object is
                            // released here, and the dismissal callback later loads the next one.
                            lastShownTime = System.currentTimeMillis();
                            resetState();
                        }

                    });

                    interstitialAd.show(launcher);
                } catch(Exception e) {
                    Log.log("@@@@AdMobInter", "error : " + e.getLocalizedMessage());
                }
            }
        });
    }
}
