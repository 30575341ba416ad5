/*
 * Builds a one-label table in which only the text width is fixed, so the wrapped label decides the
 * row's height.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * A wrapped explanation under a settings row; its height follows the text.
 */
public class DescriptionRow extends Table {

    public DescriptionRow(Skin skin) {
        super(skin);
        setTouchable(Touchable.enabled);
    }

    public void setup(float width, float height, String text, Drawable background) {
        clearChildren();
        if (background != null)
            setBackground(background);
        // height only sets the padding: 100 gives 10 pixels around a label that is the width minus
        // 20.
        float pad = height * 0.1f;
        Label label = new Label(text, getSkin(), "label_small");
        label.setWrap(true);
        label.setAlignment(Align.left);
        add(label).width(Math.max(1, width - 2 * pad)).pad(pad);
    }
}
