/*
 * Acts as the game's base application: it owns the shared GameContext and an optional Platform,
 * restores the last saved screen on create, and switches screens by integer id. Platform events
 * arrive through onPlatformEvent and become dialogs or messages, posted to the application thread
 * against the current BaseScreen. Outgoing actions go through dispatch to the platform, and
 * getNotifications schedules one randomised challenge reminder.
 */
package app.game;

import app.BaseGame;
import app.BaseGame.Notification;
import app.Platform;
import app.model.GameState;
import app.ui.MessageDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import java.util.ArrayList;
import java.util.Random;

public abstract class MainGame extends BaseGame {

    /**
     * Screen ids are saved in preferences as last_screen and previous_screen; showScreen maps each
     * id to a screen class.
     */
    public static int screenMenu = 1;
    public static int screenLevel = 10;
    public static int screenCustom = 19;
    public static int screenRecords = 20;
    public static int screenCotd = 41;

    public GameContext context;

    public Platform platform;

    private int currentScreen;

    public MainGame(String versionName, Platform platform) {
        super();
        this.context = new GameContext(versionName);
        this.platform = platform;
    }

    /**
     * Picks one of max numbered variants: with max 4 the key gets a suffix from 1 to 4 before
     * translation.
     */
    private String randomMessage(String key, int max) {
        int i = context.getRandom().nextInt(max) + 1;
        return context.translate(key + i);
    }

    @Override
    public synchronized int onPlatformEvent(int call, final String arg) {
        if (call == 4) { // buy premium
            showPremiumDialog();
        } else if (call == 6) {
            showMessage(context.translate("buy_premium_restore_no"));
        } else if (call == 8) { // message
            showMessage(arg);
        }
        return 0;
    }

    @Override
    public ArrayList<Notification> getNotifications() {
        if (context.getSettings().notifications) {
            try {
                ArrayList<Notification> notifs = new ArrayList<>();
                Random rand = context.getRandom();
                DailyChallengeState state = new DailyChallengeState(context);
                // With exactly 3 attempts the reminder is pushed past the seconds left in the
                // current challenge; otherwise no extra delay is added.
                int allDelay = state.getAttempts() == 3 ? state.getSecondsLeft() : 0;
                // The random base delay is 600 to 22199 seconds, that is ten minutes up to just
                // under six hours and ten minutes.
                int delay = rand.nextInt(6 * 3600) + 10 * 60;
                delay += allDelay;
                String message = randomMessage("cotd_notification_msg", 4);
                notifs.add(new Notification(2, delay, message));
                return notifs;
            } catch (Exception e) {
                // ignore
            }
        }
        // Reached when notifications are off or building the reminder threw.
        return null;
    }

    public synchronized void showScreen(int screenId, int previousScreen) {

        // Both ids are flushed before switching, so create can reopen the same screen on the next
        // start.
        context.getPrefs().putInteger("last_screen", screenId);
        context.getPrefs().putInteger("previous_screen", previousScreen);
        context.getPrefs().flush();

        Screen newScreen = null;

        if (screenId == screenMenu) {
            newScreen = new MainMenuScreen(this);
        } else if (screenId == screenLevel) {
            newScreen = new GameScreen(this, previousScreen);
        } else if (screenId == screenCustom) {
            newScreen = new CustomGameScreen(this);
        } else if (screenId == screenRecords) {
            newScreen = new RecordScreen(this);
        } else if (screenId == screenCotd) {
            newScreen = new CotdScreen(this, previousScreen);
        } else {
            newScreen = new MainMenuScreen(this);
        }

        setScreen(newScreen);
        currentScreen = screenId;

    }

    @Override
    public void create() {
        context.attachPlatform(platform);
        // Game state is loaded before the first screen is built.
        GameState.load(context.getPrefs());
        Gdx.input.setCatchBackKey(true);
        // Both ids default to the menu when nothing is stored.
        showScreen(context.getPrefs().getInteger("last_screen", screenMenu), context.getPrefs().getInteger("previous_screen", screenMenu));
    }

    public int dispatch(int code) {
        return dispatchWithArg(code, null);
    }

    public int dispatchWithArg(int code, String arg) {
        // Without a platform every action returns 0.
        if (platform != null) {
            return platform.handleAction(code, arg);
        }
        return 0;
    }

    public void exitGame() {
        int ret = dispatch(9);
        // The app exits only when dispatch returns 0, which includes the case with no platform.
        if (ret == 0) {
            Gdx.app.exit();
        }
    }

    public void showPremiumDialog() {
        final BaseScreen screen = (BaseScreen) getScreen();
        if (screen == null) {
            return;
        }
        try {
            // The dialog is built on the application thread; it shows on the screen captured
            // above, and closing it sends that screen to the menu.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    MessageDialog dlg = new MessageDialog(context.getSkin(), context.translate("buy_premium_title"), context.translate("buy_premium_bought"), context.translate("but_label_close"), new MessageDialog.Callback() {
                        @Override
                        public void onClose() {
                            screen.switchToMenu();
                        }
                    });
                    dlg.showCentered(screen.getStage());
                }
            });
        } catch (Exception e) {
            // ignore
        }

    }

    public void showMessage(final String message) {
        final BaseScreen screen = (BaseScreen) getScreen();
        if (screen == null) {
            return;
        }
        try {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.showText(message);
                }
            });
        } catch (Exception e) {
            // ignore
        }

    }

}
