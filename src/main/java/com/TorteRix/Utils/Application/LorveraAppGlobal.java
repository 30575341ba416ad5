/*
 * Application class that starts Firebase Analytics on creation and offers helpers to the launcher.
 * It reads the user's sound volume from preferences, builds ad requests that respect the
 * non-personalized-ads choice, and sets the ad SDK's mute and volume. It also turns pipe-separated
 * strings into analytics events and creates the interstitial manager on first use. The analytics
 * instance is static and stays null if setup fails. Most helpers swallow exceptions, so a failure
 * in analytics or ads does not reach the caller.
 */
package com.TorteRix.Utils.Application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import app.common.util.Decoder;
import app.common.util.StringUtils;
import app.platform.device.ConsentHelper;
import app.platform.device.EventTracker;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LorveraAppGlobal extends MultiDexApplication {

    private static FirebaseAnalytics analytics;
    /**
     * Shared tracker that the launcher's bridge uses for launch, review and counter events.
     */
    public EventTracker eventTracker = new EventTracker(10);
    /**
     * Created on the first showInterstitial call and reused after that.
     */
    private InterstitialAdManager interstitialManager = null;

    private void initAnalytics() {
        try {
            analytics = FirebaseAnalytics.getInstance(this);
            if (analytics != null) {
                analytics.setAnalyticsCollectionEnabled(true);
                // 1800000 ms gives a 30-minute session timeout.
                analytics.setSessionTimeoutDuration(1800000L);
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Returns the ad volume in 0..1: 0 when sounds are off, otherwise the stored value clamped, so
     * 1.5 gives 1 and -0.2 gives 0. It reads the preferences file named appId plus "_prefs", the
     * same file the launcher initializes.
     */
    public static float getSoundVolume(LorveraLauncher launcher)
    {
        try {
            SharedPreferences prefs = launcher.getSharedPreferences(launcher.config.appId + "_prefs", Context.MODE_PRIVATE);
            boolean hasSounds = prefs.getBoolean("config_sounds", true);
            float soundVolume = prefs.getFloat("config_sounds_volume", 1);
            if(hasSounds == false)
                return 0;
            if(soundVolume <= 0)
                return 0;
            if(soundVolume >= 1)
                return 1;
            return soundVolume;
        } catch (Exception e) {
        }
        // Any failure while reading preferences falls back to full volume.
        return 1;
    }

    public static AdRequest createAdRequest(Activity activity)
    {
        try {
            AdRequest.Builder builder = new AdRequest.Builder();
            // Setting the "npa" extra to "1" asks AdMob for non-personalized ads.
            if (ConsentHelper.isNonPersonalizedAds(activity)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                builder = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            return builder.build();
        }
        catch (Exception e) {
        }
        // Returns null when building fails; callers pass the result straight to the ad SDK.
        return null;
    }

    public static void applyAudioMute(LorveraLauncher launcher) {

        try {
            float soundVolume = LorveraAppGlobal.getSoundVolume(launcher);
            // Volumes at or below 0.05 mute ads entirely. For example, 0.03 mutes, while 0.5 sets
            // the ad volume to 0.5.
            if (soundVolume <= 0.05f) {
                MobileAds.setAppMuted(true);
                MobileAds.setAppVolume(0.0f);
            } else {
                MobileAds.setAppMuted(false);
                MobileAds.setAppVolume(soundVolume);
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Parses "action|category|detail" into one event. For example, "play|level|3" logs event
     * A_play with Value "level.3". Strings of one character or fewer are dropped, parts after the
     * third are ignored, and a single part leaves the category null.
     */
    public synchronized void logEventString(String extra)
    {
        try {
            if(extra == null)
                return;
            if(extra.length() <= 1)
                return;
            String parts[] = StringUtils.split(extra, '|');
            String action = parts.length >= 1 ? parts[0]:null;
            String category = parts.length >= 2 ? parts[1]:null;
            if(parts.length >= 3)
                category = category + "." + parts[2];
            logEvent(action, category);


        }
        catch(Exception e)
        {

        }
    }


    public synchronized void logEvent(String action, String category)
    {
        if (analytics == null)
            return;
        try {
            Bundle eventParameters = new Bundle();
            eventParameters.putString("Value", category);
            // Event names get the "A_" prefix, and the category travels as the "Value" parameter.
            analytics.logEvent("A_" + action, eventParameters);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Expects "POST_SCORE|name|number". For example, "POST_SCORE|score|120" logs the standard
     * post-score event with the long parameter score = 120. If the third part is not numeric, or
     * analytics is null, an exception is thrown inside the try and nothing is logged.
     */
    public synchronized void reportScore(String value) {
        try {
            if (value == null)
                return;
            if (value.length() < 1)
                return;
            String parts[] = StringUtils.split(value, '|');
            if (parts != null && parts.length >= 3) {
                if (parts[0].equals("POST_SCORE")) {
                    Bundle eventParameters = new Bundle();
                    eventParameters.putLong(parts[1], Long.parseLong(parts[2]));
                    analytics.logEvent(FirebaseAnalytics.Event.POST_SCORE, eventParameters);
                }
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * The first launcher passed fixes the manager's launcher and decoded ad unit; later calls
     * reuse that manager whatever launcher they pass.
     */
    public void showInterstitial(LorveraLauncher launcher){
        if(interstitialManager == null){
            String adUnit = Decoder.decode(launcher.config.interstitialAdUnit, "DECRYPTION_KEY_PLACEHOLDER");
            interstitialManager = new InterstitialAdManager(launcher,adUnit);
        }
        interstitialManager.showIfReady();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initAnalytics();
    }
}
