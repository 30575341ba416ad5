/*
 * Builds a two-column card: the icon cell on the left, and a nested table with the title over the
 * message on the right. setContent builds it and setup only forwards to it. setIcon swaps just the
 * icon and needs the image that setContent creates.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * A card with an icon at the left and a title over a wrapped description. It is at least the
 * given height and grows with its text.
 */
public class HintCard extends Table {
    private Image icon;

    public HintCard(Skin skin) {
        super(skin);
        setTouchable(Touchable.enabled);
    }

    public void setContent(float width, float height, TextureRegion region, String title, String message, Drawable background) {
        clearChildren();
        if (background != null)
            setBackground(background);
        // Example with width 600 and height 100: icon 60, pad 10 and a text column of 510, since
        // 60 + 20 of pad + 510 + 10 = 600.
        float iconSize = height * 0.6f;
        float pad = height * 0.1f;
        icon = new Image();
        icon.setScaling(Scaling.fit);
        setIcon(region);
        Label titleLabel = new Label(title, getSkin());
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.left);
        Label messageLabel = new Label(message, getSkin(), "label_small");
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.left);
        float textWidth = Math.max(1, width - iconSize - 3 * pad);
        Table text = new Table();
        text.add(titleLabel).width(textWidth).left();
        text.row();
        text.add(messageLabel).width(textWidth).left();
        // Aligned to the top, so the icon stays by the title when long text makes the card taller.
        add(icon).size(iconSize).pad(pad).top();
        // minHeight of height minus pad, plus the two half pads, keeps the card at least height
        // tall; longer text makes it grow.
        add(text).width(textWidth).padRight(pad).padTop(pad / 2).padBottom(pad / 2).minHeight(height - pad);
    }

    public void setup(float width, float height, TextureRegion region, String title, String description, Drawable background) {
        setContent(width, height, region, title, description, background);
    }

    public void setIcon(TextureRegion region) {
        icon.setDrawable(region == null ? null : new TextureRegionDrawable(region));
    }
}
