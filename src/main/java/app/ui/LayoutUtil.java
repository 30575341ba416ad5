/*
 * Static layout helpers; the inset and key methods always return fixed values.
 */
package app.ui;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Rectangles given as fractions of the stage: x1..x2 of its width, y1..y2 of its height.
 */
public class LayoutUtil {

    public static Rectangle rect(Stage stage, float x1, float x2, float y1, float y2) {
        float w = stage.getWidth();
        float h = stage.getHeight();
        // Example: on an 800x1200 stage, x 0.1..0.9 and y 0.5..0.75 give x 80, y 600, a width of
        // 640 and a height of 300.
        return new Rectangle(x1 * w, y1 * h, (x2 - x1) * w, (y2 - y1) * h);
    }

    /** Extra width for edge-to-edge strips; the screens here have no cut-outs. */
    public static float horizontalInset() {
        return 0;
    }

    /** Extra height for edge-to-edge strips; the screens here have no cut-outs. */
    public static float verticalInset() {
        return 0;
    }

    /** Keys other than Back/Escape have no screen-wide meaning; they are left to propagate. */
    public static boolean handleKey(InputEvent event) {
        return false;
    }
}
