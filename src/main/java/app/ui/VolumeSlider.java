/*
 * Places the slider and label by absolute bounds in the table. createSlider builds both and
 * returns the slider so the caller can add listeners; setLevel and updateLabel need it to have run
 * first.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * A 0..100 slider with its value shown beside it.
 */
public class VolumeSlider extends Table {
    private Slider slider;
    private Label label;

    public VolumeSlider(Skin skin) {
        super(skin);
    }

    /** Lays out a slider of the skin's "default-horizontal" style and its value for width x height. */
    public Slider createSlider(float width, float height, Drawable background, float labelWidth) {
        clearChildren();
        if (background != null)
            setBackground(background);
        // Example: 400 by 40 with labelWidth 60 gives a gap of 10, the slider at 10..320 and the
        // label at 330..390.
        float gap = height * 0.25f;
        slider = new Slider(0, 100, 1, false, getSkin());
        slider.setBounds(gap, 0, Math.max(1, width - labelWidth - 3 * gap), height);
        label = new Label("", getSkin(), "label_small");
        label.setAlignment(Align.right);
        label.setBounds(width - labelWidth - gap, 0, labelWidth, height);
        addActor(slider);
        addActor(label);
        return slider;
    }

    public void setLevel(float value) {
        slider.setValue(value);
        updateLabel(value);
    }

    public void updateLabel(float value) {
        // Rounds to a whole percent, so 49.5 shows as "50%".
        label.setText(Math.round(value) + "%");
    }
}
