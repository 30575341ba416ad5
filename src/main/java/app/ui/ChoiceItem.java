/*
 * Lays out one row with its label and icon placed by absolute bounds rather than table cells.
 * setup must therefore be given the row's size and run again when that size changes; refresh only
 * swaps the text and icon afterwards.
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
 * One row of a choice list: its text at the left and an icon showing the current state at the
 * right. The whole row takes the taps.
 */
public class ChoiceItem extends Table {
    private Label label;
    private Image icon;

    public ChoiceItem(Skin skin) {
        super(skin);
        setTouchable(Touchable.enabled);
    }

    /**
     * Lays the row out for width x height: the text wraps in what the icon leaves free. iconSize 0
     * or less fits the icon to the row height.
     */
    public void setup(float width, float height, String text, TextureRegion region, Drawable background, float iconSize) {
        clearChildren();
        // A null background keeps whatever background the row already had.
        if (background != null)
            setBackground(background);
        // Example: height 100 with iconSize 0 gives an 80-pixel icon and 20-pixel gaps. On a
        // 500-wide row the label spans 20..380 and the icon 400..480, centred vertically.
        float size = Math.min(iconSize > 0 ? iconSize : height * 0.8f, height);
        float gap = height * 0.2f;
        label = new Label(text, getSkin());
        label.setWrap(true);
        label.setAlignment(Align.left);
        // At least 1, so a very narrow row still gets a positive label width.
        label.setBounds(gap, 0, Math.max(1, width - size - 3 * gap), height);
        icon = new Image();
        icon.setScaling(Scaling.fit);
        if (region != null)
            icon.setDrawable(new TextureRegionDrawable(region));
        icon.setBounds(width - size - gap, (height - size) / 2, size, size);
        addActor(label);
        addActor(icon);
    }

    /**
     * Needs setup first, since setup creates the label and icon. A null region empties the icon.
     */
    public void refresh(String text, TextureRegion region) {
        label.setText(text);
        icon.setDrawable(region == null ? null : new TextureRegionDrawable(region));
    }
}
