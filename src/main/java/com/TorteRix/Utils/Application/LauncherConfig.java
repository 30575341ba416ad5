/*
 * Holds everything a launcher needs from one app: resource ids grouped in small holder classes,
 * ad, store and score settings, notification and screen options, and the factory that builds the
 * game. A subclass passes its appId to the constructor, fills in fields in its own constructor,
 * and implements createGame. The holder objects are final, so their fields are set in place rather
 * than replaced.
 */
package com.TorteRix.Utils.Application;

import android.app.Activity;

import app.BaseGame;
import app.Platform;

import java.util.Map;

/**
 * What a launcher is set up with: an app sets the fields in its subclass's constructor and says
 * how its game is made. Fields it leaves alone keep the defaults here (no ads, no store, no scores).
 */
public abstract class LauncherConfig {

    /**
     * How the activity's window is laid out; screenMode starts as NORMAL_SCREEN.
     */
    public enum LauncherScreenMode {
        NORMAL_SCREEN,
        FULL_SCREEN,
        FULL_SCREEN_IMMERSIVE,
        /** Full screen or not, from the stored "config_fullscreen" setting (1, the default, is full screen). */
        CUSTOMIZABLE
    }

    /** String resource ids. */
    public static class StringRes {
        /**
         * Every id here is 0 until the subclass sets it.
         */
        public int appName;
        public int shareAppText;
        public int shareButton;
        public int changelogFullTitle;
        public int changelogTitle;
        public int changelogOkButton;
        public int changelogShowFull;
        public int offerRateTitle;
        public int offerRateQuestion;
        public int offerRateYes;
        public int offerRateNo;
        public int offerRateMaybe;
        public int rewardedVideoUnavailable;
    }

    /** Icon resource ids. */
    public static class IconRes {
        public int launcherIcon;
        public int notificationIcon;
    }

    /** Layout resource ids. */
    public static class LayoutRes {
        public int splashLayout;
        public int cookiesAndAdsLayout;
    }

    /** View ids inside those layouts. */
    public static class ViewIds {
        public int progressBar;
        public int text;
        public int button1;
        public int button2;
        public int button3;
    }

    /** How the loading screen moves: each step the game reports adds progressStep to its bar. */
    public static class LoadingSettings {
        /**
         * With a bar whose maximum is 100, five reported steps fill it.
         */
        public int progressStep = 20;
    }

    /** Names the app's preferences ("<appId>_prefs"). */
    public final String appId;

    public String encodedData;
    public String encodedPayload;
    /** The least time between two interstitials, in milliseconds. */
    public long intervalMillis;
    public boolean intervalEnabled;
    public byte[] salt;
    /** How many counted game events make the launcher offer a rating. */
    public int threshold = 10;
    public LauncherScreenMode screenMode = LauncherScreenMode.NORMAL_SCREEN;
    /** Hands the stored settings to the game's platform. */
    public boolean settingsEnabled;
    /** Schedules the game's notifications while the app is away. */
    public boolean remindersEnabled;
    /** The service that posts a scheduled notification. */
    public Class<?> reminderServiceClass;

    /**
     * These are created once and are final, so a subclass writes into them, for example
     * stringRes.appName, and never swaps them.
     */
    public final StringRes stringRes = new StringRes();
    public final IconRes iconRes = new IconRes();
    public final LayoutRes layoutRes = new LayoutRes();
    public final ViewIds viewIds = new ViewIds();
    public final LoadingSettings loadingSettings = new LoadingSettings();

    /**
     * Unset strings stay null, the cooldown stays 0 and scoresEnabled stays false.
     */
    public String admobAppId;
    public String bannerAdUnit;
    public String interstitialAdUnit;
    public String rewardedAdUnit;
    public long rewardedAdCooldown;
    public String storeKey;
    public boolean scoresEnabled;
    public String speechLanguage;
    /** Values written to the preferences when they are not there yet. */
    public Map<String, ?> defaultSettings;

    public LauncherConfig(String appId) {
        // Final, so the preferences name is fixed once the config is built.
        this.appId = appId;
    }

    /**
     * The one abstract member: no config can exist without saying how its game is built from the
     * activity and the platform.
     */
    public abstract BaseGame createGame(Activity activity, Platform platform);
}
