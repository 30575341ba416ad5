/*
 * Shows a modal dialog with only the difficulty-levels section of the help text, in a wrapped,
 * scrollable label above a Close button. The constructor records in the preferences that help was
 * shown, and computeBounds lets the dialog grow to 99% of the stage. build cuts the section out by
 * its English or Spanish heading, turns the help's [TITLE] and [BOLD] tags into color markup, and
 * lays out a content row and a button row.
 */
package app.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.ui.ModalDialog;

public class DifficultyDialog extends ModalDialog {

	GameContext context;
	String language;
	
	public DifficultyDialog(GameContext context) {
		super(context.translate("window_help_title"), context.getSkin(), "dialog");

		this.context = context;
		
		language = context.getSettings().getLanguageSuffix();
		
		Preferences prefs = context.getPrefs();
		// The flag is written and flushed only on the first showing; later dialogs find it set and
		// skip the write.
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
		String helpContents = context.loadHelpText();
		
		// get the difficulty levels text alone
		final String levels = "[#00AEFF]DIFFICULTY LEVELS[]";
		final String levelsEs = "[#00AEFF]NIVELES DE DIFICULTAD[]";
		
		// The English heading is tried first and the Spanish one only if it is absent; if neither
		// is found, the whole help text is shown.
		int pos = helpContents.indexOf(levels);
		if (pos == -1)
			pos = helpContents.indexOf(levelsEs);
		if (pos >= 0) {
			// keep the text up to the first blank line, including one line break
			final String blankLine = "\r\n\r\n";
			helpContents = helpContents.substring(pos);
			pos = helpContents.indexOf(blankLine);
			if (pos >= 0) {
				pos += 2;
				helpContents = helpContents.substring(0, pos);
			}
		}
		
		helpContents = helpContents.replace("[TITLE]", "[#00AEFF]");
		helpContents = helpContents.replace("[BOLD]", "[#73D2D5]");

		float stageWidth = stage.getWidth(), stageHeight = stage.getHeight();
		// Landscape stages give the label 65% of the width and portrait stages 85%, so a 1280x720
		// stage gives 832; the label cell later subtracts one margin.
		float labelWidth = Math.round(stageWidth * (stageWidth > stageHeight ? 0.65f : 0.85f));
		
		pad(context.margin);
		padTop(context.margin * 3);
		
		Skin skin = getSkin();
		Table contentsPane = new Table(skin);
		add(contentsPane).expand().fill();
		row();
		Table buttonsPane = new Table(skin);
		add(buttonsPane);
		
		Label contentLabel = new Label(helpContents, skin);
		contentLabel.setWrap(true);
		
		Table aux = new Table(skin);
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
