/*
 * libGDX activity that hosts the game and connects it to platform services. onCreate resolves the
 * screen mode, starts the ad SDK unless ads are disabled, and creates the game with an
 * ActionBridge. It then lays out either a banner above the game view or the game view under a
 * splash screen. Last, it creates the rewarded-ads, store and score controllers for whichever keys
 * are configured. The game calls the platform through ActionBridge.handleAction with integer
 * codes, and the platform answers through CallbackBridge, which forwards to the game's
 * onPlatformEvent. Lifecycle methods pass pause, resume, start, stop and destroy on to the banner
 * and controllers, and they schedule or cancel reminder notifications.
 */
package com.TorteRix.Utils.Application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.common.util.Decoder;
import app.common.util.StringUtils;
import app.BaseGame;
import app.Platform;
import app.game.core.PlatformCallback;
import app.platform.device.ConsentHelper;
import app.platform.device.DeviceUtils;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * Launcher class
 */
public class LorveraLauncher extends AndroidApplication {

    /**
     * Shared with the helper classes. onCreate overwrites its screenMode when it is CUSTOMIZABLE,
     * so later readers see the resolved mode.
     */
    public final LauncherConfig config;

    /**
     * Set only by createBannerAd; lifecycle methods skip it while it is null.
     */
    protected AdView bannerAd = null;
    private ActionBridge actionBridge = null;
    private AdsController adsController = null;
    private StoreController storeController = null;
    private ScoreController scoreController = null;
    private CallbackBridge callbackBridge = null;
    ReviewInfo reviewInfo = null;
    ReviewManager reviewManager = null;

    /**
     * value to send callbacks to the game
     **/

    private BaseGame gameInstance;
    /**
     * Created with the launcher but attached to views only in the layout without a banner.
     */
    private LoadingScreen loadingScreen = null;

    /**
     * The callback bridge exists from construction, so the controllers built in onCreate can be
     * given it.
     */
    public LorveraLauncher(LauncherConfig config) {
        this.config = config;
        callbackBridge = new CallbackBridge(this);
        this.loadingScreen = new LoadingScreen(this,config.loadingSettings);
    }

    /**
     * Delivers platform events to the game. It reads gameInstance, which onCreate assigns, so
     * events must not arrive before the game exists.
     */
    private static class CallbackBridge extends PlatformCallback {

        final LorveraLauncher launcher;
        public CallbackBridge(LorveraLauncher launcher)
        {
            this.launcher = launcher;
        }

        @Override
        public int onEvent(int input, String extra) {
            return launcher.gameInstance.onPlatformEvent(input,extra);
        }
    }

    /**
     * The game's handle on the platform. It covers integer action codes through handleAction,
     * store calls, text input and consent queries, all routed to the launcher and its controllers.
     */
    public static class ActionBridge extends Platform {
        protected final LorveraLauncher launcher;
        /**
         * Time of the last rewarded ad shown through tryShowRewardedAd; 0 means none yet, which
         * passes the cooldown.
         */
        protected long lastAdTime = 0;
        public boolean speechEnabled = false;
        public boolean showBanner;
        private LoadingScreen loadingScreen = null;
        public ActionBridge(LorveraLauncher launcher) {
            this.launcher = launcher;
            settings = DeviceUtils.loadSettings(launcher);
            lastAdTime = 0;
            // A banner is shown only when a banner ad unit is configured; onCreate can still turn
            // it off through disableAds.
            showBanner = !StringUtils.isEmpty(launcher.config.bannerAdUnit);
        }

        /** No banner is shown once ads are disabled. */
        public void disableAds() {
            showBanner = false;
        }

        public void setLoadingScreen(LoadingScreen loadingScreen) {
            this.loadingScreen = loadingScreen;
        }

        @Override
        public void onLoading() {
            // loadingScreen is set only in the layout without a banner, so in banner mode this
            // method and onLoaded do nothing.
            if (loadingScreen != null)
                loadingScreen.advance();
        }

        @Override
        public void onLoaded() {
            if (loadingScreen != null)
                loadingScreen.hide();
        }

        /**
         * Returns the controller's result when an ad is shown; otherwise it shows the unavailable
         * message and returns 1. When the cooldown is over but no ad is loaded, it also requests
         * one so a later try can succeed. The timer restarts only when an ad is actually shown.
         */
        private int tryShowRewardedAd(String extra) {
            if (this.isAdCooldownOver()) {
                if (launcher.isAdReady()) {
                    this.resetAdTimer();
                    return launcher.showRewardedAd(extra);
                } else {
                    launcher.requestAd();
                }
            }
            DeviceUtils.showMessage(launcher, launcher.config.stringRes.rewardedVideoUnavailable);
            return 1;
        }


