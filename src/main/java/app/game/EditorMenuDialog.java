/*
 * Shows a modal menu of four full-width text buttons stacked in a vertically scrolling table, each
 * calling one action on the owning screen and then closing the dialog. build creates and names the
 * buttons and stores the theme's subtext color as the icon tint. onShown then finds the first
 * three buttons by those names and lays an icon over each. onShown therefore relies on build
 * having run and on the dialog already being on a stage.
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

public class EditorMenuDialog extends ModalDialog
{

    final GameScreen screen;
    final GameState gameState;

    /**
     * Tint for the icons added in onShown; build replaces the white default with the theme's
     * subtext color.
     */
    Color iconTint = Color.WHITE;
    final GameContext context;

    public EditorMenuDialog(final GameScreen screen, final GameState gameState)
    {
        super(screen.getModel().translate("editor_menu_title"), screen.getModel().getSkin(), "dialog");
        this.context = screen.getModel();
        this.screen = screen;
        this.gameState = gameState;
    }

    /**
     * Places a square icon over the left end of the named button, sized to half the button's
     * height and centered vertically. It does nothing if the name is empty, the region is missing
     * or no actor has that name.
     */
    private void addIconToButton(final String buttonName, final TextureRegion region)
    {
        if (StringUtils.isEmpty(buttonName) || region == null) return;
        // The lookup starts at the stage root, so the dialog must already be on a stage; a name
        // that build never assigned gives null.
        TextButton button = getStage().getRoot().findActor(buttonName);
        if (button == null) return;
        // Example: a button 80 high gets a 40 by 40 icon whose bottom is at button.y + 40 - 20 =
        // button.y + 20, so the icon's middle sits on the button's middle.
        final float iconWidth = button.getHeight() * 0.5f;
        final CharSequence titleText = button.getText();
        final GlyphLayout titleGlyph = new GlyphLayout(button.getStyle().font, titleText);
        final float iconX;
        final float iconY;
        // The icon's left edge is the context's base size in from the button's left edge, whatever
        // the label text is.
        iconX = button.getX() + this.context.baseSize * 1.0f;
        iconY = button.getY() + button.getHeight() * 0.5f - iconWidth / 2;
        final Image iconImage = new Image(region);
        iconImage.setPosition(iconX, iconY);
        iconImage.setSize(iconWidth, iconWidth);
        // The icon covers part of the button, so it must not take touches, or clicks on that spot
        // would miss the button.
        iconImage.setTouchable(Touchable.disabled);
        iconImage.setColor(iconTint);
        // Added to the button's parent rather than the button, so it shares the coordinate space
        // in which getX and getY were read.
        button.getParent().addActor(iconImage);


    }

    @Override
    public void build(final Stage stage)
    {

        pad(context.margin);
        // Top padding is 2.5 times the margin, e.g. 50 for a margin of 20, leaving extra space
        // above the first button.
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
        iconTint = fontColor;

        Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGBA8888);// 1x1 pixel
        pixel.setColor(buttonColor);
        pixel.fill();
        pixel.dispose();

        for (int i = 1; i <= 4; i++)
        {
            String id = "editor_menu_but" + i;

            if ((i == 5 && gameState != null && gameState.board != null && gameState.board.hasNotes()))
            {
                id += "n";

            }


            // The leading spaces push the left-aligned label right, leaving blank room where
            // onShown later places the icon.
            final String buttonText = "      " + context.translate(id) + "  ";
            final TextButton but = new TextButton(buttonText, skin, "button_normal");

            // The returned style's font colors are then forced to the subtext color for both the
            // normal and the pressed state.
            TextButton.TextButtonStyle style = ButtonStyles.createStyle(but, ButtonStyles.ButtonStyle.STYLE_CUSTOM, this.context.getAssetLoader().controlsAtlas, buttonColor, borderColor, buttonColor);
            style.fontColor = fontColor;
            style.downFontColor = fontColor;
            but.getLabel().setAlignment(Align.left);
            // The id doubles as the actor name that onShown uses to find this button.
            but.setName(id);
            // The loop counter changes on each pass, so a final copy is captured for the click
            // listener.
            final int index = i;
            but.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // Entries 1 to 3 each call one screen action before closing; entry 4 only
                    // closes the dialog.
                    switch (index)
                    {
                        case 1:
                            screen.confirmClearAll();
                            hide();
                            break;
                        case 2:
                            screen.exportPuzzle();
                            hide();
                            break;
                        case 3:
                            screen.shareResult();
                            hide();
                            break;
                        default:
                            hide();
                            break;
                    }
                }
            });


            tb.row();
            tb.add(but).padTop(margin / 4).expand().fill();

        }
        container.add(scroll);
        // Horizontal scrolling is off and vertical scrolling on, so a tall list scrolls while the
        // width stays fixed.
        scroll.setScrollingDisabled(true, false);
    }

    @Override
    public void onShown(final Stage stage)
    {
        // Only the first three entries get icons; the fourth has none.
        addIconToButton("editor_menu_but1", context.getAssetLoader().controlsAtlas.findRegion("butbook"));
        addIconToButton("editor_menu_but2", context.getAssetLoader().controlsAtlas.findRegion("butexport"));
        addIconToButton("editor_menu_but3", context.getAssetLoader().controlsAtlas.findRegion("butshare"));
    }
}
