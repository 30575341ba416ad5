/*
 * Acts as the shared base for the game's screens. Each instance owns one SpriteBatch and a Stage
 * drawn with it, and sends navigation, dialogs and settings changes through the MainGame it was
 * given. Subclasses supply buildUi, which font, theme and settings changes call again to redraw
 * with the new values. screenId and previousScreen drive movement between screens: goToNext opens
 * the level screen, passing its own id, and onQuit either asks to exit or returns to
 * previousScreen. dispose frees both the stage and the batch.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.ui.Animator;
import app.ui.ConfirmDialog;
import app.ui.LayoutUtil;
import app.ui.OrientationListener;
import app.model.PremiumManager;
import app.puzzle.base.services.feedback.FeedbackHelper;

public abstract class BaseScreen implements Screen {

    /**
     * Every Stage that resetStage creates draws with this one batch, so it lives as long as the
     * screen, not as long as a stage.
     */
    private SpriteBatch batch;
    /**
     * Built on the first showText and reused after that, so the text style keeps the model's
     * textSize from that first call.
     */
    protected Animator.TextBuilder textBuilder = null;
    protected Animator textActor = null;

    public final int screenId;
    /**
     * A value of 0 means there is no screen to return to, and onQuit then offers to exit the game.
     */
    public final int previousScreen;

    /**
     * Called again by cycleLetterFont, cycleTheme and the settings listener, so it can run many
     * times over the life of one screen.
     */
    public abstract void buildUi();

    /**
     * By default the back action takes the same path as the Back/Escape keys handled in
     * addBackListener.
     */
    public void onBack() {
        onQuit();
    }

    protected Stage stage;
    public final MainGame game;

    public BaseScreen(MainGame game, int screenId, int previousScreen) {
        this.game = game;
        this.screenId = screenId;
        this.previousScreen = previousScreen;
        // The batch has to exist before resetStage, because the new Stage is built around it.
        batch = new SpriteBatch();
        resetStage();
    }

    public void showOptions(Stage stage) {
        OptionsDialog menu = new OptionsDialog(this);
                menu.showCentered(stage);
    }

    public void goToNext() {
        markStarted();
        // The switch waits 0.15 seconds as a stage action, so it runs inside the stage's act
        // cycle. This screen's id goes in the same argument slot that onQuit fills with
        // screenMenu.
        getStage().addAction(Actions.sequence(Actions.delay(0.15F),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        game.showScreen(MainGame.screenLevel, screenId);
                    }
                })));
    }

    public void cycleLetterFont() {
        GameContext model = getModel();
        model.playSound(5);
        model.getSettings().cycleLetterFont();
        // The UI is rebuilt after the setting changes so that the new font is picked up.
        buildUi();
    }


    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Both fields are checked for null before dispose is called on them.
        if (stage != null)
            stage.dispose();
        if (batch != null)
            batch.dispose();
    }

    public GameContext getModel() {
        return game.context;
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }

    @Override
    public void resize(int width, int height) {
    }

    public Stage getStage() {
        return stage;
    }

    public void resetStage() {
        // Because the batch is passed in, the Stage does not own it. The batch therefore stays
        // usable for the new stage after the old one is cleared.
        if (stage != null) stage.clear();
        stage = new Stage(new ScreenViewport(), batch);
    }

    public void switchToMenu() {
        pause();
        game.showScreen(MainGame.screenMenu, 0);
    }

    /**
     * A previousScreen of 0 asks for confirmation before exiting the game. Any other value goes
     * straight to that screen with screenMenu as the argument.
     */
    public void onQuit() {
        pause();
        if (previousScreen == 0) {
            final GameContext model = getModel();
            ConfirmDialog dialog = new ConfirmDialog(
                    model.getSkin(),
                    model.translate("quit_game_tit"),
                    model.translate("quit_game_msg"),
                    model.translate("label_yes"),
                    model.translate("label_no"),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            game.exitGame();
                        }
                    });
            // The game exits only from onConfirm; choosing "no" just hides the dialog and leaves
            // the screen paused.
            dialog.showCentered(getStage());
        } else {
            game.showScreen(previousScreen, MainGame.screenMenu);
        }
    }

    public void openMenu() {
        game.dispatch(3);
    }

    public int markStarted() {
        getModel().getPlatformValue(1);
        return 0;
    }

    public void showHelp() {
        HelpDialog dialog = new HelpDialog(getModel());
        dialog.showCentered(getStage());
    }

    public void showAbout(boolean withAdmin) {
        GameContext model = getModel();
        FeedbackHelper.show(withAdmin, model, getStage());
    }

    public void showPremium() {
        PremiumDialog dialog = new PremiumDialog(game);
        dialog.showCentered(getStage());
    }

    public void showPrivacy() {
        GameContext model = getModel();
        PremiumManager.show(model, getStage());
    }

    public void showMenu() {
        // Each kind string maps to one action, and unmatched kinds do nothing. A language change
        // rebuilds in place only on the menu screen; any other screen goes back to the menu.
        SettingsDialog dialog = new SettingsDialog(game, new OrientationListener() {
            @Override
            public void onChange(String kind) {
                if (kind.equals("language")) {
                    if (screenId == MainGame.screenMenu) {
                        buildUi();
                    } else {
                        switchToMenu();
                    }
                } else if (kind.equals("*REBUILDSTAGE*")) {
                    buildUi();
                } else if (kind.equals("SHOW_HELP")) {
                    showHelp();
                } else if (kind.equals("SHOW_PRIVACY")) {
                    showPrivacy();
                } else if (kind.equals("SHOW_PREMIUM")) {
                    showPremium();
                } else if (kind.equals("SHOW_LOG")) {
                    showAbout(false);
                }
            }

        });
        dialog.showCentered(getStage());
    }

    public void showResults() {
        // Posts the finished-games score only on roughly one call in ten.
        long chance = System.currentTimeMillis() % 10L;
        if (chance == 0L) {
            // Stats is loaded only on the posting branch. The stats dialog below is shown on every
            // call.
            Stats stats = new Stats(getModel());
            stats.load();
            // If 42 games are finished, the message is "POST_SCORE|totalfinished|42".
            game.dispatchWithArg(15, "POST_SCORE|totalfinished|" + stats.totalGames());
        }
        StatsDialog dialog = new StatsDialog(getModel());
        dialog.showCentered(getStage());
    }

    public void showText(final String text) {
        GameContext model = getModel();
        if (textBuilder == null) {
            // With textSize 40 this gives 34.0, which the int cast keeps as 34.
            float fontSize = 0.85F * model.textSize;
            textBuilder = new Animator.TextBuilder.Builder()
                    .font(model.getAssetLoader().fonts.regular).backgroundColor(new Color(0.1F, 0.1F, 0.1F, 1.0F)).padding(1.2F)
                    .textColor(new Color(-2409473)).textSize((int) fontSize).widthRatio(0.95F).offsetY(80.0F).build();
        }

        // The show call runs on the render thread on a later frame, so textActor is set only after
        // this method has returned.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                textActor = textBuilder.show(text, Animator.Duration.LONG);
            }
        });
    }

    public void cycleTheme() {
        GameContext model = getModel();
        model.playSound(5);
        model.getSettings().cycleTheme();
        // As with the font, the UI is rebuilt so that the new theme's colours are applied.
        buildUi();
    }

    public void addBackListener(Stage stage) {
        // The listener goes on the stage passed in, which need not be this screen's own stage.
        stage.addListener(new InputListener() {

            public boolean keyUp(InputEvent event, int keycode) {
                if (event.getKeyCode() == com.badlogic.gdx.Input.Keys.BACK
                        || event.getKeyCode() == com.badlogic.gdx.Input.Keys.ESCAPE) {
                    // Back/Escape go to onQuit rather than onBack, and the event is consumed by
                    // returning true.
                    onQuit();
                    return true;
                } else {
                    // Other keys go to LayoutUtil.handleKey but are reported as unhandled, so
                    // other listeners still see them.
                    LayoutUtil.handleKey(event);
                    return false;
                }
            }

        });
    }
}
