/*
 * Gives a text button a style of its own: a copy of its current style with generated nine-patch
 * boxes for up and down, no hover or checked images, and one font colour for all states. box makes
 * the images and createStyle installs the style and returns it. apply does the same when the
 * caller does not need the style, and setFontScale changes only the size of the label text.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

/**
 * Recolours text buttons. STYLE_CUSTOM draws a flat box in the fill colour edged with the second
 * colour, and the second colour fills it while pressed.
 */
public class ButtonStyles {
    public static final ButtonStyles INSTANCE = new ButtonStyles();

    public enum ButtonStyle {
        STYLE_CUSTOM
    }

    /**
     * Edge thickness in pixels of the generated boxes, and also the nine-patch's fixed border.
     */
    private static final int EDGE = 3;

    private static NinePatchDrawable box(Color fill, Color edge) {
        // Builds a 12x12 pixmap: a 3-pixel edge ring around a 6x6 fill. The nine-patch keeps the
        // 3-pixel borders as they are and stretches only the centre, so the edge stays 3 pixels
        // wide at any button size.
        Pixmap pixmap = new Pixmap(4 * EDGE, 4 * EDGE, Pixmap.Format.RGBA8888);
        pixmap.setColor(edge);
        pixmap.fill();
        pixmap.setColor(fill);
        pixmap.fillRectangle(EDGE, EDGE, 2 * EDGE, 2 * EDGE);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return new NinePatchDrawable(new NinePatch(texture, EDGE, EDGE, EDGE, EDGE));
    }

    /**
     * Installs a copy of the button's style with the new look and returns it, so later changes to
     * the returned style (e.g. its fontColor) show on the button. The controls atlas is taken for
     * styles drawn from it; STYLE_CUSTOM needs none of its regions.
     */
    public static TextButton.TextButtonStyle createStyle(TextButton button, ButtonStyle style, TextureAtlas atlas,
                                                         Color fill, Color edge, Color font) {
        // Copying first keeps the skin's shared style unchanged for the other buttons that use it.
        TextButton.TextButtonStyle result = new TextButton.TextButtonStyle(button.getStyle());
        result.up = box(fill, edge);
        // Passing the edge colour as both colours gives a solid block, which is the pressed look.
        result.down = box(edge, edge);
        // With these set to null, hover and checked fall back to the up image and to fontColor.
        result.over = null;
        result.checked = null;
        result.fontColor = font;
        result.downFontColor = font;
        result.overFontColor = null;
        button.setStyle(result);
        return result;
    }

    public static void apply(TextButton button, ButtonStyle style, TextureAtlas atlas, Color fill, Color edge, Color font) {
        createStyle(button, style, atlas, fill, edge, font);
    }

    public static void setFontScale(TextButton button, float scale) {
        button.getLabel().setFontScale(scale);
    }
}
