/*
 * Shows a modal dialog with nine clickable hint cards, each bound to one boolean in the shared
 * Settings. build lays the cards out in a scroll pane above a close button, names each card
 * "helpmode"+k, and finishes by calling updateHighlights. A click on a card calls toggleHint,
 * which flips and saves the matching setting through Settings and then repaints every card from
 * the current values. updateHighlights finds the cards by name, so it needs build to have run
 * first. Closing through hide tells the optional CloseListener "*CLOSE*".
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import app.ui.HintCard;
import app.ui.ModalDialog;

public class HintsDialog extends ModalDialog {

	final MainGame app;
	final GameContext game;
	final HintsDialog.CloseListener closeListener;

	public HintsDialog (MainGame app, HintsDialog.CloseListener closeListener)
	{
		super(app.context.translate("window_hints_title"), app.context.getSkin(), "dialog");

		this.app=app;
		// The same context object as app.context, kept as a shorter handle for settings,
		// translations and assets.
		this.game=app.context;
		this.closeListener=closeListener;
	}

	private final static Color panelColor = new Color(0x003f1680);

	private void updateHighlights()
	{
		// Each call makes two 1x1 textures: a transparent one for disabled hints and a panelColor
		// one for enabled hints. The pixmaps can be disposed right away because a libGDX Texture
		// keeps its own copy of the pixel data.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.CLEAR);
		pixmap.fill();

		Pixmap pixmapPanel = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmapPanel.setColor(panelColor);
		pixmapPanel.fill();

		SpriteDrawable noBack = new SpriteDrawable(new Sprite(new Texture(pixmap)));
		SpriteDrawable panelBack = new SpriteDrawable(new Sprite(new Texture(pixmapPanel)));
		pixmap.dispose();
		pixmapPanel.dispose();

		// icook0 marks a disabled hint and icook1 an enabled one.
		TextureAtlas.AtlasRegion regIcon0 = game.getAssetLoader().controlsAtlas.findRegion("icook0");
		TextureAtlas.AtlasRegion regIcon1 = game.getAssetLoader().controlsAtlas.findRegion("icook1");

		// Indices 1 to 9 must match the switch in toggleHint, the loop in build and the
		// "window_hints<k>" translation keys. A new hint needs all four changed.
		for (int k=1; k<=9; k++) {
			// k only runs from 1 to 9, so each pass takes one case and the false default is always
			// replaced.
			boolean enabled = false;
			switch (k) {
				case 1: enabled = game.getSettings().showGoalValues; break;
				case 2: enabled = game.getSettings().showErrorValues; break;
				case 3: enabled = game.getSettings().highlightSameValue; break;
				case 4: enabled = game.getSettings().highlightRelated; break;
				case 5: enabled = game.getSettings().showCountRemainings; break;
				case 6: enabled = game.getSettings().autoRemoveNotes; break;
				case 7: enabled = game.getSettings().animateCorrect; break;
				case 8: enabled = game.getSettings().showTime; break;
				case 9: enabled = game.getSettings().showHintsButton; break;
			}

			// findActor searches this dialog's descendants for the name given in build; before
			// build there is no card with that name.
			Table tableHint = this.findActor("helpmode"+k);
			tableHint.setBackground(enabled ? panelBack : noBack);
			((HintCard)tableHint).setIcon(enabled ? regIcon1 : regIcon0);
		}
	}

	@Override
	public void build(final Stage stage)
	{
		pad(game.margin);
		padTop(game.margin*3);

		Skin skin = getSkin();

		Table tableMain = new Table(skin);
		add(tableMain).expand().fill();
		row();

		Table tableButtons = new Table(skin);
		add(tableButtons);

		Table tableList = new Table(skin);

		Pixmap pixmapWhiteSquare = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmapWhiteSquare.setColor(Color.WHITE);
		pixmapWhiteSquare.fill();

		Pixmap pixmapClearSquare = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmapClearSquare.setColor(Color.CLEAR);
		pixmapClearSquare.fill();

		// Card width is 80% of the stage width, capped at 30 baseSize and rounded; for example,
		// stage 1000 with baseSize 40 gives min(800, 1200) = 800. Height is textSize*4 rounded, so
		// textSize 20 gives 80.
		float itemWidth = Math.min(stage.getWidth()*0.8f,game.baseSize * 30f);
		itemWidth = Math.round(itemWidth);
		float itemHeight = Math.round(game.textSize *4f);

		final ScrollPane scrollPane = new ScrollPane(tableList, skin, "scrollpane_transparent");

		for (int k=1; k<=9; k++) {
			// The listener captures this effectively final copy, because the loop variable k
			// changes on every pass.
			final int j = k;

			HintCard card = new HintCard(skin);
			// Every card starts with the enabled icon; the updateHighlights call at the end of
			// build sets each card to its real state.
			card.setContent(itemWidth, itemHeight, game.getAssetLoader().controlsAtlas.findRegion("icook1"), game.translate("window_hints" + k + "_title"), game.translate("window_hints" + k + "_msg1"), null);
			card.setName("helpmode"+k);
			card.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					toggleHint(j);
				}
			});

			tableList.row();
			tableList.add(card).width(itemWidth)
					.padLeft(game.margin / 4f).padRight(game.margin / 4f).padTop(game.margin / 4f);

			// The second message is indented by 14% of the card width; 800 gives 112, so the label
			// is 688 wide and padded 112 + margin/4 on the left.
			float indent = itemWidth * 0.14f;

			Label msg2 = new Label(game.translate("window_hints" + k + "_msg2"), skin, "label_small");
			msg2.setWrap(true);

			tableList.row();
			tableList.add(msg2).width(itemWidth - indent).padLeft(indent + game.margin / 4f).padRight(game.margin / 4f).padTop(0f);

			tableList.row();
			// The separator is a white strip one card wide and itemHeight/100 high, but never
			// under 1; itemHeight 80 gives 0.8, which is raised to 1.
			tableList.add(new Image(new Texture(pixmapWhiteSquare))).size(itemWidth, Math.max(1f, itemHeight / 100f)).pad(game.margin/4f);
		}

		pixmapWhiteSquare.dispose();
		pixmapClearSquare.dispose();

		tableMain.add(scrollPane);

		TextButton button;

		button = new TextButton(game.translate("but_label_close"), skin, "button_big");
		button.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				hide();
			}
		});
		// The close button gets 1.5 times its preferred width and 1.3 times its preferred height.
		tableButtons.add(button).size(button.getWidth()*1.5f, button.getHeight()*1.30f).padTop(game.margin);

		// This must run after the loop has added all nine named cards, or findActor has nothing to
		// return.
		updateHighlights();

	}

	// Toggles the setting behind the given hint and refreshes the highlights
	public void toggleHint(int k) {

		// Any k outside 1 to 9 flips no setting, but the highlights are still redrawn.
		switch (k) {
			case 1: game.getSettings().toggleGoalValues(); break;
			case 2: game.getSettings().toggleErrorValues(); break;
			case 3: game.getSettings().toggleHighlightSameValue(); break;
			case 4: game.getSettings().toggleHighlightRelated(); break;
			case 5: game.getSettings().toggleCountRemainings(); break;
			case 6: game.getSettings().toggleAutoRemoveNotes(); break;
			case 7: game.getSettings().toggleAnimateCorrect(); break;
			case 8: game.getSettings().toggleShowTime(); break;
			case 9: game.getSettings().toggleHintsButton(); break;
		}

		updateHighlights();
	}


	@Override
	public void hide()
	{
		super.hide();

		// Every path through hide reports "*CLOSE*", including the close button; a null listener
		// is skipped.
		if(this.closeListener!=null) {
			this.closeListener.onClose("*CLOSE*");
		}
	}

	public interface CloseListener {
		void onClose(String option);
	}
}
