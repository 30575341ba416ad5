/*
 * Shows a modal dialog of navigation buttons, each of which calls one BaseScreen action and then
 * closes the dialog. build creates the buttons, names them "optionsmenu_but"+k and stacks them in
 * a vertical-only scroll pane. onShown then lays an icon over each named button through addIcon,
 * which looks the button up on the stage by that name and uses its current position and size. That
 * is why the icons are added after showing, not during build.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.ui.ModalDialog;
import app.common.util.StringUtils;

public class OptionsDialog extends ModalDialog {

	final BaseScreen menu;
	final GameContext game;

	public OptionsDialog (BaseScreen menu)
	{
		super(menu.getModel().translate("optionsmenu_title"), menu.getModel().getSkin(), "dialog");

		this.game=menu.getModel();
		this.menu=menu;
	}

	/**
	 * Returns without change on an empty name, a null region or a name with no matching button on
	 * the stage. The icon is 75% of the button height and centred at 52% of it; height 80 gives a
	 * size of 60 at y + 41.6 - 30 = y + 11.6. It goes into the button's parent, because the
	 * button's x and y are in the parent's coordinates. It is made untouchable so clicks reach the
	 * button below it.
	 */
	private void addIcon(String buttonName, TextureRegion region)
	{
		if (StringUtils.isEmpty(buttonName)) return;
		if (region == null) return;

		TextButton textButton = getStage().getRoot().findActor(buttonName);

		if (textButton != null) {

			float iconSize = textButton.getHeight() * 0.75f;
			CharSequence text = textButton.getText();
			new GlyphLayout(textButton.getStyle().font, text);

			float iconX = textButton.getX() + game.baseSize*0.25f;
			float iconY = textButton.getY() + textButton.getHeight()*0.52f - iconSize / 2f;

			Image icon = new Image(region);
			icon.setPosition(iconX, iconY);
			icon.setSize(iconSize, iconSize);
			icon.setTouchable(Touchable.disabled);
			textButton.getParent().addActor(icon);
		}
	}

	@Override
	public void build (final Stage stage)
	{
		pad(game.margin);
		padTop(game.margin*2.5f);

		Skin skin = getSkin();

		Table tableMain = new Table(skin);
		add(tableMain).expand().fill();

		Table tableOptions = new Table(skin);

		final ScrollPane scrollPane = new ScrollPane(tableOptions, skin, "scrollpane_transparent");

		TextButton button;
		float itemWidth = game.baseSize * 23f;

		// k = 1 is skipped, so buttons 2 to 7 are built; their names must match the ones passed to
		// addIcon in onShown.
		for (int k=1; k<=7; k++) {

			if (k == 1) continue;

			final int j = k;

			String name = "optionsmenu_but" + k;
			button = new TextButton("    " + game.translate(name) + "    ", skin, "button_big");
			button.setName(name);
			button.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					// Button 7, like any index with no case, only closes the dialog.
					switch(j) {
						case 2:
							menu.switchToMenu();
							break;
						case 3:
							menu.showHelp();
							break;
						case 4:
							menu.showMenu();
							break;
						case 5:
							menu.showResults();
							break;
						case 6:
							menu.openMenu();
							break;
					}
					// hide runs after every action, so each button also dismisses the dialog.
					hide();
				}
			});

			tableOptions.row();
			tableOptions.add(button).padTop(game.margin/4f).expand().fill().width(itemWidth);
		}

		tableMain.add(scrollPane);
		// Horizontal scrolling is off and vertical scrolling is on, since the list only grows
		// downward.
		scrollPane.setScrollingDisabled(true, false);
	}

	@Override
	public void onShown(Stage stage)
	{
		addIcon("optionsmenu_but1", game.getAssetLoader().controlsAtlas.findRegion("butgame"));
		addIcon("optionsmenu_but2", game.getAssetLoader().controlsAtlas.findRegion("buthome"));
		addIcon("optionsmenu_but3", game.getAssetLoader().controlsAtlas.findRegion("buthelp"));
		addIcon("optionsmenu_but4", game.getAssetLoader().controlsAtlas.findRegion("butsettings"));
		addIcon("optionsmenu_but5", game.getAssetLoader().controlsAtlas.findRegion("buttrophy2"));
		addIcon("optionsmenu_but6", game.getAssetLoader().controlsAtlas.findRegion("butshare"));
	}
}
