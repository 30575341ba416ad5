/*
 * Builds "\"NAME\" v.VERSION" from translations, adds the no-ads line when premium is owned, and
 * shows the text in a closable dialog; with withAdmin true, it returns at once.
 */
package app.puzzle.base.services.feedback;

import app.game.GameContext;
import app.ui.MessageDialog;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * The about page that the settings' About card opens: the game's name and version. The main menu
 * asks on every build with withAdmin set; nothing is due then, so nothing shows.
 */
public class FeedbackHelper {
	public static void show(boolean withAdmin, GameContext context, Stage stage) {
		if (withAdmin) return;
		String text = "\"" + context.translate("NAME") + "\" v." + context.translate("VERSION");
		if (context.hasFeature()) text += "\n" + context.translate("NOADS_VERSION");
		new MessageDialog(context.getSkin(), context.translate("set_about"), text, context.translate("but_label_close"), new MessageDialog.Callback() {
			@Override
			public void onClose() {
			}
		}).showCentered(stage);
	}
}
