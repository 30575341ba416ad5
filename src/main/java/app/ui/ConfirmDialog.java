/*
 * Shows a modal yes/no prompt with a message and two buttons of the same size. Yes runs the
 * ConfirmListener, if there is one, and then hides the dialog; no only hides it. All spacing
 * scales with the smaller side of the stage, so the layout fits either orientation.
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

public class ConfirmDialog extends ModalDialog {
    String message;
    String cancelText;
    String confirmText;

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * This is read in build, which runs on each show, so a change takes effect on the next show.
     */
    public String buttonStyleName = "button_normal";
    ConfirmListener callback = null;

    public ConfirmDialog(Skin skin, String title, String message,
                         String yesText, String noText, ConfirmListener callback) {
        super(title, skin, "dialog");
        this.message = message;
        this.confirmText = yesText;
        this.cancelText = noText;
        this.callback = callback;
    }

    public void build(final Stage stage) {
        // On an 800x480 stage, pad is 24 and the top padding is 72, which leaves room for the
        // title.
        float pad = Math.min(stage.getWidth(), stage.getHeight()) * 0.05F;
        pad(pad);
        padTop(3.0F * pad);
        final Skin skin = getSkin();
        Table guiMessage = new Table(skin);
        add(guiMessage).expand().fill();
        row();
        Table guiButtons = new Table(skin);
        add(guiButtons);
        Label labMessage = new Label(this.message, skin);
        ActorUtil.setupLabel(labMessage, guiMessage.add(labMessage));
        Button btYes = new TextButton(confirmText, skin, buttonStyleName);
        btYes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (callback != null)
                    callback.onConfirm();
                // The callback runs before the fade-out starts, while the dialog is still on the
                // stage.
                ConfirmDialog.this.hide();
            }
        });
        // On a 480-pixel short side each button is 120 wide.
        float btWidth = Math.min(stage.getWidth(), stage.getHeight()) * 0.25F;
        guiButtons.add(btYes).size(btWidth, btYes.getHeight() * 1.3F).padTop(pad).expand().padRight(pad / 2.0F);
        Button btNo = new TextButton(cancelText, skin, buttonStyleName);
        btNo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ConfirmDialog.this.hide();
            }
        });
        // The no button also uses the yes button's height, so both buttons come out the same size.
        guiButtons.add(btNo).size(btWidth, btYes.getHeight() * 1.3F).padTop(pad).expand();
    }

}
