/*
 * Static helpers size and measure labels and test hits; placeActor is the one instance method and
 * is reached through INSTANCE.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class ActorUtil {
    public static final ActorUtil INSTANCE = new ActorUtil();

    /**
     * Makes a dialog's message wrap, centred, in a cell 80% of the shorter screen side wide.
     */
    public static void setupLabel(Label label, Cell<Label> cell) {
        label.setWrap(true);
        label.setAlignment(Align.center);
        // Uses the screen size in pixels, e.g. 720 x 1280 gives a 576-wide cell.
        cell.width(Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) * 0.8f);
    }

    /** Shrinks the label's font scale until its text fits in maxWidth. */
    public static void fitWidth(Label label, float maxWidth) {
        float width = label.getPrefWidth();
        // Only ever shrinks: a label whose text already fits, or is empty, keeps its scale. A
        // preferred width of 200 fitted into 150 turns scale 1 into 0.75.
        if (width > maxWidth && width > 0) {
            label.setFontScale(label.getFontScaleX() * maxWidth / width);
            // Resizes to the new preferred size, which the scale change has just altered.
            label.setSize(label.getPrefWidth(), label.getPrefHeight());
        }
    }

    /**
     * Whether the local point (x, y) lies on the actor, allowing tolerance times its size outside
     * each edge: with 0.2, a 100 wide actor accepts x from -20 to 120.
     */
    public static boolean isInside(float x, float y, Actor actor, float tolerance) {
        float w = actor.getWidth();
        float h = actor.getHeight();
        return x >= -w * tolerance && x <= w * (1 + tolerance) && y >= -h * tolerance && y <= h * (1 + tolerance);
    }

    /** Height of one line of the label's text. */
    public static float textHeight(Label label) {
        // Ignores wrapping, so a label wrapped over several lines is taller than this.
        return label.getStyle().font.getLineHeight() * label.getFontScaleY();
    }

    /** Height of the label's text, wrapped at wrapWidth when it is above 0. */
    public static float measureHeight(Label label, float wrapWidth) {
        if (wrapWidth > 0)
            label.setWidth(wrapWidth);
        // Invalidating makes the label recompute its layout, so getPrefHeight reflects the new
        // width.
        label.invalidate();
        return label.getPrefHeight();
    }

    /**
     * Fits the image into the area keeping its aspect, centres it, then moves it up by shiftY
     * times its height (down when negative).
     */
    public void placeActor(Image actor, Rectangle area, float shiftY) {
        float w = actor.getPrefWidth();
        float h = actor.getPrefHeight();
        // Uses the smaller ratio so the image fits both ways; an image with no size keeps scale 1.
        float scale = (w > 0 && h > 0) ? Math.min(area.width / w, area.height / h) : 1;
        actor.setSize(w * scale, h * scale);
        // A 40 x 40 image in a 100 x 50 area scales by 1.25 to 50 x 50 and sits 25 in from the
        // left; shiftY 0.1 then lifts it by 5.
        actor.setPosition(area.x + (area.width - actor.getWidth()) / 2,
                area.y + (area.height - actor.getHeight()) / 2 + shiftY * actor.getHeight());
    }
}
