/*
 * Shows the full help text in a modal dialog, with an animated picture above it and the program
 * name and version appended, all in a scroll pane above a Close button. The constructor records in
 * the preferences that help was shown, and computeBounds lets the dialog grow to 99% of the stage.
 * build lays out the rows and starts a repeating action that swaps the picture from the help
 * atlas, stepping the page counter.
 */
package app.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import app.ui.ModalDialog;

public class HelpDialog extends ModalDialog {

	/**
	 * Current animation step, from 1 to 7; it starts at 1 to match the help1 image that build
	 * shows first.
	 */
	int page = 1;
	
	GameContext context;
	String language;
	
	public HelpDialog(GameContext context) {
		super(context.translate("window_help_title"), context.getSkin(), "dialog");

		this.context = context;
		
		language = context.getSettings().getLanguageSuffix();
		
		Preferences prefs = context.getPrefs();
		if (!prefs.getBoolean("shown_help", false)) {
			prefs.putBoolean("shown_help", true).flush();
		}
	}
	
	@Override
	public ModalDialog.SizeBounds computeBounds(Stage stage) {
		float minWidth = 160, minHeight = 160;
		float maxWidth = stage.getWidth() * 0.99f;
		float maxHeight = stage.getHeight() * 0.99f;
		
		return new ModalDialog.SizeBounds(minWidth, minHeight, maxWidth, maxHeight);		
	}	
	
	@Override
	public void build(Stage stage) {
		String contents = context.loadHelpText();
		// Appends a footer line with the translated program name and version after the help text,
		// before the tag replacement below.
		contents += "\"" + context.translate("NAME") + "\" v." + context.translate("VERSION") + "\nSample Games \u00a9 2018-2021";
		
		contents = contents.replace("[TITLE]", "[#00AEFF]");
		contents = contents.replace("[BOLD]", "[#73D2D5]");

		float stageWidth = stage.getWidth(), stageHeight = stage.getHeight();
		float labelWidth = Math.round(stageWidth * (stageWidth > stageHeight ? 0.65f : 0.85f));
		
		pad(context.margin);
		padTop(context.margin * 3);
		
		Skin skin = getSkin();
		Table contentsPane = new Table(skin);
		add(contentsPane).expand().fill();
		row();
		Table buttonsPane = new Table(skin);
		add(buttonsPane);
		
		TextureAtlas.AtlasRegion firstImage = context.getAssetLoader().helpAtlas.findRegion("help1");
		float margin = context.margin * 0.5f;
		Table imageTable = new Table();
		
		// The picture area is 36% of the stage width in landscape and 75% in portrait; 1280x720
		// gives round(460.8) = 461 wide and round(437.95) * 0.55 = 240.9 high.
		float scrollWidth = Math.round(stageWidth * 0.9f / (stageWidth > stageHeight ? 2.5f : 1.2f));
		float scrollHeight = Math.round(0.95f * scrollWidth) * 0.55f;
		
		final Image helpImage = new Image(new TextureRegionDrawable(firstImage));
		helpImage.setScaling(Scaling.fit);
		helpImage.setName("image2");
		imageTable.add(helpImage).size(scrollWidth, scrollHeight).pad(margin / 2).padBottom(margin * 2);
		
		// Every 0.8 s the step advances and wraps from 7 back to 1. Steps 1 to 3 show help1 to
		// help3, and steps 4 to 7 all show help4, so the last picture stays for four ticks (3.2
		// s). The loop runs 9999 times.
		helpImage.addAction(Actions.repeat(9999, Actions.sequence(Actions.delay(0.8f), Actions.run(new Runnable() { @Override public void run() {
			// cycle through the help images, holding the last one
			page++;
			if (page > 7)
				page = 1;
			TextureAtlas atlas = context.getAssetLoader().helpAtlas;
			TextureAtlas.AtlasRegion region = atlas.findRegion("help" + (page < 4 ? page : 4));
			helpImage.setDrawable(new TextureRegionDrawable(region));
		} }))));
		
		Label contentLabel = new Label(contents, skin);
		contentLabel.setWrap(true);
		
		Table aux = new Table(skin);
		aux.add(imageTable);
		// The row padding separates the picture from the text below it.
		aux.row().pad(context.margin / 2);
		aux.add(contentLabel).pad(context.margin / 2).width(labelWidth - context.margin);
		final ScrollPane scroll = new ScrollPane(aux, skin);
		scroll.setScrollbarsOnTop(true);
		contentsPane.add(scroll);
		
		Actor closeButton = new TextButton(context.translate("but_label_close"), skin, "button_big");
		closeButton.addListener(new ClickListener() { @Override public void clicked(InputEvent event, float x, float y) {
			hide();
		}});
		buttonsPane.add(closeButton).size(closeButton.getWidth() * 1.5f, closeButton.getHeight() * 1.3f).padTop(context.margin);
	}
}
