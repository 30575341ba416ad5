/*
 * A modal dialog that lists five tappable size pictures in rows of three inside a scroll pane,
 * with a close button below. Each picture button reports its own captured size to the listener and
 * then hides the dialog; the close button only hides it. The framed entry is read from the
 * settings when build runs.
 */
package app.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.game.GameContext;
import app.ui.ActorFactory;
import app.ui.ModalDialog;

/**
 * Picks the font size, 1 (smallest) to 5, each shown by its "fontsize" picture; the current size
 * is framed. A tap reports the size and closes the dialog.
 */
public class ValuePicker extends ModalDialog {
    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = 5;

    public interface ValueListener {
        void onSelected(int result);
    }

    /**
     * Supplies the margin, the translations, the settings and the art the buttons use.
     */
    final GameContext context;
    /**
     * May be null; a tap then only closes the dialog.
     */
    final ValueListener listener;

    public ValuePicker(GameContext context, ValueListener listener) {
        super(context.translate("window_settings_fontsize"), context.getSkin(), "dialog");
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void build(Stage stage) {
        pad(context.margin);
        // The larger top padding is where the window draws its title.
        padTop(3 * context.margin);
        Skin skin = getSkin();
        Table items = new Table(skin);
        // Each button is a square of round(5 × margin), e.g. 50 for a margin of 10.
        float size = Math.round(5 * context.margin);
        int current = context.getSettings().fontSize;
        for (int value = MIN_VALUE; value <= MAX_VALUE; value++) {
            // A new row starts before sizes 1 and 4, giving rows 1-3 and 4-5.
            if ((value - MIN_VALUE) % 3 == 0)
                items.row();
            // Needed because the loop variable changes and cannot be captured by the listener.
            final int result = value;
            ImageButton button = new ImageButton(new TextureRegionDrawable(context.getAssetLoader().getControlsRegion("fontsize" + value)));
            if (value == current)
                button.getStyle().up = ActorFactory.createDrawable(0xffffff40);
            button.pad(context.margin / 2);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null)
                        listener.onSelected(result);
                    hide();
                }
            });
            items.add(button).size(size, size).pad(context.margin / 4);
        }
        ScrollPane scroller = new ScrollPane(items, skin);
        // Scroll bars drawn over the content take no layout space.
        scroller.setScrollbarsOnTop(true);
        add(scroller).expand().fill();
        row();
        TextButton close = new TextButton(context.translate("but_label_close"), skin, "button_big");
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The close button gets 1.5 times its natural width and 1.3 times its natural height.
        add(close).size(close.getWidth() * 1.5f, close.getHeight() * 1.3f).padTop(context.margin);
    }
}
