/*
 * Builds a status strip of seven equal slots in a given rectangle of a Table, but creates actors
 * only in slots 0, 1, 3, 5 and 6, so slots 2 and 4 stay as empty gaps. Undo, redo and pause get an
 * icon and act as touch buttons; ids 30, 31 and 34 are transparent, untouchable text fields whose
 * text is filled in later through setButtonText. A single shared InputListener gives press
 * feedback and sends the id of a released button to the Listener. build must run before the
 * setters, which find a button by the name "button" plus its id and read the ButtonRef stored as
 * its user object.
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
import com.badlogic.gdx.utils.Align;

import app.ui.ActorFactory;
import app.ui.ActorUtil;

public class GameToolbar {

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

	Assets assets;
	Rectangle bounds;
	int stageHeight;
	Listener listener;
	Table toolbar;
	ColorTheme theme;
	long lastTouchTime = 0;

	private void notifyButton(ButtonRef b) {
		if (listener != null)
			listener.onAction(b.id);
	}

	public void build(GameContext game, Stage stage, Table toolbar,
			Rectangle bounds, final GameState state, Listener listener) {
		this.assets = game.getAssetLoader();
		this.bounds = bounds;
		this.toolbar = toolbar;
		this.listener = listener;
		this.theme = game.getSettings().getTheme();
		stageHeight = (int) stage.getHeight();

		// All seven slots are counted even when skipped, so each created button keeps the position
		// of its slot.
		final int buttonCount = 7;

		final boolean editMode = state.isEditMode();

		final InputListener touchListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				lastTouchTime = System.currentTimeMillis();
				// buttons will be pressed
				Actor touchedActor = event.getListenerActor();
				if (touchedActor != null && touchedActor.getUserObject() != null) {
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
					if (ActorUtil.isInside(x, y, touchedActor,0.2f)){
						notifyButton(b);
					}
				}
			}
		};

		float TOOL_BORDER = 0.02f;
		float widthWithoutBorders = bounds.width * (1 - TOOL_BORDER);
		float heightWithoutBorders = bounds.height * (1 - TOOL_BORDER);
		float offsetX = (bounds.width - widthWithoutBorders) / 2;
		float offsetY = (bounds.height - heightWithoutBorders) / 2;

		final float buttonWidth = widthWithoutBorders / buttonCount;
		final float buttonHeight = heightWithoutBorders;
		// Example: bounds 700×60 give 686×58.8 usable, slots 98 wide, so centralIconSize is 58.8 ×
		// 0.65 ≈ 38.2.
		final float centralIconSize = Math.min(buttonWidth, buttonHeight) * 0.65f;
		final float labelSize = game.textSize * 0.55f;
		// Used only to keep the right-aligned text of button 31 off the slot edge.
		final float labelMargin = labelSize / 2;

		// create button
		for (int i = 0; i < buttonCount; i++) {
			int buttonId = 0;

			float bx = bounds.x + offsetX + i * buttonWidth;
			float by = bounds.y + offsetY;
			String centralIconId = null;

			// Only 20, 21 and 32 get an icon. For the others icon stays null, so every user of
			// ButtonRef.icon checks for null.
			switch (i) {
			case 0:
				buttonId = 20;
				centralIconId = "ui_undo";
				break;
			case 1:
				buttonId = 21;
				centralIconId = "ui_redo";
				break;
			case 3:
				buttonId = 30;
				break;
			case 5:
				centralIconId = "ui_pause";
				buttonId = 32;
				break;
			case 6:
				// Slot 6 holds text field 34 in the editor and 31 in play.
				buttonId = (editMode) ? 34 : 31;
				break;
			}

			// Slots 2 and 4 leave buttonId at 0 and create no actors, so setters called with their
			// ids find nothing.
			if (buttonId == 0)//remove non active buttons
				continue;
			
			// the editor has no pause button and no button 31
			if (editMode && (buttonId==32 
					|| buttonId==31))
				continue;

			Actor button = ActorFactory.colorImage(Color.WHITE,
					bx+buttonWidth/2, by+buttonHeight/2,
					buttonWidth, buttonHeight);

			button.setColor(theme.panelColors.base);
			button.setTouchable(Touchable.enabled);
			button.addListener(touchListener);
			button.setName("button" + buttonId);
			toolbar.addActor(button);

			// create central icon
			Image icon = null;
			if (centralIconId != null) {
				TextureAtlas.AtlasRegion reg = assets.controlsAtlas
						.findRegion(centralIconId);
				icon = new Image(reg);
				icon.setSize(centralIconSize, centralIconSize);
				icon.setOrigin(icon.getWidth() / 2, icon.getHeight() / 2);
				icon.setPosition(bx + buttonWidth / 2,
						by + 0.50f * buttonHeight
								, Align.center);
				icon.setColor(theme.panelColors.accent);
				icon.setTouchable(Touchable.disabled);
				toolbar.addActor(icon);
			}

			// create label
			float labelY = by + 0.5f * buttonHeight - labelSize;
			// Every created slot gets a label, starting empty, so setButtonText works for each id
			// that build created.
			final Label label = new Label("", game.getSkin(), "label_tiny");
			label.setPosition(bx + buttonWidth / 2, labelY);
			label.setAlignment(Align.center);
			label.setColor(theme.panelColors.accent);
			label.setTouchable(Touchable.disabled);
			toolbar.addActor(label);

			// Text-only slots get a clear, untouchable background, so the shared touch listener
			// never fires for them and only their label shows.
			switch (buttonId) {
			case 30:
			case 34:
				// text only, not clickable
				button.setTouchable(Touchable.disabled);
				button.setColor(Color.CLEAR);
				break;

			// Button 31 moves its label to labelMargin inside the slot's right edge and raises it
			// by three quarters of the text height.
			case 31:
				// text only, aligned to the right edge of the button
				label.setPosition(bx + buttonWidth - labelMargin,
						labelY + ActorUtil.textHeight(label) * 0.75f);
				label.setAlignment(Align.right);
				button.setTouchable(Touchable.disabled);
				button.setColor(Color.CLEAR);
				break;
			}

			// The icon is null for ids 30, 31 and 34, which is why the handlers and setEnabled
			// check it.
			button.setUserObject(new ButtonRef(buttonId, icon, label));
		}

	}

	/**
	 * Enabling sets the background touchable for any id, including the text-only ones that build
	 * made untouchable.
	 */
	public void setButtonEnabled(int buttonId, boolean enabled) {
		Actor act = toolbar.findActor("button" + buttonId);
		if (act != null && act.getUserObject() != null) {
			Image icon = ((ButtonRef) act.getUserObject()).icon;
			Label label = ((ButtonRef) act.getUserObject()).label;
			if (icon != null)
				icon.setColor(enabled ? theme.panelColors.accent
						: theme.panelColors.frame);
			if (label != null)
				label.setColor(enabled ? theme.panelColors.accent
						: theme.panelColors.frame);
			act.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
		}
	}

	/**
	 * This is how the text-only fields get their content; for an id that build did not create,
	 * such as 31 in the editor, the call does nothing.
	 */
	public void setButtonText(int buttonId, String text) {
		Actor act = toolbar.findActor("button" + buttonId);
		if (act != null && act.getUserObject() != null) {
			Label label = ((ButtonRef) act.getUserObject()).label;
			if (label != null)
				label.setText(text);
		}
	}

	public interface Listener {
		public int onAction(int id);
	}

}
