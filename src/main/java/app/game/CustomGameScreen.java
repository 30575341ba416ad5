/*
 * Shows the custom-game menu: a header bar above a scrollable column of four buttons (continue,
 * level, play, editor) that is laid out from the stage's current width and height. One shared
 * click listener handles every button by the actor name given to it. The size and level choices
 * write into the cached settings and then call buildUi, so the labels show the new values.
 * Continue, play and editor each store a "lastcode" preference and call goToNext. buildUi rebuilds
 * the whole stage and runs again on resize, on resume and after each choice, because every size
 * comes from the stage dimensions.
 */
package app.game;

import app.ui.ButtonStyles;
import app.ui.ColorUtils;
import app.ui.LayoutUtil;
import app.ui.OrientationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CustomGameScreen extends BaseScreen {

    /**
     * Board sides offered by the size dialog; each is shown as "N x N", and the index the dialog
     * returns maps back into this array.
     */
    private int[] sizeOptions = {4, 6, 9, 16};
    HeaderBar headerBar = null;
    Color backgroundColor = Color.LIGHT_GRAY;
    /**
     * Set by buildUi and cleared by the next render, which then calls initGame, so initGame runs
     * once per rebuild, after that frame has been drawn.
     */
    boolean rebuildPending = false;

    FPSLogger fpsLogger;
    Settings config;

    public CustomGameScreen(MainGame mainGame) {
        super(mainGame, MainGame.screenCustom, MainGame.screenMenu);
        Gdx.input.setInputProcessor(stage);
        fpsLogger = new FPSLogger();
        // The same settings object is changed by the dialog callbacks below, so later reads of
        // config.level and config.setSize see the new values.
        config = getModel().getSettings();
    }

    private Table buildSpacer(){
        Table spacerTable = new Table();
        float w = stage.getWidth();
        float h = stage.getHeight();
        int isPortrait = (w < h) ? -1 : ((w == h) ? 0 : 1);
        return spacerTable;
    }

    private Table buildMenuPanel() {
        GameContext context = getModel();
        float w = stage.getWidth();
        float h = stage.getHeight();
        // A square stage counts as landscape here.
        boolean portrait = h > w;
        Table menuLayout = new Table();
        headerBar = new HeaderBar(this);
        // The header gets the y band 0.93–1.0 in portrait (0.9–1.0 in landscape), and the list
        // below takes 0.005–0.925 (0.895), leaving a thin gap between them.
        headerBar.build(context, menuLayout, computeArea(0f, 1.0f, portrait ? 0.93f : 0.9f, 1.0f), titleText(), false);
        Rectangle listRect = computeArea(0f, 1.0f, 0.005f, portrait ? 0.925f : 0.895f);
        Skin skin = getSkin();
        Table innerTableView = new Table(skin);
        // Buttons are 90% of the width, halved in landscape so they stay narrow: 1280x720 gives
        // round(1152 / 2) = 576, and 720x1280 gives 648.
        float innerButtonWidth = Math.round((w * 0.9f) / ((w > h) ? 2 : 1));
        // Height is four text heights but never less than 72: a textSize of 16 gives 64, which is
        // raised to 72.
        float innerButtonHeight = Math.max(72f, Math.round(context.textSize * 4));
        // A single listener serves all the buttons, so each setName string below must match a
        // branch here exactly.
        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String name = event.getListenerActor().getName();
                if (name.equals("size")) {
                    String[] options = new String[sizeOptions.length];
                    // Stays -1 when the current setSize is not among sizeOptions, so the dialog
                    // opens with nothing preselected.
                    int optionIndex = -1;
                    for (int i = 0; i < options.length; i++) {
                        options[i] = "" + sizeOptions[i] + " x " + sizeOptions[i];
                        if (sizeOptions[i] == config.setSize)
                            optionIndex = i;
                    }
                    ChoiceDialog dialog = new ChoiceDialog(game.context, new ChoiceDialog.ChoiceListener() {
                        @Override
                        public void select(int index) {
                            config.setSize(sizeOptions[index]);
                            // The UI is rebuilt so the buttons read the updated settings.
                            buildUi();
                        }
                    }, context.translate("setcustom_size"), options, optionIndex);
                    dialog.showCentered(getStage());
                } else if (name.equals("level")) {
                    LevelDialog dialog = new LevelDialog(getModel(), new OrientationListener() {
                        @Override
                        public void onChange(String value) {
                            // The level comes back as text; a non-numeric value would make
                            // parseInt throw NumberFormatException.
                            config.setLevel(Integer.parseInt(value));
                            buildUi();
                        }
                    });
                    dialog.showCentered(stage);
                } else if (name.equals("continue")) {
                    // flush writes the preference out before the screen changes.
                    game.context.getPrefs().putString("lastcode", "game_modeCust_").flush();
                    goToNext();
                } else if (name.equals("play")) {
                    // Play differs from continue only by clearing the stored custom-mode state
                    // first.
                    GameScreen.clearCustomMode(context);
                    game.context.getPrefs().putString("lastcode", "game_modeCust_").flush();
                    goToNext();
                } else if (name.equals("editor")) {
                    game.context.getPrefs().putString("lastcode", "game_modeEdit_").flush();
                    goToNext();
                }
            }
        };
        // Colors built from packed RGBA ints; the pressed state of each button uses the same color
        // shaded by 0.6.
        Color buttonColor = new Color(-881253665);
        Color bigButtonColor = new Color(-1537600545);
        Color textColor = new Color(538976479);
        TextButton continueButton = new TextButton(context.translate("setcustom_continue"), skin, "button_normal");
        continueButton.setName("continue");
        continueButton.addListener(clickListener);
        ButtonStyles.ButtonStyle buttonStyle = ButtonStyles.ButtonStyle.STYLE_CUSTOM;
        ButtonStyles.apply(continueButton, buttonStyle, getModel().getAssetLoader().controlsAtlas, buttonColor, ColorUtils.shade(buttonColor, 0.6f), textColor);
        innerTableView.row();
        // Only the continue button gets bottom padding, and the editor button gets a full margin
        // on top to set it apart.
        innerTableView.add(continueButton).size(innerButtonWidth, innerButtonHeight).padLeft(context.margin / 4).padRight(context.margin / 4).padTop(context.margin / 2).padBottom(context.margin / 2);
        TextButton levelButton = new TextButton(context.translate("setcustom_level") + " : " + levelLabel(), skin, "button_normal");
        levelButton.setName("level");
        levelButton.addListener(clickListener);
        ButtonStyles.apply(levelButton, buttonStyle, getModel().getAssetLoader().controlsAtlas, buttonColor, ColorUtils.shade(buttonColor, 0.6f), textColor);
        innerTableView.row();
        innerTableView.add(levelButton).size(innerButtonWidth, innerButtonHeight).padLeft(context.margin / 4).padRight(context.margin / 4).padTop(context.margin / 2);
        // The translation key is "setcustom_play2", built by concatenation.
        TextButton playButton = new TextButton(context.translate("setcustom_play" + "2"), skin, "button_big");
        playButton.setName("play");
        playButton.addListener(clickListener);
        ButtonStyles.apply(playButton, buttonStyle, getModel().getAssetLoader().controlsAtlas, bigButtonColor, ColorUtils.shade(bigButtonColor, 0.6f), textColor);
        innerTableView.row();
        innerTableView.add(playButton).size(innerButtonWidth, innerButtonHeight * 1.25f).padLeft(context.margin / 4).padRight(context.margin / 4).padTop(context.margin / 2);
        TextButton editorButton = new TextButton(context.translate("setcustom_edit"), skin, "button_big");
        editorButton.setName("editor");
        editorButton.addListener(clickListener);
        ButtonStyles.apply(editorButton, buttonStyle, getModel().getAssetLoader().controlsAtlas, bigButtonColor, ColorUtils.shade(bigButtonColor, 0.6f), textColor);
        innerTableView.row();
        innerTableView.add(editorButton).size(innerButtonWidth, innerButtonHeight * 1.25f).padLeft(context.margin / 4).padRight(context.margin / 4).padTop(context.margin);
        // The scroll pane is placed by absolute position and size from listRect instead of as a
        // table cell, so its bounds depend only on computeArea.
        ScrollPane scrollPane = new ScrollPane(innerTableView, skin, "scrollpane_transparent");
        scrollPane.setSize(listRect.width, listRect.height);
        scrollPane.setPosition(listRect.x, listRect.y);
        menuLayout.addActor(scrollPane);
        return menuLayout;
    }

    private String levelLabel() {
        // Looks up the key "level" plus the number, e.g. level 3 reads "level3".
        return getModel().translate("level" + config.level);
    }

    private String titleText(){
        return getModel().translate("setcustom_title");
    }

    private Rectangle computeArea(float x, float x2, float y, float y2) {
        return LayoutUtil.rect(stage, x, x2, y, y2);
    }

    private void initGame(){
        GameContext context = getModel();
    }

    @Override
    public void buildUi() {
        // The theme's text color becomes the clear color used by render.
        backgroundColor = getModel().getSettings().getTheme().textColors.text;
        resetStage();
        Stack stack = new Stack();
        // The spacer sits under the menu panel in the Stack, so both get the same bounds.
        stack.add(buildSpacer());
        stack.add(buildMenuPanel());
        stage.addActor(stack);
        // The stage is registered again as the input processor after each rebuild, and the back
        // handler is attached to the new stage contents.
        Gdx.input.setInputProcessor(stage);
        addBackListener(stage);
        rebuildPending = true;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void render(float delta) {
        // Alpha is forced to 1 so the cleared frame is always opaque.
        Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        float deltaTime = Gdx.graphics.getDeltaTime();
        stage.act(deltaTime);
        stage.draw();
        if (textActor != null)
            textActor.update(Gdx.graphics.getDeltaTime());
        if(rebuildPending) {
            rebuildPending = false;
            initGame();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Every layout size depends on the stage dimensions, so a resize needs a full rebuild.
        buildUi();
    }

    @Override
    public void resume() {
        super.resume();
        buildUi();
    }

    public Skin getSkin() {
        return game.context.getSkin();
    }

}
