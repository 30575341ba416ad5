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

/**
 * Bottom toolbar for the puzzle and editor screens. Each button is a tinted box with an icon and a
 * label drawn over it.
 */
public class EditorToolbar {

	/**
	 * Attached as the box's user object. The shared touch listener and the setters find the icon,
	 * label and id through it.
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
	ColorTheme skin;
	long lastTouchTime = 0;

	private void notifyButton(ButtonRef b) {
		if (listener != null)
			listener.onAction(b.id);
	}

	/**
	 * Lays out 4 or 5 equal buttons in bounds and adds them straight to the given table.
	 */
	public void build(final GameContext game, Stage _stage, Table toolbar,
			Rectangle bounds, final GameState state, Listener listener) {
		this.game = game;
		this.assets = game.getAssetLoader();
		this.bounds = bounds;
		this.toolbar = toolbar;
		this.listener = listener;
		this.skin = game.getSettings().getTheme();
		stageHeight = (int) _stage.getHeight();

		final float w = bounds.width;
		// The hint button is the fifth slot, so dropping it only shortens the loop.
		int buttonCount = (game.getSettings().showHintsButton) ? 5 : 4;
		// the editor never shows the hint button
		if (state.isEditMode())
			buttonCount = 4;
		// 2% of the size is split evenly as a margin. With a width of 500, 490 remains and offsetX
		// is 5. With 5 buttons, each is 98 wide.
		float TOOL_BORDER = 0.02f;
		float widthWithouthBorders = bounds.width * (1 - TOOL_BORDER);
		float heightWithoutBorders = bounds.height * (1 - TOOL_BORDER);
		float offsetX = (bounds.width - widthWithouthBorders) / 2;
		float offsetY = (bounds.height - heightWithoutBorders) / 2;
		final float buttonWidth = widthWithouthBorders / buttonCount;
		final float buttonHeight = heightWithoutBorders;
		// Sizing from the shorter side keeps the square icon inside the box on both wide and
		// narrow toolbars.
		final float squareSize = Math.min(buttonWidth, buttonHeight);
		final float iconSize = squareSize
				* assets.uiHelper.iconScale(game) * 0.45f;
		final float labelSize = game.textSize * 0.55f; 
		final boolean editMode = state.isEditMode();

		// One listener serves every box. It tells them apart through getListenerActor, not through
		// the icon or label.
		final InputListener touchListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				lastTouchTime = System.currentTimeMillis();
				// buttons will be pressed
				Actor touchedActor = event.getListenerActor();
				if (touchedActor != null && touchedActor.getUserObject() != null) {
					touchedActor.setColor(skin.panelColors.light);
					ButtonRef b = (ButtonRef) touchedActor.getUserObject();
					if (b.icon != null)
						b.icon.setScale(1.2f);
				}
				// Returning true claims the touch, so touchDragged and touchUp reach this
				// listener.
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
					touchedActor.setColor(skin.panelColors.base);
					ButtonRef b = (ButtonRef) touchedActor.getUserObject();
					if (b.icon != null)
						b.icon.setScale(1.0f);
					// The action fires only when the release lands on the same button. Dragging
					// off cancels it.
					if (ActorUtil.isInside(x, y, touchedActor,0.2f)) {
						long pt = System.currentTimeMillis()
								- lastTouchTime;
						notifyButton(b);
					}
				}
			}
		};

		// create button
		for (int i = 0; i < buttonCount; i++) {
			String iconId = "";
			String labelId = "";
			int buttonId = 0;

			// Position depends only on the slot index, so every slot is the same width.
			float bx = bounds.x + offsetX + i * buttonWidth;
			float by = bounds.y + offsetY;

			if (editMode) {
				
				switch (i) {
				case 0:
					iconId = "ui_menu";
					labelId = game.translate("game_but1_editor");
					buttonId = 10;
					break;
				case 1:
					iconId = "ui_eraser";
					labelId = game.translate("game_but2_editor");
					buttonId = 11;
					break;
				case 2:
					iconId = "ui_import";
					labelId = game.translate("game_but3_editor");
					buttonId = 17;
					break;
				case 3:
					iconId = "ui_verify";
					labelId = game.translate("game_but4_editor");
					buttonId = 18;
					break;
				}
				
			} else {
				switch (i) {
				case 0:
					iconId = "ui_menu";
					labelId = game.translate("game_but1");
					buttonId = 10;
					break;
				case 1:
					iconId = "ui_eraser";
					labelId = game.translate("game_but2");
					buttonId = 11;
					break;
				case 2:
					iconId = "ui_pencil";
					labelId = game.translate("game_but3");
					buttonId = 12;
					break;
				case 3:
					iconId = "ui_color";
					labelId = game.translate("game_but4");
					buttonId = 13;
					break;
				case 4:
					iconId = "ui_bulb";
					labelId = game.translate("game_but5");
					buttonId = 14;
					break;
				}
			}

			Actor button = ActorFactory.colorImage(Color.WHITE,
					bx+buttonWidth/2, by+buttonHeight/2,
					buttonWidth, buttonHeight);
			
			button.setColor(skin.panelColors.base);
			button.setTouchable(Touchable.enabled);
			button.addListener(touchListener);
			// setButtonEnabled, setButtonSelected and setHintCount look buttons up by this name.
			button.setName("button" + buttonId);
			toolbar.addActor(button);

			// create icon
			Image i2 = new Image(assets.controlsAtlas.findRegion(iconId));
			i2.setSize(iconSize, iconSize);
			i2.setOrigin(i2.getWidth() / 2, i2.getHeight() / 2);
			i2.setPosition(bx + buttonWidth / 2,
					by + 0.70f * buttonHeight,
					Align.center);
			i2.setColor(skin.panelColors.accent);
			// Icon and label ignore touches, so a tap on them falls through to the box underneath.
			i2.setTouchable(Touchable.disabled);
			toolbar.addActor(i2);

			// create label
			Label l = new Label(labelId, game.getSkin(), "label_tiny");
			// Placed just below the icon's bottom edge.
			l.setPosition(bx + buttonWidth / 2,
					i2.getY() - labelSize,
					Align.center);
			l.setColor(skin.panelColors.accent);
			l.setTouchable(Touchable.disabled);
			toolbar.addActor(l);
			
			button.setUserObject(new ButtonRef(buttonId, i2, l));
			
			if (buttonId==14){
				//display the hint number on hint button
				int hintsLeft = state.getHintsLeft();
				
				// A badge image exists only for 1 to 3 hints. Counts above 3 show no badge, and 0
				// greys the button out and makes it untouchable.
				if (hintsLeft>=1 && hintsLeft<=3){
					Actor icon = new Image(assets.controlsAtlas.findRegion("hints"+hintsLeft));
					float size = squareSize*0.2f;
					icon.setSize(size, size);
					icon.setPosition(bx+buttonWidth*0.8f, by+buttonHeight*0.8f, Align.center);
					icon.setTouchable(Touchable.disabled);
					// setHintCount finds the badge by this name.
					icon.setName("button"+buttonId+"_numhints");
					toolbar.addActor(icon);
				}else if (hintsLeft==0){
					//button disabled
					i2.setColor(skin.panelColors.frame);
					l.setColor(skin.panelColors.frame);
					button.setTouchable(Touchable.disabled);
				}
			}

		}
	}

	public void setButtonEnabled(int buttonId, boolean enabled) {
		Actor act = toolbar.findActor("button" + buttonId);
		if (act != null && act.getUserObject() != null) {
			Image icon = ((ButtonRef) act.getUserObject()).icon;
			Label label = ((ButtonRef) act.getUserObject()).label;
			if (icon != null)
				icon.setColor(enabled?skin.panelColors.accent:skin.panelColors.frame);
			if (label != null)
				label.setColor(enabled?skin.panelColors.accent:skin.panelColors.frame);
			act.setTouchable(enabled?Touchable.enabled:Touchable.disabled);
		}
	}
	
	public void setButtonSelected(int buttonId, boolean selected) {
		Actor act = toolbar.findActor("button" + buttonId);
		if (act != null && act.getUserObject() != null) {
			Image icon = ((ButtonRef) act.getUserObject()).icon;
			Label label = ((ButtonRef) act.getUserObject()).label;
			icon.setColor(selected?skin.panelColors.highlight:skin.panelColors.accent);
			label.setColor(selected?skin.panelColors.highlight:skin.panelColors.accent);
			// The pencil and color buttons also swap to an "_on" image while selected.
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
	 * Does nothing unless build created a badge. Once the count reaches 0 the badge is removed, so
	 * later calls have no effect. Counts above 3 leave the current badge as it is.
	 */
	public void setHintCount(int count){
		//Hints button only
		Image icon = (Image) toolbar.findActor("button14_numhints");
		if (icon!=null){
			if (count==0){
				toolbar.removeActor(icon);
				Actor act = toolbar.findActor("button14");
				if (act != null && act.getUserObject() != null) {
					Image image = ((ButtonRef) act.getUserObject()).icon;
					Label label = ((ButtonRef) act.getUserObject()).label;
					image.setColor(skin.panelColors.frame);
					label.setColor(skin.panelColors.frame);
					act.setTouchable(Touchable.disabled);
				}
			}else if (count>=1 && count<=3){
				icon.setDrawable(new TextureRegionDrawable(assets.controlsAtlas.findRegion("hints"+count)));
			}
		}
	}

	/**
	 * notifyButton ignores the returned value.
	 */
	public interface Listener {
		public int onAction(int id);
	}

}
