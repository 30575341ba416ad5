/*
 * Offers the premium upgrade in a modal dialog. The bought flag is read once from hasFeature at
 * construction and picks the message and whether purchase controls are built. build keeps the
 * purchase button so refreshPrice can later add the store price to its text. Once the dialog is
 * shown, refreshPrice repeats every half second for as long as the dialog stays on a stage.
 */
package app.game;

import app.ui.ActorUtil;
import app.ui.ModalDialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

public class PremiumDialog extends ModalDialog {

    public String buttonStyleName = "button_normal";

    boolean bought = false;

    TextButton priceButton = null;

    MainGame game;
    GameContext context;

    public PremiumDialog(MainGame game) {
        super(game.context.translate("buy_premium_title"), game.context.getSkin(), "dialog");
        this.game = game;
        this.context = game.context;
        bought = context.hasFeature();
    }

    /**
     * Without a platform, or with the store unavailable, this calls unlockPremium. Otherwise it
     * writes the prem01 price into the purchase button, keeping the plain label while getPrice
     * returns null.
     */
    private void refreshPrice() {
        if (game.platform == null || !game.platform.isStoreAvailable()) {
            context.unlockPremium();
        } else if (priceButton != null) {
            String price = game.platform.getPrice("prem01");
            if (price != null) {
                priceButton.setText(context.translate("buy_premium_button1") + " (" + price + ")");
            }
        }
        // repeat
        if (getStage() != null) {
            addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    refreshPrice();
                }
            })));
        }
    }

    @Override
    public void build(Stage stage) {
        // The padding unit is 5% of the smaller stage side: 720 by 1280 gives 36.
        float dp5 = Math.min(stage.getWidth(), stage.getHeight()) * 0.05f;

        pad(dp5);
        padTop(dp5 * 2);

        Skin skin = getSkin();

        // top content
        final Table content = new Table(skin);
        add(content).expand().fill();

        row();

        // buttons
        final Table buttons = new Table(skin);
        add(buttons);

        float iconSize = context.baseSize * 8;
        Image icon = new Image(context.getAssetLoader().getControlsRegion("icon_premium"));
        icon.setScaling(Scaling.fit);
        content.add(icon).size(iconSize, iconSize);
        content.row();

        final Label message = new Label(context.translate(bought ? "buy_premium_text2" : "buy_premium_text1"), skin);
        ActorUtil.setupLabel(message, content.add(message));

        if (!bought) {

            // The restore label appears only on iOS; a tap turns it darker grey and asks the
            // platform to restore purchases.
            if (context.isIos) {
                Label restore = new Label(context.translate("buy_premium_restore"), skin);
                restore.setColor(Color.LIGHT_GRAY);
                buttons.add(restore).padTop(dp5).expand().padRight(dp5 / 2);
                buttons.row();
                restore.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        restore.setColor(Color.GRAY);
                        game.platform.restorePurchases();
                    }
                });
            }

            TextButton btn1 = new TextButton("    " + context.translate("buy_premium_button1") + "    ", skin, buttonStyleName);
            btn1.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.platform.purchase("prem01");
                }
            });
            buttons.add(btn1).padTop(dp5).expand().padRight(dp5 / 2);
            buttons.row();

            // Kept so refreshPrice can update its text; it stays null when bought is true.
            priceButton = btn1;

        }

        TextButton btn2 = new TextButton(context.translate("buy_premium_button2"), skin, buttonStyleName);
        btn2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        buttons.add(btn2).padTop(dp5).expand();
    }

    @Override
    public void onShown(Stage stage) {
        // Price refreshing runs only while premium is not bought.
        if (!bought) {
            refreshPrice();
        }
    }

}
