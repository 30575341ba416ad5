/*
 * Builds and runs the main menu. A Stack holds an empty background table under a table of actors
 * placed at absolute positions: a title image, four large navigation buttons, a row of small icon
 * buttons, an optional quit icon, an optional in-house ad panel and a smoke particle effect. Every
 * buildUi call rebuilds all of this and sets needsRefresh. The next render then adds icons to the
 * buttons and starts a half-second loop that keeps the challenge button current. Later steps find
 * the buttons by the actor names "but1" to "but4" set in buildMenuTable, so those names and the
 * lookups must match.
 */
package app.game;

import app.AdPolicy;
import app.model.GameState;
import app.model.PremiumManager;
import app.ui.ActorUtil;
import app.ui.ButtonLayoutHelper;
import app.ui.ButtonStyles;
import app.ui.ButtonUtil;
import app.ui.ColorUtils;
import app.ui.GridLayout;
import app.ui.LayoutUtil;
import app.ui.ParticleActor;
import ads.AdProvider;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class MainMenuScreen extends BaseScreen {
    /**
     * Set by buildUi and cleared by render, so styleMenuButtons runs once per rebuild, after that
     * frame's act and draw.
     */
    boolean needsRefresh = false;
    Color clearColor = Color.LIGHT_GRAY;
    /**
     * Packed RGBA8888 values, as read by libGDX's Color(int) constructor. Each colour fills one
     * menu button, and a shaded copy of it is passed alongside.
     */
    Color playColor = new Color(-593674523);
    Color playerColor = new Color(-881253659);
    Color historyColor = new Color(2001350117);
    Color darkColor = new Color(12206821);
    Color goldColor = new Color(-1600085787);
    Color textColor = new Color(538976485);
    /**
     * Widgets that updateChallengeWidgets adds to the challenge button. refreshChallenge removes
     * and recreates them when the attempts count changes, so they must be set before
     * refreshChallenge first runs.
     */
    private Image challengeImage;
    private Label challengeLabel;
    private Label nameLabel;
    /**
     * The attempts count the challenge widgets currently show. It stays -1 until
     * updateChallengeWidgets first runs.
     */
    private int shownChallengeState = -1;
    /**
     * Created on the first buildMenuTable call and reused by every later rebuild; dispose releases
     * it.
     */
    private TextureAtlas particleAtlas;
    Color challengeColor = new Color(-1537600539);
    Color greenColor = new Color(1665348069);
    /**
     * A table with a square image on the left and a column on the right holding a title and a
     * wrapped body text.
     */
    private class InHouseAdPanel extends Table {
        Skin skin;
        public InHouseAdPanel(Skin skin) {
            super(skin);
            this.skin = skin;
        }

        /**
         * Returns 0 and adds nothing when the image, title or text is null. Otherwise it returns
         * the content height, max(title height + body height, imgSize), without the padding; the
         * caller adds its own margin. The height argument is not read.
         */
        public float layoutAd(float width, float height, TextureRegion imageRegion, String title, String text, Drawable background, float imgSize) {
            if (imageRegion == null || title == null || text == null) return 0;
            if (background != null) setBackground(background);
            GameContext model = getModel();
            float margin = model.margin;
            setTouchable(Touchable.enabled);
            Image image = new Image(new TextureRegionDrawable(imageRegion));
            image.setSize(imgSize, imgSize);
            image.setScaling(Scaling.fillX);
            image.setName("image2");
            Table textTable = new Table();
            Label titleLabel = new Label(title, skin, "label_small");
            titleLabel.setColor(Color.WHITE);
            titleLabel.setName("label1");
            titleLabel.setAlignment(Align.left);
            textTable.add(titleLabel).align(Align.left);
            float titleHeight = ActorUtil.measureHeight(titleLabel, 0);
            textTable.row();
            Label bodyLabel = new Label(text, skin, "label_tiny");
            bodyLabel.setColor(Color.WHITE);
            bodyLabel.setName("label2");
            bodyLabel.setWrap(true);
            bodyLabel.setAlignment(Align.left);
            // The text column takes the width left after the image, and the body wraps two margins
            // narrower. measureHeight therefore returns the wrapped height. For example, width
            // 600, imgSize 100 and margin 20 give a 500-wide column and a body that wraps at 460.
            float textWidth = width - imgSize;
            float bodyWidth = textWidth - margin * 2;
            textTable.add(bodyLabel).align(Align.left).width(bodyWidth);
            float bodyHeight = ActorUtil.measureHeight(bodyLabel, bodyWidth);
            add(image).width(imgSize).height(imgSize).align(Align.top).padLeft(margin * 2);
            add(textTable).width(textWidth);
            pad(margin / 2);
            return Math.max(titleHeight + bodyHeight, imgSize);
        }
    }

    /**
     * Only sets input and creates state here; widgets are built later by buildUi. challengeState
     * must exist before the first render, because refreshChallenge and updateChallengeWidgets read
     * it.
     */
    public MainMenuScreen(final MainGame root) {
        super(root, MainGame.screenMenu, 0);
        Gdx.input.setInputProcessor(stage);
        // Report the current settings on about one start in twenty
        if (System.currentTimeMillis() % 20 == 0) {
            Settings settings = getModel().getSettings();
            // Each event is the app name plus "_Config20_<key>|" and a value. Booleans are sent as
            // 1 or 0, and the volume as a rounded percentage, so 0.75 becomes 75.
            root.dispatchWithArg(6, getModel().getAppName() + "_Config20_sound|" + (settings.soundsEnabled ? "1" : "0"));
            root.dispatchWithArg(6, getModel().getAppName() + "_Config20_lang|" + settings.getLanguageIndex());
            root.dispatchWithArg(6, getModel().getAppName() + "_Config20_orientation|" + settings.orientation);
            root.dispatchWithArg(6, getModel().getAppName() + "_Config20_notifications|" + (settings.notifications ? "1" : "0"));
            root.dispatchWithArg(6, getModel().getAppName() + "_Config20_soundvolume|" + Math.round(settings.soundVolume * 100));
            root.dispatchWithArg(6, getModel().getAppName() + "_Config20_theme|" + settings.theme);
            root.dispatchWithArg(6, getModel().getAppName() + "_Config20_letterfont|" + settings.letterFont);
            root.dispatchWithArg(6, getModel().getAppName() + "_Config20_set_level|" + settings.level);
            root.dispatchWithArg(6, getModel().getAppName() + "_Config20_fullscreen|" + settings.fullscreen);
        }
        challengeState = new DailyChallengeState(root.context);
    }


    /**
     * Returns an empty table, which is the lowest layer of the Stack under the menu table.
     */
    private Table buildBackgroundTable() {
        Table table = new Table();
        float screenWidth = stage.getWidth();
        float screenHeight = stage.getHeight();
        int orient = screenWidth < screenHeight ? -1 : screenWidth == screenHeight ? 0 : 1;

        return table;
    }

    DailyChallengeState challengeState;
    /**
     * Lays out every menu actor by hand from stage-fraction rectangles. Portrait puts the logo on
     * top, the buttons beneath it and a bottom row (b5) for the label and icons. Landscape puts
     * the logo and b5 on the left and the buttons on the right.
     */
    private Table buildMenuTable() {
        Skin skin = getSkin();
        GameContext model = getModel();
        Assets assets = model.getAssetLoader();
        float screenWidth = stage.getWidth();
        float screenHeight = stage.getHeight();
        float pad = model.margin;
        Rectangle logo, b1, b2, b3, b4, b5;
        Table table = new Table();
        String langSuffix = model.getSettings().getLanguageSuffix();
        if (!model.hasFeature()) {
            model.unlockPremium();
        }
        // The ad appears only when hasFeature is false at this point and the stored play count is
        // at least ten. When it appears, ButtonLayoutHelper is skipped, and the rectangles keep
        // the positions createLayoutRect gave them.
        boolean showAd = !model.hasFeature() && GameState.INSTANCE.getPlayCount(model.getPrefs()) >= 10;
        if (screenWidth < screenHeight) {
            // GridLayout receives seven slot weights and a vertical range. The buttons use the
            // even slots 6, 4, 2 and 0 (b1 to b4), and the weight-2 slots between them hold no
            // actor.
            GridLayout grid = new GridLayout("16,2,16,2,16,2,21", 0.28f, 0.71f);
            logo = createLayoutRect(0.00f, 1.00f, 0.7f, 1.02f);
            b1 = createLayoutRect(0.05f, 0.95f, grid.start(6), grid.end(6));
            b2 = createLayoutRect(0.05f, 0.95f, grid.start(4), grid.end(4));
            b3 = createLayoutRect(0.05f, 0.95f, grid.start(2), grid.end(2));
            b4 = createLayoutRect(0.05f, 0.95f, grid.start(0), grid.end(0));
            b5 = createLayoutRect(0.05f, 0.95f, 0.17f, 0.25f);
            if (!showAd) ButtonLayoutHelper.INSTANCE.layout(stage, 0.15f, 1.00f, 0.01f, 1.00f, logo, b1, b2, b3, b4, b5);
        } else {
            // Landscape splits the width. The logo and b5 take roughly the left 45 percent, and
            // the buttons take 0.46 to 0.99.
            GridLayout grid = new GridLayout("16,2,16,2,16,2,21", 0.27f, 0.97f);
            logo = createLayoutRect(0.00f, 0.45f, 0.35f, 1f);
            b1 = createLayoutRect(0.46f, 0.99f, grid.start(6), grid.end(6));
            b2 = createLayoutRect(0.46f, 0.99f, grid.start(4), grid.end(4));
            b3 = createLayoutRect(0.46f, 0.99f, grid.start(2), grid.end(2));
            b4 = createLayoutRect(0.46f, 0.99f, grid.start(0), grid.end(0));
            b5 = createLayoutRect(.02f, 0.45f, 0.2f, 0.35f);
            if (!showAd) ButtonLayoutHelper.INSTANCE.layout(stage, 0.2f, 1.00f, 0.00f, 1.00f, logo, b1, b2, b3, b4, b5);
        }
        TextureRegion logoRegion = assets.getMenuRegion("sudoku" + "0");
        Image titleImage = new Image(logoRegion);
        // In portrait the logo rectangle is first lowered by 15 percent of its height, then
        // placeActor gets a shift of -0.1. Landscape gets a shift of 0.2 and no lowering.
        float shiftY = screenWidth < screenHeight ? -.1f : .2f;
        if (screenWidth < screenHeight) {
            logo.setY(logo.getY() - logo.getHeight() * 0.15f);
        }
        ActorUtil.INSTANCE.placeActor(titleImage, logo, shiftY);
        {
            titleImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                }
            });
        }

        table.addActor(titleImage);
        // Only this button gets the larger font scale. The other three keep the style's default.
        TextButton but1 = new TextButton(model.translate("menu_but1"), skin, "button_big");
        ButtonStyles.INSTANCE.setFontScale(but1, 1.55f);
        but1.setName("but1");
        but1.setPosition(b1.x, b1.y);
        but1.setSize(b1.width, b1.height);
        ButtonStyles.ButtonStyle buttonStyle = ButtonStyles.ButtonStyle.STYLE_CUSTOM;
        ButtonStyles.INSTANCE.apply(but1, buttonStyle, getModel().getAssetLoader().controlsAtlas, playColor,
                ColorUtils.INSTANCE.shade(playColor, .6f), textColor);
        but1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The string is stored and flushed to preferences before goToNext leaves this
                // screen, so it is on disk when the next screen starts.
                game.context.getPrefs().putString("lastcode", "game_modeCust_").flush();
                goToNext();
            }
        });
        table.addActor(but1);
        TextButton but2 = new TextButton(model.translate("menu_but2"), skin, "button_big");
        but2.setName("but2");
        but2.setPosition(b2.x, b2.y);
        but2.setSize(b2.width, b2.height);
        ButtonStyles.INSTANCE.apply(but2, buttonStyle, getModel().getAssetLoader().controlsAtlas, playerColor,
                ColorUtils.INSTANCE.shade(playerColor, .7f), textColor);
        but2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each navigation button passes this screen's id as the second showScreen
                // argument.
                game.showScreen(MainGame.screenCustom, screenId);
            }
        });
        table.addActor(but2);
        TextButton but3 = new TextButton(model.translate("menu_challenge_cotd"), skin, "button_big");
        but3.setName("but3");
        but3.setPosition(b3.x, b3.y);
        but3.setSize(b3.width, b3.height);
        ButtonStyles.INSTANCE.apply(but3, buttonStyle, getModel().getAssetLoader().controlsAtlas, challengeColor,
                ColorUtils.INSTANCE.shade(challengeColor, .8f), textColor);
        but3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The settings date is refreshed before the daily challenge screen opens.
                getModel().getSettings().refreshDate();
                game.showScreen(MainGame.screenCotd, screenId);
            }
        });
        table.addActor(but3);
        TextButton but4 = new TextButton(model.translate("menu_but4"), skin, "button_big");
        but4.setName("but4");
        but4.setPosition(b4.x, b4.y);
        but4.setSize(b4.width, b3.height);
        ButtonStyles.INSTANCE.apply(but4, buttonStyle, getModel().getAssetLoader().controlsAtlas, historyColor,
                ColorUtils.INSTANCE.shade(historyColor, .8f), textColor);
        but4.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.showScreen(MainGame.screenRecords, screenId);
            }
        });
        table.addActor(but4);
        Color themeColor = model.getSettings().getTheme().textColors.subText;
        // The theme's sub-text colour is put into libGDX colour markup as "[#RRGGBBAA]". The
        // closing "[]" restores the previous colour.
        Label copyrightLabel = new Label("[#" + themeColor.toString() + "]Sample Studio  © 2021[]", skin, "label_tiny");
        copyrightLabel.setAlignment(Align.left);
        copyrightLabel.setPosition(b5.x, b5.y + b5.height / 2);
        table.addActor(copyrightLabel);
        // The label sits on b5's horizontal midline. The icons are lowered from that line by half
        // the text size, not by half their own size.
        float iconSize = 4 * model.baseSize;
        float iconY = (b5.y + b5.height / 2) - model.textSize / 2;
        // The icons are laid out right to left from b5's right edge: settings, help, theme,
        // trophy. Each step moves left by iconSize + margin/6, so iconSize 80 and margin 24 give
        // steps of 84.
        float x = b5.x + b5.getWidth() - iconSize;
        Image img = new Image(getModel().getAssetLoader().controlsAtlas.findRegion("butsettings2"));
        img.setSize(iconSize, iconSize);
        img.setPosition(x, iconY);
        img.setColor(themeColor);
        img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showMenu();
            }
        });
        table.addActor(img);

        float dx = x - (iconSize + model.margin / 6);
        img = new Image(getModel().getAssetLoader().controlsAtlas.findRegion("buthelp2"));
        img.setSize(iconSize, iconSize);
        img.setPosition(dx, iconY);
        img.setColor(themeColor);
        img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showHelp();
            }
        });
        table.addActor(img);
        dx = dx - (iconSize + model.margin / 6);
        img = new Image(getModel().getAssetLoader().controlsAtlas.findRegion("buttheme"));
        img.setSize(iconSize, iconSize);
        img.setPosition(dx, iconY);
        img.setColor(themeColor);
        img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                cycleTheme();
            }

        });
        table.addActor(img);
        dx = dx - (iconSize + model.margin / 6);
        img = new Image(getModel().getAssetLoader().controlsAtlas.findRegion("buttrophy"));
        img.setSize(iconSize, iconSize);
        img.setPosition(dx, iconY);
        img.setColor(themeColor);
        img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showResults();
            }
        });
        table.addActor(img);
        // The quit icon is not built on iOS. It is half the icon size and sits in the top-right
        // corner, inset by pad/2. In landscape its right edge lines up with the logo's right edge
        // instead.
        if (!model.isIos) {
            float quitSize = iconSize / 2f;
            float inset = pad / 2f;
            float vx = screenWidth - quitSize - inset;
            float vy = screenHeight - quitSize - inset;
            if (screenWidth > screenHeight) {
                vx = logo.x + logo.width - quitSize;

            }

            img = new Image(getModel().getAssetLoader().controlsAtlas.findRegion("butquit"));
            img.setSize(quitSize, quitSize);
            img.setPosition(vx, vy);
            img.setColor(themeColor);
            table.addActor(img);
            img.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onQuit();
                }
            });
        }

        if (showAd) {

            // offerPremium decides what a click on the panel does: it opens the premium screen
            // instead of the ad's URL, and the panel shows the premium icon.
            AdProvider.AdResponse response = AdProvider.INSTANCE.request(26, model.getLocaleTag(), model.isIos);
            boolean offerPremium = AdPolicy.INSTANCE.shouldShow(response, model.getPrefs(), model.getLocaleTag(),
                    model.hasFeature());
            if (response != null) {
                InHouseAdPanel panel = new InHouseAdPanel(skin);
                // Each 1x1 pixmap is filled with one colour. The second one backs the panel's
                // background texture. The Texture constructor uploads the pixel data, so both
                // pixmaps can be disposed straight away.
                Pixmap pixmap1 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmap1.setColor(Color.WHITE);
                pixmap1.fill();
                Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmap.setColor(new Color(538976400));
                pixmap.fill();
                Drawable background = new SpriteDrawable(new Sprite(new Texture(pixmap)));
                pixmap1.dispose();
                pixmap.dispose();
                // The panel is the screen width minus 4 percent of the shorter side on each edge.
                // At 1080x1920 that is 1080 - 86.4 = 993.6.
                float wth = screenWidth - 2 * 0.04f * Math.min(screenWidth, screenHeight);
                // The image comes from the ad's own atlas region. It is replaced by the premium
                // icon when offering premium, and by the launcher icon when the lookup found
                // nothing.
                TextureAtlas.AtlasRegion imageRegion = model.getAssetLoader().studioAtlas.findRegion(response.regionName);
                if (offerPremium)
                    imageRegion = model.getAssetLoader().controlsAtlas.findRegion("icon_premium");
                if (imageRegion == null)
                    imageRegion = model.getAssetLoader().controlsAtlas.findRegion("ic_launcher");
                String title = response.title;
                String text = response.description;
                float imgSize = 5 * model.baseSize;
                // If the title or text is null, layoutAd returns 0 and the panel stays empty. It
                // is still sized to pad*2 and added.
                float h = panel.layoutAd(wth, 0, imageRegion, title, text, background, imgSize);
                panel.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Every click first reports the ad's region name to the platform, then
                        // opens either the premium screen or the ad URL.
                        model.queryPlatform(6, MainMenuScreen.this.getModel().getAppName() + "_InHouseAd|" + response.regionName);
                        if (offerPremium) {
                            showPremium();
                        } else {
                            model.queryPlatform(10, response.url);
                        }
                    }
                });
                // The panel normally sits at y = pad. If pad + h rises above b5's bottom edge, the
                // panel moves down by the overlap beyond one pad. For example, pad 20, h 200 and
                // b5.y 180 give advHeight 220 and advY = 20 - (220 - 180 - 20) = 0.
                h += pad * 2;
                float afterAd = b5.y;
                float advHeight = pad + h;
                float advY = pad;
                // Shift the ad down when it would overlap the bottom row
                if (advHeight > afterAd) {
                    advY = pad - (advHeight - afterAd - pad);
                }

                panel.setPosition((screenWidth - wth) / 2f, advY);
                panel.setSize(wth, h);
                table.addActor(panel);
                PremiumManager.INSTANCE.addPromo(model, stage, table, panel);
            }

        }

        // b1 is reused as the particle area: a square a third of the title's width, with its
        // corner 62 percent across and 55 percent up the title image.
        b1 = new Rectangle(titleImage.getX() + titleImage.getWidth() * 0.62f, titleImage.getY() + titleImage.getHeight() * 0.55f, titleImage.getWidth() * 0.33f, titleImage.getWidth() * 0.33f);
        {
            ParticleEffect pe = new ParticleEffect();
            // One atlas serves every rebuild of this screen; dispose releases it.
            if (particleAtlas == null) particleAtlas = new TextureAtlas(Gdx.files.internal("effects/particles.atlas"));
            pe.load(Gdx.files.internal("effects/smoke5.pe"), particleAtlas);
            Actor actor = new ParticleActor(pe);
            actor.setPosition(b1.x, b1.y);
            actor.setSize(b1.width, b1.height);
            pe.scaleEffect(2);
            table.addActor(actor);
            // ParticleEffect.setDuration takes milliseconds. 50,000,000 ms is about 14 hours,
            // which keeps the smoke emitting for as long as the menu is realistically open.
            pe.setDuration(50000000);
            pe.start();
        }
        return table;
    }

    /**
     * Turns x and y fractions of the stage into a Rectangle through LayoutUtil.
     */
    private Rectangle createLayoutRect(float x1, float x2, float y1, float y2) {
        return LayoutUtil.rect(stage, x1, x2, y1, y2);
    }

    /**
     * Refreshes the challenge widgets now, then queues a stage action that calls this method again
     * after 0.5 seconds. The loop lives in the stage's action list, so it continues only while
     * those actions are kept and the stage is non-null.
     */
    private void scheduleRefresh() {
        refreshChallenge();
        if (stage != null) {
            stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    scheduleRefresh();
                }
            })));
        }
    }

    /**
     * Requires updateChallengeWidgets to have run, because the three widget fields are removed
     * without a null check when the count changes. If the count is unchanged, states other than 3
     * swap the icon to the current animation frame, and state 3 rewrites the countdown text.
     */
    private void refreshChallenge() {
        GameContext model = getModel();
        ((TextButton) stage.getRoot().findActor("but3")).setText(model.translate("menu_challenge_cotd"));
        int attempts = challengeState.getAttempts();
        if (shownChallengeState != attempts) {
            challengeImage.remove();
            challengeLabel.remove();
            nameLabel.remove();
            updateChallengeWidgets();
        } else {
            if (challengeImage != null && shownChallengeState != 3)
                challengeImage.setDrawable(new TextureRegionDrawable(model.getAssetLoader().getMenuRegion(currentChallengeRegionName())));
            if (challengeLabel != null && shownChallengeState == 3) {
                String s = model.translate("menu_challenge_cotd_" + 3) + " " + challengeState.getTimeLeftText();
                challengeLabel.setText(s);
            }
        }
    }

    /**
     * Adds icons to the play, custom and history buttons, skipping any name not found on the
     * stage. It then creates the challenge widgets and starts the refresh loop, so it depends on
     * buildMenuTable having added the named buttons.
     */
    private void styleMenuButtons() {
        GameContext model = getModel();

        TextureRegion icon = model.getAssetLoader().getControlsRegion("menu_play");
        TextButton but = stage.getRoot().findActor("but1");
        if (but != null) {
            ButtonUtil.addIcon(but, icon, 0.55f, 0.08f, 0.5f);
        }
        icon = model.getAssetLoader().getControlsRegion("menu_player1");
        but = stage.getRoot().findActor("but2");
        if (but != null) {
            ButtonUtil.addIcon(but, icon, 0.55f, 0.08f, 0.5f);
        }
        icon = model.getAssetLoader().getControlsRegion("menu_history");
        but = stage.getRoot().findActor("but4");
        if (but != null) {
            ButtonUtil.addIcon(but, icon, 0.55f, 0.08f, 0.5f);
        }
        updateChallengeWidgets();
        icon = model.getAssetLoader().controlsAtlas.findRegion("trophy3");
        but = stage.getRoot().findActor("but6");
        if (but != null) {
            ButtonUtil.addIcon(but, icon, 0.5775f, 0.14f, 0.5f);
        }
        scheduleRefresh();
    }

    // Alternates between two frames every second
    private String currentChallengeRegionName() {
        // Even seconds give "cotd1" and odd seconds give "cotd2". At 12345 ms the second is 12,
        // which gives "cotd1". The 0.5 s refresh catches each change.
        return System.currentTimeMillis() / 1000 % 2 == 0 ? "cotd1" : "cotd2";
    }

    /**
     * Attempts 1 and 2 show the animated frames with green markup text. Attempt 3 shows the static
     * "cotd3" icon with a countdown. Any other count leaves both the label text and the region
     * name empty. It records the count first, so refreshChallenge can detect the next change.
     */
    private void updateChallengeWidgets() {
        GameContext model = getModel();
        int attempts = challengeState.getAttempts();
        shownChallengeState = attempts;
        String s = "";
        String regionName = "";
        if (attempts == 1) {
            regionName = currentChallengeRegionName();
            s = "[#66FF66]" + model.translate("menu_challenge_cotd_" + 1) + "[]";
        } else if (attempts == 2) {
            regionName = currentChallengeRegionName();
            s = "[#66FF66]" + model.translate("menu_challenge_cotd_" + 2) + "[]";
        } else if (attempts == 3) {
            s = model.translate("menu_challenge_cotd_" + 3) + " " + challengeState.getTimeLeftText();
            regionName = "cotd3";
        }
        // The string concatenation turns a null challenge name into the text "null" rather than
        // passing null to the label.
        String name = challengeState.getChallengeName() + "";
        TextureRegion iconRegion = model.getAssetLoader().getMenuRegion(regionName);

        // The fields are replaced only when the challenge button exists. Otherwise they keep their
        // earlier widgets.
        TextButton but = stage.getRoot().findActor("but3");
        if (but != null) {
            challengeImage = ButtonUtil.addIcon(but, iconRegion, 0.53f, 0.08f, 0.6f);
            challengeLabel = ButtonUtil.addLabel(but, s, model.getSkin(), "label_tiny", 0.5f, 0.2f, Align.center);
            nameLabel = ButtonUtil.addLabel(but, name, model.getSkin(), "label_tiny", 0.08f, 0.22f, Align.center);
        }
    }

    @Override
    public void buildUi() {
        // The theme's text colour is used as the screen's clear colour.
        clearColor = getModel().getSettings().getTheme().textColors.text;
        // Clears the stage, then stacks the background table under the menu table so both fill the
        // stage.
        resetStage();
        Stack stack = new Stack();
        stack.setFillParent(true);
        stack.add(buildBackgroundTable());
        stack.add(buildMenuTable());
        stage.addActor(stack);

        // set the input processor to the stage
        Gdx.input.setInputProcessor(stage);
        addBackListener(stage);
        // Button icons are added on the next render, not here.
        needsRefresh = true;
        showAbout(true);
        // The privacy screen opens only when the platform reports a pending premium flag and
        // premium is already active.
        if (game.platform.premiumPending && PremiumManager.isPremium(game.context)) showPrivacy();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The passed delta is replaced by the graphics frame time, which is also what textActor
        // receives.
        delta = Gdx.graphics.getDeltaTime();

        stage.act(delta);
        // draw the UI Stage
        stage.draw();
        if (textActor != null) {
            textActor.update(Gdx.graphics.getDeltaTime());
        }
        // Styling runs after this frame's act and draw, and only once per buildUi call.
        if (needsRefresh) {
            needsRefresh = false;
            styleMenuButtons();
        }
    }

    /**
     * The width and height are not read. buildUi takes its sizes from the stage and sets
     * needsRefresh again, so the icons and refresh loop are set up anew.
     */
    @Override
    public void resize(int width, int height) {
        // Rebuild the UI for the new screen size
        buildUi();
    }

    @Override
    public void dispose() {
        // The base class is disposed first, then the shared particle atlas, if one was ever
        // created.
        super.dispose();
        if (particleAtlas != null) particleAtlas.dispose();
    }

    /**
     * Returns the skin held by the game context. buildMenuTable and InHouseAdPanel build their
     * widgets from it.
     */
    public Skin getSkin() {
        return game.context.getSkin();
    }

}
