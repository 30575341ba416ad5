package app.ui;

import com.badlogic.gdx.graphics.Color;

public class ColorUtils {
    public static final ColorUtils INSTANCE = new ColorUtils();

    /**
     * A new colour with red, green and blue multiplied by factor and the alpha kept, so the shared
     * theme colours passed in stay unchanged.
     */
    public static Color shade(Color color, float factor) {
        return new Color(Math.min(1f, color.r * factor), Math.min(1f, color.g * factor),
                Math.min(1f, color.b * factor), color.a);
    }
}
