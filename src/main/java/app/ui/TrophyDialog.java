/*
 * Builds a scrolling list from entries, which is kept by reference and read only when build runs.
 * The atlas supplies each trophy image by name, and the close button hides the dialog.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import java.util.ArrayList;

/**
 * The trophies won in the daily challenges: one row per month, with the trophy of its rating
 * ("trophy" plus the stars in the calendar atlas) and its label.
 */
public class TrophyDialog extends ModalDialog {
    final String closeText;
    final TextureAtlas atlas;
    final ArrayList<TrophyEntry> entries;

    public static class TrophyEntry {
        final int stars;
        final String label;

        public TrophyEntry(int stars, String label) {
            this.stars = stars;
            this.label = label;
        }
    }

    public TrophyDialog(Skin skin, String title, String closeText, TextureAtlas atlas, ArrayList<TrophyEntry> entries) {
        super(title, skin, "dialog");
        this.closeText = closeText;
        this.atlas = atlas;
        this.entries = entries;
    }

    public void build(final Stage stage) {
        // Example on a 480x800 stage: pad 19.2, icons 48 pixels square and labels 240 pixels wide.
        float pad = Math.min(stage.getWidth(), stage.getHeight()) * 0.04F;
        pad(pad);
        padTop(3.0F * pad);
        final Skin skin = getSkin();
        float iconSize = pad * 2.5F;
        float labelWidth = Math.min(stage.getWidth(), stage.getHeight()) * 0.5F;
        Table list = new Table(skin);
        for (TrophyEntry entry : entries) {
            // 3 stars looks up "trophy3". A missing region gives an empty image that still fills
            // its cell, so the labels stay lined up.
            TextureRegion region = atlas.findRegion("trophy" + entry.stars);
            Image icon = region == null ? new Image() : new Image(region);
            icon.setScaling(Scaling.fit);
            Label label = new Label(entry.label, skin);
            label.setAlignment(Align.left);
            list.add(icon).size(iconSize).pad(pad / 4);
            list.add(label).width(labelWidth).padLeft(pad / 2);
            list.row();
        }
        ScrollPane scroll = new ScrollPane(list, skin, "scrollpane_transparent");
        // Horizontal scrolling is off, so a long list scrolls only up and down.
        scroll.setScrollingDisabled(true, false);
        add(scroll).expand().fill();
        row();
        TextButton close = new TextButton(closeText, skin, "button_big");
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The close button is 1.5 times as wide and 1.3 times as high as the size it takes from
        // its text and style.
        add(close).size(close.getWidth() * 1.5F, close.getHeight() * 1.3F).padTop(pad);
    }
}
