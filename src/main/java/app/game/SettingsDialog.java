/*
 * Builds a modal settings dialog made of one scroll list: setting rows for ids 1–8 (2 is always
 * skipped, and 6 on iOS), each a ChoiceItem named "WINDOW_SETTING" plus its id, with a volume
 * slider under the sound row and description rows under rows 7 and 8. After those come six info
 * cards, ids 10–15 (help, share, rate, privacy, premium, about), and then a close button below.
 * Toggle rows change the settings directly and call refreshItems. Picker rows open sub-dialogs
 * whose results come back through innerListener, which refreshes the rows and then forwards the
 * result. refreshItems finds each row again by its name and needs build to have run first, because
 * it reads soundsView.
 */
package app.game;

import app.dialogs.ValuePicker;
import app.ui.ChoiceItem;
import app.ui.DescriptionRow;
import app.ui.HintCard;
import app.ui.ModalDialog;
import app.ui.OrientationListener;
import app.ui.VolumeSlider;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class SettingsDialog extends ModalDialog {
    final MainGame game;
    final GameContext context;
    final OrientationListener listener;
    /**
     * Assigned only in build while making the sound row; refreshItems dereferences it without a
     * check.
     */
    VolumeSlider soundsView = null;

    public SettingsDialog(MainGame mainGame, OrientationListener listener) {
        super(mainGame.context.translate("window_settings_title"), mainGame.context.getSkin(), "dialog");
        game = mainGame;
        context = mainGame.context;
        this.listener = listener;
    }

    @Override
    public void build(final Stage stage) {
        pad(context.margin);
        // Extra top padding leaves room for the dialog title.
        padTop(context.margin * 3);
        Skin skin = getSkin();
        final Table innerTable = new Table(skin);
        // The scroll list sits in innerTable, which expands to fill the dialog, and the close
        // button goes in buttonTable on the next row.
        add(innerTable).expand().fill();
        row();
        final Table buttonTable = new Table(skin);
        add(buttonTable);
        final Table innerTableView = new Table(skin);
        // These are 1x1 solid textures used for the row dividers and side images. The dark and light
        // ones are tinted.
        Pixmap whitePixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        whitePixmap.setColor(Color.WHITE);
        whitePixmap.fill();
        Pixmap clearPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        clearPixmap.setColor(Color.CLEAR);
        clearPixmap.fill();
        Pixmap darkPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        darkPixmap.setColor(new Color(0x20202040));
        darkPixmap.fill();
        Pixmap lightPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        lightPixmap.setColor(new Color(0xaaaaaa40));
        lightPixmap.fill();
        SpriteDrawable darkDrawable = new SpriteDrawable(new Sprite(new Texture(darkPixmap)));
        final SpriteDrawable lightDrawable = new SpriteDrawable(new Sprite(new Texture(lightPixmap)));
        darkPixmap.dispose();
        lightPixmap.dispose();
        // Used by the language and orientation dialogs: the rows are refreshed first so their
        // icons show the new choice, and then the result goes on to the outer listener.
        final OrientationListener innerListener = new OrientationListener() {
            @Override
            public void onChange(String result) {
                refreshItems();
                listener.onChange(result);
            }
        };
        // Width is 80% of the stage but capped at 30 baseSize units: a stage 1000 wide with
        // baseSize 20 gives min(800, 600) = 600.
        float innerButtonWidth = Math.round(Math.min(stage.getWidth() * 0.8f, context.baseSize * 30));
        float innerButtonHeight = Math.round(context.textSize * 4);
        final ScrollPane scrollPane = new ScrollPane(innerTableView, skin);
        scrollPane.setScrollbarsOnTop(true);
        // Runs for ids 1 to 8 inclusive; the rows actually built are 1, 3, 4, 5, 6, 7 and 8, or
        // the same without 6 on iOS.
        for (int i = 1; i < 8 + 1; i++) {
            if (i == 2) continue;
            if (context.isIos && i == 6) continue;
            String btext = "";
            TextureRegion icon = null;
            SpriteDrawable sideImage = lightDrawable;
            switch (i) {
                case 1:
                    btext = context.translate("window_settings_sounds");
                    icon = context.getSettings().soundsEnabled ? context.getAssetLoader().controlsAtlas.findRegion("check1") : context.getAssetLoader().controlsAtlas.findRegion("check0");
                    break;
                case 3:
                    btext = context.translate("window_settings_language");
                    icon = context.getAssetLoader().getLangRegion(context.getLocaleTag());
                    break;
                case 4:
                    btext = context.translate("window_settings_orientation");
                    // The icon region name carries the current setting value, e.g. "orientation"
                    // followed by its number; refreshItems builds the same names.
                    icon = context.getAssetLoader().controlsAtlas.findRegion("orientation" + context.getSettings().orientation);
                    break;
                case 5:
                    btext = context.translate("window_settings_fontsize");
                    icon = context.getAssetLoader().controlsAtlas.findRegion("fontsize" + context.getSettings().fontSize);
                    break;
                case 6:
                    btext = context.translate("window_settings_fullscreen");
                    icon = (context.getSettings().fullscreen == 1) ? context.getAssetLoader().controlsAtlas.findRegion("check1") : context.getAssetLoader().controlsAtlas.findRegion("check0");
                    break;
                case 7:
                    btext = context.translate("window_settings_notifications");
                    icon = context.getSettings().notifications ? context.getAssetLoader().controlsAtlas.findRegion("check1") : context.getAssetLoader().controlsAtlas.findRegion("check0");
                    break;
                case 8:
                    btext = context.translate("window_settings_inputmode");
                    icon = context.getAssetLoader().controlsAtlas.findRegion("butgameconfig");
                    break;
            }
            // Rows 1, 6 and 7 get an elevation of two text heights, and all other rows get 0.
            float elev = (i == 1) ? (context.textSize * 2) : ((i == 6 || i == 7) ? (context.textSize * 2) : (0));
            ChoiceItem item = new ChoiceItem(skin);
            item.pad(context.margin);
            item.setup(innerButtonWidth, innerButtonHeight, btext, icon, sideImage, elev);
            // refreshItems finds the row again through this name, so the two name formats must
            // stay identical.
            item.setName("WINDOW_SETTING" + i);
            // A final copy of the loop counter that the click listener can capture.
            final int rowIndex = i;
            item.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    switch (rowIndex) {
                        case 1: {
                            // Sounds and notifications tell the outer listener which setting
                            // changed, while fullscreen and font size call getPlatformValue(16)
                            // instead.
                            context.getSettings().toggleSounds();
                            if (listener != null)
                                listener.onChange("sounds");
                            refreshItems();
                            break;
                        }
                        case 3: {
                            LanguageDialog dialog = new LanguageDialog(context, innerListener);
                            dialog.showCentered(stage);
                            break;
                        }
                        case 4: {
                            OrientationDialog dialog = new OrientationDialog(context, innerListener);
                            dialog.showCentered(stage);
                            break;
                        }
                        case 5: {
                            ValuePicker dialog = new ValuePicker(context, new ValuePicker.ValueListener() {
                                @Override
                                public void onSelected(int result) {
                                    context.getSettings().setFontSize(result);
                                    context.getPlatformValue(16);
                                    refreshItems();
                                }
                            });
                            dialog.showCentered(stage);
                            break;
                        }
                        case 6: {
                            context.getSettings().toggleFullscreen();
                            context.getPlatformValue(16);
                            refreshItems();
                            break;
                        }
                        case 7: {
                            context.getSettings().toggleNotifications();
                            if (listener != null)
                                listener.onChange("notifications");
                            refreshItems();
                            break;
                        }
                        case 8: {
                            HintsDialog dialog = new HintsDialog(game, new HintsDialog.CloseListener() {
                                @Override
                                public void onClose(String result) {
                                    // Only a "*CLOSE*" result asks the owner to rebuild its stage
                                    // and refreshes these rows; any other result is ignored.
                                    if (result.equals("*CLOSE*")) {
                                        if (listener != null)
                                            listener.onChange("*REBUILDSTAGE*");
                                        refreshItems();
                                    }
                                }
                            });
                            dialog.showCentered(stage);
                            break;
                        }
                    }
                }
            });
            innerTableView.row();
            // A clear spacer whose height is 1% of a row but at least 1 pixel: a row 64 high gives
            // 0.64, which is raised to 1.
            innerTableView.add(new Image(new Texture(clearPixmap))).size(innerButtonWidth, Math.max(1f, innerButtonHeight / 100)).pad(context.margin / 4);
            innerTableView.row();
            innerTableView.add(item).size(innerButtonWidth, innerButtonHeight).padLeft(context.margin / 4).padRight(context.margin / 4);
            if (i == 1) {
                soundsView = new VolumeSlider(skin);
                soundsView.pad(context.margin);
                // The slider and its row are half the height of a setting row.
                final Slider slider = soundsView.createSlider(innerButtonWidth, innerButtonHeight / 2, sideImage, innerButtonHeight / 2);
                innerTableView.row();
                innerTableView.add(soundsView).size(innerButtonWidth, innerButtonHeight / 2).padLeft(context.margin / 4).padRight(context.margin / 4);
                // The volume is stored from 0 to 1 and shown from 0 to 100: a stored 0.75 shows as
                // 75, and the change listener divides by 100 again.
                soundsView.setLevel(context.getSettings().soundVolume * 100);
                slider.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                        float value = slider.getValue();
                        soundsView.updateLabel(value);
                        context.getSettings().setSoundVolume(value / 100f);
                    }
                });
                // While a touch is down, the pane is kept from cancelling the touch focus of other
                // actors, so a drag on the slider is not taken over by scrolling. Returning true
                // is what lets touchUp arrive and restore the normal setting.
                scrollPane.addListener(new InputListener() {

                    @Override
                    public boolean touchDown(final InputEvent event, final float x, final float y,
                                             final int pointer, final int button) {
                        scrollPane.setCancelTouchFocus(false);
                        return true;
                    }
                    @Override
                    public void touchUp(final InputEvent event, final float x, final float y,
                                        final int pointer, final int button) {
                        scrollPane.setCancelTouchFocus(true);
                    }
                });
            } else if (i == 7) {
                // Description rows have only a width and align to the top, so their height follows
                // their text.
                String othertext = context.translate("window_settings_notifications_text");
                final DescriptionRow descRow = new DescriptionRow(context.getSkin());
                descRow.setup(innerButtonWidth, innerButtonHeight, othertext, sideImage);
                innerTableView.row();
                innerTableView.add(descRow).width(innerButtonWidth).padLeft(context.margin / 4).padRight(context.margin / 4).align(Align.top);
            } else if (i == 8) {
                String othertext = context.translate("window_settings_inputmode_text");
                final DescriptionRow descRow = new DescriptionRow(context.getSkin());
                final int sectionRef = i;
                // The input-mode description row is also clickable and opens the same hints dialog
                // as its setting row.
                descRow.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Always true here, since this listener is only attached in the i == 8
                        // branch.
                        if (sectionRef == 8) {
                            HintsDialog dialog = new HintsDialog(game, new HintsDialog.CloseListener() {
                                @Override
                                public void onClose(String result) {
                                    if (result.equals("*CLOSE*")) {
                                        if (listener != null)
                                            listener.onChange("*REBUILDSTAGE*");
                                        refreshItems();
                                    }
                                }
                            });
                            dialog.showCentered(stage);
                        }
                    }
                });
                descRow.setup(innerButtonWidth, innerButtonHeight, othertext, sideImage);
                innerTableView.row();
                innerTableView.add(descRow).width(innerButtonWidth).padLeft(context.margin / 4).padRight(context.margin / 4).align(Align.top);
            }
        }

        // Chooses the premium card's description, and the about card checks the same feature to
        // add a line.
        boolean hasDonation = context.hasFeature();
        for (int i = 0; i < 6; i++) {
            String btext = "";
            String btext2 = "";
            TextureAtlas.AtlasRegion icon;
            // Card ids run from 10 to 15, apart from the setting row ids, and the click handler
            // switches on this value.
            final int buttonId = i + 10;
            switch (buttonId) {
                case 10:
                    btext = context.translate("set_help");
                    btext2 = context.translate("set_help_desc");
                    icon = context.getAssetLoader().controlsAtlas.findRegion("buthelp");
                    break;
                case 11:
                    btext = context.translate("set_share");
                    btext2 = context.translate("set_share_desc");
                    icon = context.getAssetLoader().controlsAtlas.findRegion("butshare");
                    break;
                case 12:
                    btext = context.translate("set_rate");
                    btext2 = context.translate("set_rate_desc");
                    icon = context.getAssetLoader().controlsAtlas.findRegion("butrate");
                    break;
                case 13:
                    btext = context.translate("set_privacy");
                    btext2 = context.translate("set_privacy_desc");
                    icon = context.getAssetLoader().controlsAtlas.findRegion("butprivacy");
                    break;
                case 14:
                    btext = context.translate("set_premium");
                    btext2 = context.translate(hasDonation ? "set_premium_desc2" : "set_premium_desc1");
                    icon = context.getAssetLoader().controlsAtlas.findRegion("icon_premium");
                    break;
                case 15:
                    btext = context.translate("set_about");
                    btext2 = "\"" + context.translate("NAME") + "\" v." + context.translate("VERSION") + "\nExample Studio © 2018-2021";
                    if (context.hasFeature())
                        btext2 += "\n" + context.translate("NOADS_VERSION");
                    icon = context.getAssetLoader().controlsAtlas.findRegion("ic_launcher");
                    break;
                default:
                    icon = null;
            }
            final HintCard card = new HintCard(skin);
            card.setup(innerButtonWidth, innerButtonHeight, icon, btext, btext2, null);
            card.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Help, privacy, premium and about only send a string code to the outer
                    // listener, while share and rate go to the game's dispatch with their own
                    // codes.
                    switch (buttonId) {
                        case 10:
                            if (listener != null)
                                listener.onChange("SHOW_HELP");
                            break;
                        case 11:
                            game.dispatch(3);
                            break;
                        case 12:
                            game.dispatch(2);
                            break;
                        case 13:
                            if (listener != null)
                                listener.onChange("SHOW_PRIVACY");
                            break;
                        case 14:
                            if (listener != null)
                                listener.onChange("SHOW_PREMIUM");
                            break;
                        case 15:
                            if (listener != null)
                                listener.onChange("SHOW_LOG");
                            break;
                    }
                }
            });
            innerTableView.row();
            // Cards are separated by white dividers, while the setting rows above use clear ones.
            innerTableView.add(new Image(new Texture(whitePixmap))).size(innerButtonWidth, Math.max(1f, innerButtonHeight / 100)).pad(context.margin / 4);
            innerTableView.row();
            innerTableView.add(card).width(innerButtonWidth).padLeft(context.margin / 4).padRight(context.margin / 4).padTop(context.margin / 4);
        }
        // Disposed only after both loops, because every divider above made its own Texture from
        // these pixmaps.
        whitePixmap.dispose();
        clearPixmap.dispose();
        innerTable.add(scrollPane);
        TextButton close = new TextButton(context.translate("but_label_close"), skin, "button_big");
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The close button is scaled from its own preferred size, 1.5 times as wide and 1.3 times
        // as tall.
        buttonTable.add(close).size(close.getWidth() * 1.5f, close.getHeight() * 1.3f).padTop(context.margin);
    }

    /**
     * Works out each row's text and icon the same way build does, for ids 1 to 8. Id 2 falls to
     * the default case, and rows that were never built (2, and 6 on iOS) are not found by name, so
     * they are skipped.
     */
    public void refreshItems() {
        for (int i = 0; i < 8; i++) {
            String btext = "";
            TextureRegion icon;
            int j = i + 1;
            switch (j) {
                case 1:
                    btext = context.translate("window_settings_sounds");
                    icon = context.getSettings().soundsEnabled ? context.getAssetLoader().controlsAtlas.findRegion("check1") : context.getAssetLoader().controlsAtlas.findRegion("check0");
                    break;
                case 3:
                    btext = context.translate("window_settings_language");
                    icon = context.getAssetLoader().getLangRegion(context.getLocaleTag());
                    break;
                case 4:
                    btext = context.translate("window_settings_orientation");
                    icon = context.getAssetLoader().controlsAtlas.findRegion("orientation" + context.getSettings().orientation);
                    break;
                case 5:
                    btext = context.translate("window_settings_fontsize");
                    icon = context.getAssetLoader().controlsAtlas.findRegion("fontsize" + context.getSettings().fontSize);
                    break;
                case 6:
                    btext = context.translate("window_settings_fullscreen");
                    icon = (context.getSettings().fullscreen == 1) ? context.getAssetLoader().controlsAtlas.findRegion("check1") : context.getAssetLoader().controlsAtlas.findRegion("check0");
                    break;
                case 7:
                    btext = context.translate("window_settings_notifications");
                    icon = context.getSettings().notifications ? context.getAssetLoader().controlsAtlas.findRegion("check1") : context.getAssetLoader().controlsAtlas.findRegion("check0");
                    break;
                case 8:
                    btext = context.translate("window_settings_inputmode");
                    icon = context.getAssetLoader().controlsAtlas.findRegion("butgameconfig");
                    break;
                default:
                    btext = "";
                    icon = null;
                    break;
            }
            // findActor searches this dialog's descendants, including the rows inside the scroll
            // pane, by name.
            ChoiceItem choiceItem = findActor("WINDOW_SETTING" + j);
            if (choiceItem != null) {
                choiceItem.refresh(btext, icon);
            }
        }
        // Syncs the slider with the stored volume, which also covers volume changes made
        // elsewhere; this throws if build has not run yet.
        soundsView.setLevel(context.getSettings().soundVolume * 100);
    }

}
