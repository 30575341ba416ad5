/*
 * Builds a one-button dialog on ModalDialog. The constructor stores the text and callback, build
 * fills in the content for a given stage, and the hide override ties every way of closing to the
 * callback.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A message with one button. However it is closed (button, X, Back, a tap outside), the callback
 * runs after hide starts.
 */
public class MessageDialog extends ModalDialog {
    String message;
    String buttonText;
    Callback callback;

    public interface Callback {
        void onClose();
    }

    public MessageDialog(Skin skin, String title, String message, String buttonText, Callback callback) {
        super(title, skin, "dialog");
        this.message = message;
        this.buttonText = buttonText;
        this.callback = callback;
    }

    public void build(final Stage stage) {
        // Sized from the shorter stage side: a 480x800 stage gives 24 pixels of padding, 72 at the
        // top for the title, and a 120-pixel-wide button.
        float pad = Math.min(stage.getWidth(), stage.getHeight()) * 0.05F;
        pad(pad);
        padTop(3.0F * pad);
        final Skin skin = getSkin();
        Table guiMessage = new Table(skin);
        add(guiMessage).expand().fill();
        row();
        Label labMessage = new Label(this.message, skin);
        ActorUtil.setupLabel(labMessage, guiMessage.add(labMessage));
        Button btClose = new TextButton(buttonText, skin, "button_normal");
        btClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        float btWidth = Math.min(stage.getWidth(), stage.getHeight()) * 0.25F;
        // The button is 1.3 times the height it takes from its text and style.
        add(btClose).size(btWidth, btClose.getHeight() * 1.3F).padTop(pad);
    }

    @Override
    public void hide() {
        // The callback runs on each call of hide, after super.hide, and is skipped when it is
        // null.
        super.hide();
        if (callback != null) {
            callback.onClose();
        }
    }
}
