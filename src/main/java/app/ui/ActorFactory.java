/*
 * Every solid shape shares one 1 x 1 white texture made on first use. createDrawable tints a fresh
 * sprite over it, and the image helpers size and place Images over it or over a given region or
 * pixmap.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Plain actors for boards and toolbars. Solid shapes are a white pixel tinted with the actor
 * colour, so callers may recolour them with setColor. Methods taking a centre place the actor's
 * middle on (cx, cy); the others take the lower-left corner.
 */
public class ActorFactory {

    /**
     * Created on first use and then reused by every shape.
     */
    private static Texture whitePixel;

    private static Texture pixel() {
        if (whitePixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            whitePixel = new Texture(pixmap);
            // The texture holds its own copy of the pixels, so the pixmap can be freed at once.
            pixmap.dispose();
        }
        return whitePixel;
    }

    /** A drawable filled with one RGBA8888 colour, e.g. 0x20202080 for a half-clear dark grey. */
    public static SpriteDrawable createDrawable(int rgba8888) {
        // A new sprite per call, so one drawable's tint never changes another's.
        Sprite sprite = new Sprite(pixel());
        // Color(int) reads the value as RGBA8888, with red in the top byte and alpha in the
        // lowest.
        sprite.setColor(new Color(rgba8888));
        return new SpriteDrawable(sprite);
    }

    public static Image colorBlock(Color color, float x, float y, float w, float h) {
        Image image = new Image(pixel());
        image.setColor(color);
        image.setBounds(x, y, w, h);
        return image;
    }

    public static Image colorImage(Color color, float cx, float cy, float w, float h) {
        // Shifts by half the size, e.g. centre (50, 50) with 20 x 10 gives corner (40, 45).
        return colorBlock(color, cx - w / 2, cy - h / 2, w, h);
    }

    public static Actor colorRect(Color color, Rectangle bounds) {
        return colorBlock(color, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public static Image pixmapImage(Pixmap pixmap, float x, float y, float w, float h) {
        // Each call uploads a new texture from the pixmap.
        Image image = new Image(new Texture(pixmap));
        image.setBounds(x, y, w, h);
        return image;
    }

    public static Actor regionImage(TextureRegion region, float cx, float cy, float w, float h) {
        Image image = new Image(region);
        image.setSize(w, h);
        image.setPosition(cx, cy, Align.center);
        return image;
    }

    /** Four bars of the given thickness along the inside of the rectangle (x1, y1)-(x2, y2). */
    public static Image[] borderImages(Color color, float x1, float y1, float x2, float y2, float thickness) {
        float w = x2 - x1;
        float h = y2 - y1;
        // The order is bottom, top, left, right, and the side bars span the full height, so the
        // corners are covered twice. For (0, 0)-(100, 50) with thickness 2, the top bar starts at
        // y 48 and the right bar at x 98.
        return new Image[] {
                colorBlock(color, x1, y1, w, thickness),
                colorBlock(color, x1, y2 - thickness, w, thickness),
                colorBlock(color, x1, y1, thickness, h),
                colorBlock(color, x2 - thickness, y1, thickness, h) };
    }
}
