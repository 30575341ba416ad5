/*
 * Moves button rectangles so that one vertical band of the stage is stretched or squeezed into
 * another. Only each rectangle's y and height change.
 */
package app.ui;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class ButtonLayoutHelper {
    public static final ButtonLayoutHelper INSTANCE = new ButtonLayoutHelper();

    /**
     * Moves the rectangles in place so that the part of the stage height between fromLow and
     * fromHigh spreads over toLow..toHigh, e.g. to take the room an ad would use: with 0.15..1 to
     * 0.01..1, a rectangle at 0.15 moves down to 0.01 and one at 1 stays.
     */
    public void layout(Stage stage, float fromLow, float fromHigh, float toLow, float toHigh, Rectangle... rects) {
        float h = stage.getHeight();
        // fromHigh must differ from fromLow. In the 0.15..1 to 0.01..1 example the factor is 0.99
        // / 0.85, about 1.165, so a rectangle spanning 0.5..0.6 becomes about 0.418..0.534 and
        // grows in height as well; x and width stay.
        float factor = (toHigh - toLow) / (fromHigh - fromLow);
        for (Rectangle r : rects) {
            float y1 = toLow + (r.y / h - fromLow) * factor;
            float y2 = toLow + ((r.y + r.height) / h - fromLow) * factor;
            r.y = y1 * h;
            r.height = (y2 - y1) * h;
        }
    }
}