        private void resetAdTimer() {
            lastAdTime = System.currentTimeMillis();
        }

        /**
         * The cooldown is in ms. With a cooldown of 60000, a call 30000 ms after the last ad fails
         * and one at 60001 ms passes, while exactly 60000 ms still fails because the test is
         * strict.
         */
        private boolean isAdCooldownOver() {
            long now = System.currentTimeMillis();
            long elapsed = now - lastAdTime;
            return (lastAdTime == 0 || elapsed > (launcher.config.rewardedAdCooldown));
        }

        @Override
        public int handleAction(int input, String extra) {
            try {
                LauncherConfig config = launcher.config;
                switch (input) {
                    case 1:
                        // Shows an interstitial only when hasFeature() is false and no overlay is
                        // enabled; the manager then applies its own interval and load limit.
                        if(hasFeature() == false && launcher.isOverlayEnabled() == false){
                            ((LorveraAppGlobal) launcher.getApplication()).showInterstitial(launcher);
                        }
                        break;
                    case 2:
                        launcher.requestReview(launcher);
                        ((LorveraAppGlobal) launcher.getApplication()).eventTracker.trackReview(launcher, true);
                        break;
                    case 3:
                        DeviceUtils.share(launcher, extra, config.stringRes.shareAppText, config.stringRes.appName, config.stringRes.shareButton);
                        break;
                    case 6:
                        ((LorveraAppGlobal) launcher.getApplication()).logEventString(extra);
                        break;
                    case 7:
                        ((LorveraAppGlobal) launcher.getApplication()).eventTracker.increment();
                        break;
                    case 8:
                        ((LorveraAppGlobal) launcher.getApplication()).eventTracker.reset();
                        break;
                    case 9:
                        LorveraAppGlobal application = ((LorveraAppGlobal) launcher.getApplication());
                        break;
                    case 10:
                        DeviceUtils.openUrl(launcher, extra);
                        break;
                    case 11:
                        DeviceUtils.openAppPage(launcher, extra);
                        break;
                    case 12:
                        // Lets the game ask, with no side effects, whether code 14 would show an
                        // ad now: it returns 1 when the cooldown is over and an ad is loaded.
                        return (isAdCooldownOver() && launcher.isAdReady()) ? 1 : 0;
                    case 13:
                        launcher.requestAd();
                        break;
                    case 14:
                        return tryShowRewardedAd(extra);
                    case 15:
                        ((LorveraAppGlobal) launcher.getApplication()).reportScore(extra);
                        break;
                    case 16:
                        DeviceUtils.openDeveloperPage(launcher);
                        break;
                    case 17:
                        DeviceUtils.copyText(launcher, extra);
                        break;
                    case 18:
                        DeviceUtils.sendFeedback(launcher, extra);
                        break;
                }
            } catch (Exception e) {
            }
            return 0;
        }

        @Override
        public void purchase(String itemId) {
            // Does nothing without a store controller. When hasFeature() is false, "noads" is
            // appended to the item id, so "gold" becomes "goldnoads", and the flag passed is
            // false.
            if (launcher.storeController != null) {
                 if (hasFeature())
                     launcher.storeController.purchase(itemId, true);
                 else
                     launcher.storeController.purchase(itemId + "noads", false);
            }
        }

        @Override
        public String getPrice(String itemId) {
            if (launcher.storeController != null) {
                return launcher.storeController.getPrice(itemId);
            }
            // Returns an empty price when no store controller exists.
            return "";
        }

        @Override
        public boolean isStoreAvailable() {
            if (launcher.storeController != null) {
                return launcher.storeController.isAvailable();
            }
            return false;
        }

        @Override
        public void queryPrices(ArrayList<String> itemsIds) {
            if (launcher.storeController != null) {
                launcher.storeController.queryPrices(itemsIds);
            }
        }

        @Override
        public void showTextInput(Input.TextInputListener listener, String title, String text, String hint) {
            TextInputDialog.show(launcher, listener, title, text, hint);
        }

        @Override
        public boolean isConsentRequired() {
            return ConsentHelper.isConsentRequired(launcher);
        }
    }

    /**
     * This method and the two below are null-safe wrappers over the rewarded-ads controller.
     * Without a controller, no ad is ready, load requests are ignored and showing returns 0.
     */
    private boolean isAdReady() {
        if (adsController != null)
            return adsController.isAdLoaded();
        return false;
    }

    private void requestAd() {
        if (adsController != null)
            adsController.loadAd();
    }

    private int showRewardedAd(String extra) {
        if (adsController != null)
            return adsController.showAd(extra);
        else
            return 0;
    }

