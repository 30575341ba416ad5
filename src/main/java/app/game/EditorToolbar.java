/*
 * Builds a row of toolbar buttons inside a given rectangle of a Table, each made of a tinted
 * background actor with an icon and a translated label, and reports a press released over a button
 * to a Listener as an integer action id. build must run first, because it stores the theme, assets
 * and toolbar that setButtonEnabled, setButtonSelected and setHintCount later use. Those methods
 * find a button by the actor name "button" plus its id, then reach its icon and label through the
 * ButtonRef kept as the actor's user object. In edit mode four editor buttons are shown; otherwise
 * there are four or five game buttons, the fifth being a hint button with a count badge.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ui.ActorFactory;
import app.ui.ActorUtil;

public class EditorToolbar {

	/**
	 * Kept as each background actor's user object, so the touch handlers and the setters can get
	 * the icon, label and action id from the actor alone.
	 */
	private class ButtonRef {
		Image icon;
		Label label;
		int id;

		ButtonRef(int id, Image icon, Label label) {
			this.id = id;
			this.icon = icon;
			this.label = label;
		}
	};

	GameContext game;
	Assets assets;
	Rectangle bounds;
	int stageHeight;
	Listener listener;
	Table toolbar;
	ColorTheme theme;
	/**
	 * Wall-clock milliseconds of the latest press on any button, written by touchDown.
	 */
	long lastTouchTime = 0;

	/**
	 * The value returned by onAction is discarded, and with no listener set a click is ignored.
	 */
	private void notifyButton(ButtonRef b) {
		if (listener != null)
			listener.onAction(b.id);
	}

	public void build(final GameContext game, Stage stage, Table toolbar,
			Rectangle bounds, final GameState state, Listener listener) {
		this.game = game;
		this.assets = game.getAssetLoader();
		this.bounds = bounds;
		this.toolbar = toolbar;
		this.listener = listener;
		this.theme = game.getSettings().getTheme();
		stageHeight = (int) stage.getHeight();

		// Five buttons appear only when the settings enable the hint button and the state is not
		// in edit mode, so a hint button never exists in the editor.
		int buttonCount = (game.getSettings().showHintsButton) ? 5 : 4;
		// the editor never shows the hint button
		if (state.isEditMode())
			buttonCount = 4;
		// Example: bounds 500×100 with a 0.02 border give 490×98 usable, offsets 5 and 1, and with
		// five buttons each slot is 98×98, so squareSize is 98.
		float TOOL_BORDER = 0.02f;
		float widthWithoutBorders = bounds.width * (1 - TOOL_BORDER);
		float heightWithoutBorders = bounds.height * (1 - TOOL_BORDER);
		float offsetX = (bounds.width - widthWithoutBorders) / 2;
		float offsetY = (bounds.height - heightWithoutBorders) / 2;
		final float buttonWidth = widthWithoutBorders / buttonCount;
		final float buttonHeight = heightWithoutBorders;
		final float squareSize = Math.min(buttonWidth, buttonHeight);
		// The icon is sized from the smaller side of a slot, so wide slots do not stretch it.
		final float iconSize = squareSize
				* assets.uiHelper.iconScale(game) * 0.45f;
		final float labelSize = game.textSize * 0.55f; 
		final boolean editMode = state.isEditMode();

		final InputListener touchListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true from touchDown is what makes scene2d send the later touchDragged
				// and touchUp events of this pointer to this listener.
				lastTouchTime = System.currentTimeMillis();
				// buttons will be pressed
				Actor touchedActor = event.getListenerActor();
				if (touchedActor != null && touchedActor.getUserObject() != null) {
					// Pressed look: lighter background and a 1.2 icon scale, both undone in
					// touchUp.
					touchedActor.setColor(theme.panelColors.light);
					ButtonRef b = (ButtonRef) touchedActor.getUserObject();
					if (b.icon != null)
						b.icon.setScale(1.2f);
				}
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				Actor touchedActor = event.getListenerActor();
				// keep the icon enlarged only while the pointer stays on the button
				if (touchedActor != null && touchedActor.getUserObject() != null) {
					ButtonRef b = (ButtonRef) touchedActor.getUserObject();
					// Uses the same ActorUtil.isInside test with 0.2 as touchUp, so an enlarged
					// icon tells the user that letting go now will trigger the button.
					if (b.icon != null)
						b.icon.setScale((ActorUtil.isInside(x, y,
								touchedActor,0.2f)) ? 1.2f : 1.0f);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				Actor touchedActor = event.getListenerActor();
				// buttons will be released
				if (touchedActor != null && touchedActor.getUserObject() != null) {
					touchedActor.setColor(theme.panelColors.base);
					ButtonRef b = (ButtonRef) touchedActor.getUserObject();
					if (b.icon != null)
						b.icon.setScale(1.0f);
					// A release away from the button still restores the look but sends no action,
					// which lets the user cancel a press by dragging off.
					if (ActorUtil.isInside(x, y, touchedActor,0.2f)) {
						notifyButton(b);
					}
				}
			}
		};

		// create button
		for (int i = 0; i < buttonCount; i++) {
			String iconId = "";
			String labelText = "";
			int buttonId = 0;

			float bx = bounds.x + offsetX + i * buttonWidth;
			float by = bounds.y + offsetY;

			// Slots 0 and 1 keep ids 10 and 11 in both modes; the editor uses 17 and 18 for slots
			// 2 and 3 where the game uses 12 and 13, plus 14 for the hint slot.
			if (editMode) {
				
				switch (i) {
				case 0:
					iconId = "ui_menu";
					labelText = game.translate("game_but1_editor");
					buttonId = 10;
					break;
				case 1:
					iconId = "ui_eraser";
					labelText = game.translate("game_but2_editor");
					buttonId = 11;
					break;
				case 2:
					iconId = "ui_import";
					labelText = game.translate("game_but3_editor");
					buttonId = 17;
					break;
				case 3:
					iconId = "ui_verify";
					labelText = game.translate("game_but4_editor");
					buttonId = 18;
					break;
				}
				
			} else {
				switch (i) {
				case 0:
					iconId = "ui_menu";
					labelText = game.translate("game_but1");
					buttonId = 10;
					break;
				case 1:
					iconId = "ui_eraser";
					labelText = game.translate("game_but2");
					buttonId = 11;
					break;
				case 2:
					iconId = "ui_pencil";
					labelText = game.translate("game_but3");
					buttonId = 12;
					break;
				case 3:
					iconId = "ui_color";
					labelText = game.translate("game_but4");
					buttonId = 13;
					break;
				case 4:
					iconId = "ui_bulb";
					labelText = game.translate("game_but5");
					buttonId = 14;
					break;
				}
			}

			// The background is created at the slot's centre point with the full slot size and
			// tinted afterwards, so the theme colour comes from setColor rather than the white
			// texture colour.
			Actor button = ActorFactory.colorImage(Color.WHITE,
					bx+buttonWidth/2, by+buttonHeight/2,
					buttonWidth, buttonHeight);
			
			button.setColor(theme.panelColors.base);
			button.setTouchable(Touchable.enabled);
			button.addListener(touchListener);
			// This name is the only key the setters use to find the button later.
			button.setName("button" + buttonId);
			toolbar.addActor(button);

			// create icon
			Image icon = new Image(assets.controlsAtlas.findRegion(iconId));
			icon.setSize(iconSize, iconSize);
			// Centring the origin makes the 1.2 scale in the touch handlers grow the icon around
			// its middle instead of its corner.
			icon.setOrigin(icon.getWidth() / 2, icon.getHeight() / 2);
			// The icon sits centred at 70% of the slot height and the label is placed labelSize
			// below the icon's bottom edge, so both stay inside the slot.
			icon.setPosition(bx + buttonWidth / 2,
					by + 0.70f * buttonHeight,
					Align.center);
			icon.setColor(theme.panelColors.accent);
			icon.setTouchable(Touchable.disabled);
			toolbar.addActor(icon);

			// create label
			Label label = new Label(labelText, game.getSkin(), "label_tiny");
			label.setPosition(bx + buttonWidth / 2,
					icon.getY() - labelSize,
					Align.center);
			label.setColor(theme.panelColors.accent);
			label.setTouchable(Touchable.disabled);
			toolbar.addActor(label);
			
			// The user object is attached only once the icon and label exist; the touch handlers
			// and setters cast it straight to ButtonRef.
			button.setUserObject(new ButtonRef(buttonId, icon, label));
			
			// With one to three hints left, a badge image "hints" plus the count is drawn near the
			// top right of the button and named so setHintCount can find it. With zero, the button
			// is greyed and stops taking touches. Other counts add no badge and leave the button
			// active.
			if (buttonId==14){
				//display the hint number on hint button
				int hintsLeft = state.getHintsLeft();
				
				if (hintsLeft>=1 && hintsLeft<=3){
					Actor badge = new Image(assets.controlsAtlas.findRegion("hints"+hintsLeft));
					float size = squareSize*0.2f;
					badge.setSize(size, size);
					badge.setPosition(bx+buttonWidth*0.8f, by+buttonHeight*0.8f, Align.center);
					badge.setTouchable(Touchable.disabled);
					badge.setName("button"+buttonId+"_numhints");
					toolbar.addActor(badge);
				}else if (hintsLeft==0){
					//button disabled
					icon.setColor(theme.panelColors.frame);
					label.setColor(theme.panelColors.frame);
					button.setTouchable(Touchable.disabled);
				}
			}

		}
	}

	/**
	 * Disabling greys icon and label with the frame colour and makes the background untouchable;
	 * enabling restores the accent colour. An unknown id does nothing.
	 */
	public void setButtonEnabled(int buttonId, boolean enabled) {
		Actor act = toolbar.findActor("button" + buttonId);
		if (act != null && act.getUserObject() != null) {
			Image icon = ((ButtonRef) act.getUserObject()).icon;
			Label label = ((ButtonRef) act.getUserObject()).label;
			if (icon != null)
				icon.setColor(enabled?theme.panelColors.accent:theme.panelColors.frame);
			if (label != null)
				label.setColor(enabled?theme.panelColors.accent:theme.panelColors.frame);
			act.setTouchable(enabled?Touchable.enabled:Touchable.disabled);
		}
	}
	
	/**
	 * Selection uses the highlight colour; buttons 12 and 13 also swap their icon to the "_on"
	 * atlas region and back, so those two show a toggle state.
	 */
	public void setButtonSelected(int buttonId, boolean selected) {
		Actor act = toolbar.findActor("button" + buttonId);
		if (act != null && act.getUserObject() != null) {
			Image icon = ((ButtonRef) act.getUserObject()).icon;
			Label label = ((ButtonRef) act.getUserObject()).label;
			icon.setColor(selected?theme.panelColors.highlight:theme.panelColors.accent);
			label.setColor(selected?theme.panelColors.highlight:theme.panelColors.accent);
			if (buttonId==12){
				TextureAtlas.AtlasRegion reg = assets.controlsAtlas.findRegion(selected?"ui_pencil_on":"ui_pencil");
				icon.setDrawable(new TextureRegionDrawable(reg));
			}else if (buttonId==13){
				TextureAtlas.AtlasRegion reg = assets.controlsAtlas.findRegion(selected?"ui_color_on":"ui_color");				
				icon.setDrawable(new TextureRegionDrawable(reg));
			}
		}
	}
	
	/**
	 * Acts only while the badge actor exists, that is when build ran with one to three hints left.
	 * A count of zero removes the badge and disables button 14, after which every later call finds
	 * no badge and does nothing. Counts of one to three swap the badge image; other counts leave
	 * it as is.
	 */
	public void setHintCount(int count){
		//Hints button only
		Image icon = toolbar.findActor("button14_numhints");
		if (icon!=null){
			if (count==0){
				toolbar.removeActor(icon);
				Actor act = toolbar.findActor("button14");
				if (act != null && act.getUserObject() != null) {
					Image image = ((ButtonRef) act.getUserObject()).icon;
					Label label = ((ButtonRef) act.getUserObject()).label;
					image.setColor(theme.panelColors.frame);
					label.setColor(theme.panelColors.frame);
					act.setTouchable(Touchable.disabled);
				}
			}else if (count>=1 && count<=3){
				icon.setDrawable(new TextureRegionDrawable(assets.controlsAtlas.findRegion("hints"+count)));
			}
		}
	}

	/**
	 * Receives the id of the button that was released over.
	 */
	public interface Listener {
		public int onAction(int id);
	}

}
