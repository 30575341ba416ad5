/*
 * Builds and draws an overlay message with no actors involved. TextBuilder, filled in through its
 * nested Builder, holds the look, and show pairs it with one text and one duration in an Animator.
 * On each update call the Animator creates its batch and a one-pixel texture if needed, lays out
 * the text with the builder's font, draws a tinted box and the text, and then restores the font's
 * earlier state. The Animator reads the builder's fields again every frame, so a change to the
 * builder also shows on messages already made.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

/**
 * A short message shown over the screen (a toast). It is not on any stage: the screen calls
 * update every frame after drawing its stage, and update advances the time and draws the message
 * with its own batch, fading in and out, until its duration is over.
 */
public class Animator {

    /**
     * How long a message stays. seconds is the whole time, with the fade-in and fade-out included.
     */
    public enum Duration {
        LONG(3.5f);

        final float seconds;

        Duration(float seconds) {
            this.seconds = seconds;
        }
    }

    /**
     * Seconds each fade takes. A message is fully opaque only between FADE and duration minus
     * FADE.
     */
    private static final float FADE = 0.3f;

    private final TextBuilder builder;
    private final String text;
    private final float duration;
    /**
     * Seconds shown so far. Once it passes duration it stays there, and every later update returns
     * at once.
     */
    private float time = 0;
    /**
     * Null before the first drawn frame and again after the end. The one-pixel texture below is
     * made together with it and stretched to draw the box.
     */
    private SpriteBatch batch;
    private Texture pixel;

    Animator(TextBuilder builder, String text, Duration duration) {
        this.builder = builder;
        this.text = text;
        this.duration = duration.seconds;
    }

    /**
     * Advances the message by delta seconds and draws it; after its duration it draws nothing and
     * frees its batch.
     */
    public void update(float delta) {
        // The message has already finished, so no time is added and nothing is drawn.
        if (time > duration)
            return;
        time += delta;
        // The frame that crosses the end frees the batch and texture instead of drawing.
        if (time > duration) {
            dispose();
            return;
        }
        if (batch == null) {
            batch = new SpriteBatch();
            // A white 1x1 texture tinted by the batch colour and stretched gives a filled
            // rectangle of any colour and size.
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            pixel = new Texture(pixmap);
            pixmap.dispose();
        }
        // Worked alpha for duration 3.5: at time 0.15 it is 0.15 / 0.3 = 0.5 while fading in, at
        // 1.0 it is capped at 1, and at 3.35 the 0.15 seconds left give 0.5 again.
        float alpha = Math.min(1f, Math.min(time, duration - time) / FADE);
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        // Set every frame so the box and text use window pixels with the origin at the bottom
        // left, and follow any resize.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, screenWidth, screenHeight);

        BitmapFont font = builder.font;
        // Scale, markup and colour are saved here and put back after drawing, so other users of
        // the font see it unchanged.
        float oldScaleX = font.getData().scaleX;
        float oldScaleY = font.getData().scaleY;
        boolean oldMarkup = font.getData().markupEnabled;
        Color oldColor = new Color(font.getColor());
        // The shared font is scaled to the message size only while the message draws.
        float lineHeight = font.getLineHeight() / oldScaleY;
        if (builder.textSize > 0 && lineHeight > 0)
            font.getData().setScale(builder.textSize / lineHeight);
        // With markup off, square brackets in the text print as written and are not read as colour
        // tags.
        font.getData().markupEnabled = false;
        // Uses the already scaled line height, so padding 1 is half a line: a 40-pixel line gives
        // 20 pixels on each side.
        float pad = builder.padding * font.getLineHeight() / 2;
        // On a 1000-pixel-wide screen with widthRatio 0.9 and a pad of 20, the text may take 860
        // pixels before it wraps.
        float maxWidth = screenWidth * builder.widthRatio - 2 * pad;
        GlyphLayout layout = new GlyphLayout(font, text, builder.textColor, maxWidth, Align.center, true);
        // The box hugs short text. A wrapped message fills maxWidth plus padding, and the box is
        // always centred horizontally.
        float boxWidth = Math.min(layout.width, maxWidth) + 2 * pad;
        float boxHeight = layout.height + 2 * pad;
        float boxX = (screenWidth - boxWidth) / 2;
        float boxY = builder.offsetY;

        batch.begin();
        // Only the alpha fades; the background keeps its colour.
        batch.setColor(builder.backgroundColor.r, builder.backgroundColor.g, builder.backgroundColor.b,
                builder.backgroundColor.a * alpha);
        batch.draw(pixel, boxX, boxY, boxWidth, boxHeight);
        // Puts the batch tint back to plain white after the box; the text takes its colour from
        // the font instead.
        batch.setColor(Color.WHITE);
        font.setColor(builder.textColor.r, builder.textColor.g, builder.textColor.b, builder.textColor.a * alpha);
        // The y given is the top of the text, one pad below the top of the box. The text wraps at
        // the same width that sized the box.
        font.draw(batch, text, boxX + pad, boxY + boxHeight - pad, boxWidth - 2 * pad, Align.center, true);
        batch.end();

        font.setColor(oldColor);
        font.getData().setScale(oldScaleX, oldScaleY);
        font.getData().markupEnabled = oldMarkup;
    }

    /**
     * The null check makes a second call do nothing.
     */
    private void dispose() {
        if (batch != null) {
            batch.dispose();
            pixel.dispose();
            batch = null;
        }
    }

    /**
     * Holds the look of the messages; show makes a message with it.
     */
    public static class TextBuilder {
        BitmapFont font;
        Color backgroundColor = new Color(0.1f, 0.1f, 0.1f, 1f);
        Color textColor = Color.WHITE;
        /** Space around the text, in half lines of text. */
        float padding = 1f;
        /** Text height in pixels; 0 keeps the font's size. */
        int textSize = 0;
        /** Widest message as a fraction of the screen width. */
        float widthRatio = 0.9f;
        /** Distance of the message from the bottom of the screen, in pixels. */
        float offsetY = 0;

        /**
         * Nothing is drawn here; the caller must call update on the returned Animator every frame.
         */
        public Animator show(String text, Duration duration) {
            return new Animator(this, text, duration);
        }

        /**
         * Fills a single TextBuilder. build returns that same instance, so setters called after
         * build still change it and every Animator made from it.
         */
        public static class Builder {
            private final TextBuilder result = new TextBuilder();

            public Builder font(BitmapFont font) {
                result.font = font;
                return this;
            }

            public Builder backgroundColor(Color color) {
                result.backgroundColor = color;
                return this;
            }

            public Builder padding(float padding) {
                result.padding = padding;
                return this;
            }

            public Builder textColor(Color color) {
                result.textColor = color;
                return this;
            }

            public Builder textSize(int size) {
                result.textSize = size;
                return this;
            }

            public Builder widthRatio(float ratio) {
                result.widthRatio = ratio;
                return this;
            }

            public Builder offsetY(float offset) {
                result.offsetY = offset;
                return this;
            }

            public TextBuilder build() {
                return result;
            }
        }
    }
}
