/*
 * Shows the in-game menu as a modal dialog of seven or eight full-width text buttons in a
 * vertically scrolling table. Each button either triggers a screen action, closing the dialog in
 * most cases, or only closes it. build decides which entries appear and what text and name each
 * gets, and it stores the icon tint. onShown then looks the buttons up by name and overlays icons.
 * Entry five gets an extra "n" in its name when the board has notes, so onShown tries both names.
 * onShown relies on build having run and on the dialog being on a stage.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.ui.ButtonStyles;
import app.ui.ModalDialog;
import app.common.util.StringUtils;

public class GameMenuDialog extends ModalDialog
{

    final GameScreen screen;
    final GameState gameState;

    /**
     * Tint for the icons added in onShown; build replaces the white default with the theme's
     * subtext color.
     */
    Color iconTint = Color.WHITE;
    final GameContext context;

    public GameMenuDialog(final GameScreen screen, final GameState gameState)
    {
        super(screen.getModel().translate("game_menu_title"), screen.getModel().getSkin(), "dialog");
        this.context = screen.getModel();
        this.screen = screen;
        this.gameState = gameState;
    }

    /**
     * Lays a square icon, half the button's height, over the left end of the named button. It
     * returns early on an empty name, a missing region or a name no actor carries.
     */
    private void addIconToButton(final String buttonName, final TextureRegion region)
    {
        if (StringUtils.isEmpty(buttonName) || region == null) return;
        // The search covers the whole stage from its root, so for an entry that build skipped this
        // yields null and nothing is added.
        TextButton button = getStage().getRoot().findActor(buttonName);
        if (button == null) return;
        // With a button 60 high the icon is 30 square and its bottom sits at button.y + 30 - 15 =
        // button.y + 15, centering it vertically.
        final float iconWidth = button.getHeight() * 0.5f;
        final CharSequence titleText = button.getText();
        final GlyphLayout titleGlyph = new GlyphLayout(button.getStyle().font, titleText);
        final float iconX;
        final float iconY;
        // The horizontal offset from the button's left edge is the context's base size,
        // independent of the label text.
        iconX = button.getX() + this.context.baseSize * 1.0f;
        iconY = button.getY() + button.getHeight() * 0.5f - iconWidth / 2;
        final Image iconImage = new Image(region);
        iconImage.setPosition(iconX, iconY);
        iconImage.setSize(iconWidth, iconWidth);
        // The icon overlaps the button, so it must not take touches, or clicks on it would not
        // reach the button.
        iconImage.setTouchable(Touchable.disabled);
        iconImage.setColor(iconTint);
        // Added to the button's parent so that the icon shares the coordinate space in which the
        // button's x and y were read.
        button.getParent().addActor(iconImage);


    }

    @Override
    public void build(final Stage stage)
    {

        pad(context.margin);
        // Top padding is 2.5 times the margin, e.g. 50 for a margin of 20.
        padTop(context.margin * 2.5f);

        final Skin skin = getSkin();

        Table container = new Table(skin);
         add(container).expand().fill();
        Table tb = new Table(skin);
        final ScrollPane scroll = new ScrollPane(tb, skin, "scrollpane_transparent");


        final float margin = context.margin;

        final Color buttonColor;
        final Color fontColor;
        final Color borderColor;
        {
            buttonColor = context.getSettings().getTheme().textColors.text;
            fontColor = context.getSettings().getTheme().textColors.subText;
            borderColor = context.getSettings().getTheme().panelColors.frame;
        }
        // fontColor is used for the label text and the icons, while buttonColor fills the button.
        iconTint = fontColor;

        Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGBA8888);// 1x1 pixel
        pixel.setColor(buttonColor);
        pixel.fill();
        pixel.dispose();

        // Entries run from 1 to 8, and at most entry 1 is dropped, so seven or eight buttons are
        // built.
        for (int i = 1; i <= 8 ;i++)
        {
            // the first entry is only offered in mode 3
            if ((i == 1 && screen.gameState.mode != 3))
            {
            }
            else
            {

                String id = "game_menu_but" + i;
                // With notes present, entry five gets the id game_menu_but5n, which selects a
                // different translation key and a different button name; onShown tries both.
                if(i==5 && gameState != null &&  gameState.board!= null &&  gameState.board.hasNotes()) id += "n";
                // The leading spaces push the left-aligned label right, leaving room for the icon
                // placed in onShown.
                final String buttonText = "      " + context.translate(id) + "  ";
                final TextButton but = new TextButton(buttonText, skin, "button_normal");
                // The font colors of the returned style are then set to the subtext color for the
                // normal and pressed states.
                TextButton.TextButtonStyle style = ButtonStyles.createStyle(but, ButtonStyles.ButtonStyle.STYLE_CUSTOM, this.context.getAssetLoader().controlsAtlas, buttonColor, borderColor, buttonColor);
                style.fontColor = fontColor;
                style.downFontColor = fontColor;
                but.getLabel().setAlignment(Align.left);
                // The id is also the actor name that onShown searches for.
                but.setName(id);
                // The loop counter keeps changing, so each listener captures its own final copy.
                final int index = i;
                but.addListener(new ClickListener()
                {
                    @Override
                    public void clicked(InputEvent event, float x, float y)
                    {
                        // Entries 3 and 4 leave the dialog open after calling the screen. Entries
                        // 5 and 6 first call resumeIfPaused, then pass a fixed action code to
                        // handleAction, then close. Entry 8 falls to the default, which resumes
                        // and closes.
                        switch (index)
                        {

                            case 1:
                                screen.confirmLeaveChallenge();
                                hide();
                                break;
                            case 2:
                                screen.confirmRestart();
                                hide();
                                break;
                            case 3:
                                screen.promptLevel();
                                break;
                            case 4:
                                screen.showInfo();
                                break;
                            case 5:
                                screen.resumeIfPaused();
                                screen.handleAction(50);
                               hide();
                                break;
                            case 6:
                                screen.resumeIfPaused();
                                screen.handleAction(51);
                                hide();
                                break;
                            case 7:
                                screen.shareResult();
                                hide();
                                break;

                            default:
                                screen.resumeIfPaused();
                                hide();
                                break;
                        }
                    }
                });



                tb.row();
                tb.add(but).padTop(margin / 4).expand().fill();
            }
        }
        container.add(scroll);
        // Only vertical scrolling is allowed, so the list keeps the dialog's width.
        scroll.setScrollingDisabled(true, false);
    }

    @Override
    public void onShown(final Stage stage)
    {
        // Every name build may create is tried. Whichever of game_menu_but5 and game_menu_but5n
        // was not built, and game_menu_but1 outside mode 3, is skipped by the null check. Entry 8
        // gets no icon.
        addIconToButton("game_menu_but1", context.getAssetLoader().controlsAtlas.findRegion("butclose"));
        addIconToButton("game_menu_but2", context.getAssetLoader().controlsAtlas.findRegion("butgame"));
        addIconToButton("game_menu_but3", context.getAssetLoader().controlsAtlas.findRegion("butbook"));
        addIconToButton("game_menu_but4", context.getAssetLoader().controlsAtlas.findRegion("butgameconfig"));
        addIconToButton("game_menu_but5", context.getAssetLoader().controlsAtlas.findRegion("butcandidates1"));
        addIconToButton("game_menu_but5n", context.getAssetLoader().controlsAtlas.findRegion("butcandidates1"));
        addIconToButton("game_menu_but6", context.getAssetLoader().controlsAtlas.findRegion("butcandidates2"));
        addIconToButton("game_menu_but7", context.getAssetLoader().controlsAtlas.findRegion("butshare"));
    }
}