    /**
     * Builds the banner, stores it in bannerAd for the lifecycle methods, and gives it a generated
     * view id so createGameView can place the game below it. The banner spans the full width at
     * the top of its parent, and its ad unit is decoded from config.
     */
    private AdView createBannerAd() {
        bannerAd = new AdView(this);
        bannerAd.setId(View.generateViewId());
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        String adUnit = "DECRYPTION_KEY_PLACEHOLDER";
        adUnit = Decoder.decode(config.bannerAdUnit, adUnit);
        bannerAd.setAdUnitId(adUnit);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerAd.setLayoutParams(adParams);
        bannerAd.setBackgroundColor(Color.BLACK);
        return bannerAd;
    }

    /**
     * Lays the game view out at the bottom, below the banner when there is one, so the two never
     * overlap.
     */
    private View createGameView(AndroidApplicationConfiguration configuration) {
        View gameView = initializeForView(gameInstance, configuration);
        RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        gameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        gameParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        if (bannerAd != null)
            gameParams.addRule(RelativeLayout.BELOW, bannerAd.getId());
        gameView.setLayoutParams(gameParams);
        return gameView;
    }

    private void loadBannerAd(AdView bannerAd, Activity activity) {
        bannerAd.loadAd(LorveraAppGlobal.createAdRequest(activity));
    }

