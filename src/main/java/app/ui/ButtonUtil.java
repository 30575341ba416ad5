/*
 * Adds decoration children to a TextButton, placing them from the button's size at the time of the
 * call.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

/**
 * Puts icons and labels on a button as its children. Positions are fractions of the button's
 * width and height where the child's centre goes; the children let touches through to the button.
 */
public class ButtonUtil {

    /** A square icon sizeFraction of the button height; a null region gives an empty image. */
    public static Image addIcon(TextButton button, TextureRegion region, float sizeFraction, float xFraction, float yFraction) {
        Image icon = region == null ? new Image() : new Image(region);
        // The button must already have its final size. Size and position are computed once from it
        // and do not follow later resizing. For example, a 100-pixel-high button with sizeFraction
        // 0.5 gets a 50x50 icon.
        float size = button.getHeight() * sizeFraction;
        icon.setSize(size, size);
        // Align.center makes the given point the icon's centre, so fractions of 0.5 and 0.5 put it
        // in the middle of the button.
        icon.setPosition(button.getWidth() * xFraction, button.getHeight() * yFraction, Align.center);
        icon.setTouchable(Touchable.disabled);
        button.addActor(icon);
        return icon;
    }

    public static Label addLabel(TextButton button, String text, Skin skin, String styleName, float xFraction, float yFraction, int align) {
        Label label = new Label(text, skin, styleName);
        // align places the text inside the label's own box. The box itself is centred on the
        // fraction point below, again using the button's current size.
        label.setAlignment(align);
        label.setPosition(button.getWidth() * xFraction, button.getHeight() * yFraction, Align.center);
        label.setTouchable(Touchable.disabled);
        button.addActor(label);
        return label;
    }
}
