/*
 * Static helpers read premium status from the game context and open the privacy page as a message
 * dialog; addPromo overlays an icon on an ad panel that is already laid out.
 */
package app.model;

import app.game.GameContext;
import app.ui.MessageDialog;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Premium status, the privacy page of the settings, and the premium mark on the main menu's
 * house ad.
 */
public class PremiumManager {
	public static final PremiumManager INSTANCE = new PremiumManager();

	/** Shows the privacy page. */
	public static void show(GameContext context, Stage stage) {
		new MessageDialog(context.getSkin(), context.translate("set_privacy"), context.translate("set_privacy_desc"), context.translate("but_label_close"), new MessageDialog.Callback() {
			@Override
			public void onClose() {
			}
		}).showCentered(stage);
	}

	public static boolean isPremium(GameContext context) {
		return context.hasFeature();
	}

	/** Marks the ad panel with the premium icon in its top right corner, while premium is not owned. */
	public void addPromo(GameContext context, Stage stage, Table parent, Table adPanel) {
		TextureRegion region = context.getAssetLoader().getControlsRegion("icon_premium");
		// If premium is owned, or the icon is missing from the atlas, the panel is left unmarked.
		if (isPremium(context) || region == null) return;
		// The mark is a square 30% of the panel's height, e.g. 24 on an 80-high panel.
		float size = adPanel.getHeight() * 0.3f;
		Image mark = new Image(region);
		mark.setSize(size, size);
		// Uses the panel's position in its parent's coordinates, so parent must be the panel's own
		// parent and the panel must already be sized.
		mark.setPosition(adPanel.getX() + adPanel.getWidth() - size, adPanel.getY() + adPanel.getHeight() - size);
		// Taps pass through the mark to whatever lies below it.
		mark.setTouchable(Touchable.disabled);
		parent.addActor(mark);
	}
}
