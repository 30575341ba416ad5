/*
 * Shows a modal level chooser: build fills a vertically scrolling list with a help label and nine
 * themed buttons, eight levels and a back button, each named by its translation key. Once the
 * dialog is on a stage, onShown finds the eight level buttons by name and lays an icon over the
 * left of each. Choosing a level passes its number as a string to the optional listener and hides
 * the dialog; back only hides it; tapping the help text opens a DifficultyDialog.
 */
package app.game;

import app.ui.ButtonStyles;
import app.ui.ModalDialog;
import app.ui.OrientationListener;
import app.common.util.StringUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class LevelDialog extends ModalDialog {

    Color textColor = Color.WHITE;
    GameContext context;
    OrientationListener listener;

    public LevelDialog(GameContext context, OrientationListener listener) {
        super(context.translate("level_title"), context.getSkin(), "dialog");
        this.context = context;
        this.listener = listener;
    }

    /**
     * Lays icon over the left part of the named button. It returns silently on an empty name, a
     * null icon or no actor with that name, and the dialog must be on a stage because the search
     * starts from the stage root. The icon is a third of the button width and keeps the region's
     * aspect ratio: a 64x32 region on a 300-wide button gives 99 by 49.5, centred vertically and
     * set baseSize in from the button's left edge.
     */
    private void addIconToButton(final String name, final TextureRegion icon) {
        if (StringUtils.isEmpty(name) || icon == null) {
            return;
        }
        TextButton button = getStage().getRoot().findActor(name);
        if (button == null) {
            return;
        }
        float ratio = icon.getRegionWidth() / (float) icon.getRegionHeight();
        float iconWidth = button.getWidth() * 0.33f;
        float iconHeight = iconWidth / ratio;
        CharSequence str = button.getText();
        GlyphLayout glyphLayout = new GlyphLayout(button.getStyle().font, str);
        float ix = button.getX() + context.baseSize * 1;
        float iy = button.getY() + button.getHeight() * 0.5f - iconHeight / 2;
        // The image goes into the button's parent, whose coordinates the button's x and y are in,
        // and ignores touches so taps still reach the button below.
        Image image = new Image(icon);
        image.setPosition(ix, iy);
        image.setSize(iconWidth, iconHeight);
        image.setTouchable(Touchable.disabled);
        button.getParent().addActor(image);
    }

    @Override
    public void build(Stage stage) {

        pad(context.margin);
        padTop(context.margin * 2.5f);

        Skin skin = getSkin();

        // top content
        final Table content = new Table(skin);
        add(content).expand().fill();

        // main
        final Table main = new Table(skin);
        ScrollPane scrollPane = new ScrollPane(main, skin, "scrollpane_transparent");

        // bgBack takes the theme text colour and textColor the sub-text colour; both, with the
        // frame colour, feed each button's style.
        Color bgBack = context.getSettings().getTheme().textColors.text;
        Color textColor = context.getSettings().getTheme().textColors.subText;
        Color sepColor = context.getSettings().getTheme().panelColors.frame;

        this.textColor = textColor;

        Pixmap pmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pmap.setColor(bgBack);
        pmap.fill();
        pmap.dispose();

        Label helpLabel = new Label(context.translate("levels_help"), skin, "label_small");
        helpLabel.setWrap(true);
        helpLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new DifficultyDialog(context).showCentered(stage);
            }
        });
        main.row();
        main.add(helpLabel).padTop(context.margin / 4).padBottom(context.margin / 4).expand().fill();

        for (int i = 1; i <= 9; i++) {
            String key = "level" + i;
            // The ninth entry is the back button, keyed label_back instead of level9.
            if (i == 9) key = "label_back";
            // The leading spaces push the left-aligned label to the right, leaving room for the
            // icon that onShown adds.
            final TextButton button = new TextButton("                 " + context.translate(key) + "    ", skin, "button_normal");
            final int level = i;
            TextButton.TextButtonStyle buttonStyle = ButtonStyles.createStyle(button, ButtonStyles.ButtonStyle.STYLE_CUSTOM, context.getAssetLoader().controlsAtlas, bgBack, sepColor, bgBack);
            buttonStyle.fontColor = textColor;
            buttonStyle.downFontColor = textColor;
            button.getLabel().setAlignment(Align.left);
            // The name is the translation key, so addIconToButton can find the level buttons with
            // findActor.
            button.setName(key);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (LevelDialog.this.listener != null) {
                        // Only levels 1 to 8 reach the listener; the back entry, number 9, just
                        // hides the dialog.
                        if (level >= 1 && level <= 8) {
                            LevelDialog.this.listener.onChange("" + level);
                        }
                    }
                    hide();
                }
            });
            main.row();
            main.add(button).padTop(context.margin / 4).expand().fill();
        }
        content.add(scrollPane);
        // Only horizontal scrolling is disabled, so the list scrolls vertically.
        scrollPane.setScrollingDisabled(true, false);
    }

    @Override
    public void onShown(Stage stage) {
        // This runs after showing because addIconToButton needs the laid-out buttons on the stage;
        // the back button gets no icon.
        for (int i = 1; i <= 8; i++) {
            addIconToButton("level"+i, context.getAssetLoader().controlsAtlas.findRegion("level"+i));
        }
    }

}
