/*
 * Builds a modal language picker. build lays out a scrollable grid of image buttons, one for each
 * region of the language atlas, with a close button below it. Clicking an icon sets the context
 * locale to that region's name, tells the optional listener with the key "language" and hides the
 * dialog. The close button only hides the dialog.
 */
package app.game;

import app.ui.ModalDialog;
import app.ui.OrientationListener;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

public class LanguageDialog extends ModalDialog {

    GameContext context;
    OrientationListener listener;

    public LanguageDialog(GameContext context, OrientationListener listener) {
        super(context.translate("window_language_title"), context.getSkin(), "dialog");
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void build(Stage stage) {

        // Top padding is three times the side padding, so a margin of 10 gives 10 on the sides and
        // 30 on top.
        pad(context.margin);
        padTop(context.margin * 3);

        Skin skin = getSkin();

        // top content
        final Table content = new Table(skin);
        add(content).expand().fill();

        row();

        // buttons
        final Table buttons = new Table(skin);
        add(buttons);

        // icons
        final Table icons = new Table(skin);
        // Icons are square, six margins to a side, rounded to whole pixels.
        final float size = Math.round(context.margin * 6);
        Array<TextureAtlas.AtlasRegion> regions = context.getAssetLoader().langAtlas.getRegions();
        for (int i = 0; i < regions.size; i++) {

            // A new row starts before every even index, which gives two icons per row; five
            // regions make rows of 2, 2 and 1.
            if (i % 2 == 0) {
                icons.row().colspan(2);
            }

            // The region name is used both to fetch the image and as the locale passed to
            // setLocale, so each region name must be a value setLocale accepts.
            final String name = regions.get(i).name;
            TextureRegion image = context.getAssetLoader().getLangRegion(name);
            ImageButton btn = new ImageButton(new TextureRegionDrawable(image));
            btn.pad(context.margin);
            btn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    context.setLocale(name);
                    // The listener is optional; with null the locale still changes and the dialog
                    // still hides.
                    if (LanguageDialog.this.listener != null) {
                        LanguageDialog.this.listener.onChange("language");
                    }
                    hide();
                }
            });
            icons.add(btn).size(size, size);

        }
        ScrollPane scroller = new ScrollPane(icons, skin);
        scroller.setScrollbarsOnTop(true);
        content.add(scroller);

        TextButton closeButton = new TextButton(context.translate("but_label_close"), skin, "button_big");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The close button is sized to 1.5 times its own width and 1.3 times its own height.
        buttons.add(closeButton).size(closeButton.getWidth() * 1.5f, closeButton.getHeight() * 1.3f).padTop(context.margin);

    }

}