    public void requestReview(final Activity activity) {
         DeviceUtils.requestReview(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * speech to text activity
         */
        if(requestCode == 180914)
        {
            // For a speech recognition result, the first recognized string, or an empty one when
            // the list is empty, goes to the game as event 7.
            if (resultCode == RESULT_OK) {
                try { ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                CallbackBridge callback = this.callbackBridge;
                    if (callback != null)
                        callback.onEvent(7,result.size()>0 ? result.get(0):"");
                }
                catch(Exception e)
                {

                }
            }
        }
        else if(requestCode == 210114)
        {
            // Results for request code 210114 go to DeviceUtils.handleResult; any other code is
            // offered to the store controller.
            DeviceUtils.handleResult(this,resultCode);
        }
        else {
            if (storeController != null)
                if (storeController.handleActivityResult(requestCode, resultCode, data))
                    return;
        }
    }

    @Override
    public void onBackPressed() {
        // The ads controller may take the back press; if it does not, the default handling runs.
        if (adsController != null) {
            if (adsController.handleBack())
                return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Preferences are set up first because the screen-mode lookup below reads the same file.
        DeviceUtils.initPreferences(this,config.appId + "_prefs");

        // proper config for screen mode
        if(config.screenMode == LauncherConfig.LauncherScreenMode.CUSTOMIZABLE)
        {
            SharedPreferences prefs = getSharedPreferences(config.appId + "_prefs", Context.MODE_PRIVATE);
            int isFullScreen = prefs.getInt("config_fullscreen", 1);
            // CUSTOMIZABLE is resolved from the stored config_fullscreen flag, which defaults to
            // 1: 1 gives immersive full screen, and any other value gives a normal screen. This
            // must run before the configuration below reads screenMode.
            config.screenMode = isFullScreen == 1 ? LauncherConfig.LauncherScreenMode.FULL_SCREEN_IMMERSIVE : LauncherConfig.LauncherScreenMode.NORMAL_SCREEN;
        }


        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        configuration.useAccelerometer = false;
        configuration.useCompass = false;
        configuration.useImmersiveMode = config.screenMode == LauncherConfig.LauncherScreenMode.FULL_SCREEN_IMMERSIVE;
        configuration.useWakelock = true;

        actionBridge = new ActionBridge(this);




        // With ads disabled, the banner is dropped and the ad SDK is not initialized, but the
        // rewarded-ads controller below is still created when configured.
        if (DeviceUtils.isAdsDisabled(this) == true) {
            actionBridge.disableAds();
        }
        else
        {
            String admobId = this.config.admobAppId;
            if(StringUtils.isEmpty(admobId) == false) {
                try {
                    MobileAds.initialize(this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                            for (String adapterClass : statusMap.keySet()) {
                                AdapterStatus status = statusMap.get(adapterClass);
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    Log.d("@@@MAIN",e.getLocalizedMessage());
                }
            }
        }


        LauncherConfig.LauncherScreenMode screenMode =  this.config.screenMode;
        // Window features and flags are set here, before any setContentView, because Android
        // requires requestWindowFeature to come first.
        if (screenMode == LauncherConfig.LauncherScreenMode.FULL_SCREEN_IMMERSIVE || screenMode == LauncherConfig.LauncherScreenMode.FULL_SCREEN) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // From Android P on, short-edges cutout mode lets full-screen content extend into a
            // display cutout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                catch(Exception e)
                {
                }
            }
        }
        else if (screenMode == LauncherConfig.LauncherScreenMode.NORMAL_SCREEN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }




        // The game must exist before any view is built, since initializeForView takes it as an
        // argument.
        gameInstance = this.config.createGame(this,actionBridge);

        if(StringUtils.isEmpty(config.speechLanguage) == false)
            actionBridge.speechEnabled = true;

        // With a banner, a RelativeLayout stacks the banner over the game view, and the banner's
        // ad loads only after the content is set. Without a banner, the game runs under a splash
        // screen driven by the loading screen.
        if (actionBridge.showBanner) {
            RelativeLayout layout = new RelativeLayout(this);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            AdView bannerAd = createBannerAd();
            layout.addView(bannerAd);
            layout.addView(createGameView(configuration));
            setContentView(layout);
            loadBannerAd(bannerAd, this);
        }
        else {
            actionBridge.setLoadingScreen(loadingScreen);
            FrameLayout layout = new FrameLayout(this);
            layout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

           View gameView = null;
            try {
                // If this throws ClassCastException, the view is built again with immersive mode
                // turned off.
                gameView = initializeForView(gameInstance, configuration);
            }
             catch (ClassCastException e) {
                 configuration.useImmersiveMode = false;
                 gameView = initializeForView(gameInstance, configuration);
             }

            gameView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            layout.addView(gameView);

            LinearLayout splashView = (LinearLayout) this.getLayoutInflater()
                    .inflate(config.layoutRes.splashLayout, null);

            // Added after the game view so the splash draws on top in the FrameLayout until the
            // loading screen hides it.
            layout.addView(splashView);
            this.loadingScreen.attach(layout,splashView,
                    splashView.findViewById(config.viewIds.progressBar));
            setContentView(layout);
        }


        try {
            // Saves the default settings after the layout; a failure here does not stop start-up.
            DeviceUtils.saveDefaults(this, config.appId + "_prefs", config.defaultSettings);
        } catch (Exception e) {
        }

        try {
            ((LorveraAppGlobal) getApplication()).eventTracker.trackLaunch(this);
        }
        catch(Exception e)
        {

        }

        // initialize ads/store controllers / score controller
        if (StringUtils.isEmpty(config.rewardedAdUnit) == false) {
            // Each controller is created only when its key is configured, using ids decoded from
            // config. The score controller uses the same decoded store key and also needs
            // scoresEnabled.
            String id = config.rewardedAdUnit;
            id = Decoder.decode(id, "DECRYPTION_KEY_PLACEHOLDER");
            adsController = new AdsController(this, id, callbackBridge);
            adsController.init();
        }
        if (StringUtils.isEmpty(config.storeKey) == false) {
            String id = config.storeKey;
            id = Decoder.decode(id, "DECRYPTION_KEY_PLACEHOLDER");
            storeController = new StoreController(this, id, callbackBridge, actionBridge);
        }
        if (StringUtils.isEmpty(config.storeKey) == false && config.scoresEnabled) {
            String id = config.storeKey;
            id = Decoder.decode(id, "DECRYPTION_KEY_PLACEHOLDER");
            scoreController = new ScoreController(this, id);
            scoreController.connect();
        }

    }

    /**
     * Returns false here, so it never blocks code 1; a subclass that overrides it to return true
     * suppresses interstitials.
     */
    protected boolean isOverlayEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity's own teardown, and the controllers after
        // it.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
        if (adsController != null)
            adsController.destroy();
        if (storeController != null)
            storeController.destroy();
        if(scoreController != null)
            scoreController.disconnect();
    }

    @Override
    public void onPause() {

        if (bannerAd != null) bannerAd.pause();


        BaseGame game = this.gameInstance;
        if(game != null) {
            try
            {
                // On pause, reminders are taken from the game's current notification list and
                // scheduled; onResume cancels the scheduled ones and clears the shown ones. Errors
                // here are swallowed so that pausing still completes.
                if(config.remindersEnabled) {
                    ArrayList<BaseGame.Notification> notifications = game.getNotifications();
                    if (notifications != null) {
                        for (BaseGame.Notification notification : notifications) {
                            NotificationScheduler.schedule(this,config,notification);
                        }
                    }
                }
            }
            catch(Exception e){

            }
        }


        super.onPause();
        if (adsController != null)
            adsController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null)
            bannerAd.resume();

        if (adsController != null)
            adsController.resume();

        if(config.remindersEnabled) {
            NotificationScheduler.cancelScheduled(this,config);
            NotificationScheduler.clearShown(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start is passed to the ads controller after the activity's own handling, and onStop does
        // the same for stop.
        if (adsController != null)
            adsController.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adsController != null)
            adsController.stop();
    }

}
