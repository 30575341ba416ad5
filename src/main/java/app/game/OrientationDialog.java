/*
 * Builds a modal dialog with three image buttons, one per orientation index, drawn from the
 * controls atlas regions "orientation0" to "orientation2". Clicking a button sets the game's
 * orientation to that index, tells the listener the "orientation" setting changed and hides the
 * dialog. The close button hides it without changing anything.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.ui.ModalDialog;
import app.ui.OrientationListener;

/**
 * A dialog which allows the user to change the orientation of some content.
 * The user picks one of three orientation buttons.
 *
 */
public class OrientationDialog extends ModalDialog {

	GameContext game;
	
	/** The listener that will be told of any orientation
	 * choice at the end of the dialog 
	 * */
	OrientationListener listener;
	
	/**
	 * The title is translated once, here; the listener may be null because the click handler
	 * checks it.
	 */
	public OrientationDialog(GameContext game, OrientationListener listener) {
		super(game.translate("window_orientation_title"), game.getSkin(), "dialog");
		this.game = game;
		this.listener = listener;

	}
	
	@Override
	public void build(Stage stageUI) {
		pad(game.margin);	
		padTop(3*game.margin);

		Skin skin = getSkin();
		
			Table mainTable = new Table(skin);
			add(mainTable).expand().fill();
			// Starting a new row places the button table below the scrolling options.
			row();
			
				Table buttonTable = new Table(skin);
				add(buttonTable);
				
		
		Table itemsTable = new Table(skin);
		
		// Each button is a square six margins wide, rounded to whole units.
		float size = Math.round(6*game.margin);
		for (int i=0; i<3; i++) {
			// A final copy of the loop index is needed so each click handler keeps its own index.
			final int idx = i;
			// Every button starts its own row, so the three choices stack vertically.
			itemsTable.row().colspan(3);
			
			String imageName = "orientation"+i;
			TextureAtlas.AtlasRegion region = game.getAssetLoader().controlsAtlas.findRegion(imageName);
			
			ImageButton button = new ImageButton(new TextureRegionDrawable(region));
			button.pad(game.margin);
			button.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
				
					// The orientation is set before the listener is told, so the listener already
					// sees the new value.
					game.setOrientation(idx);
					if (listener!=null) listener.onChange("orientation");
					hide();
				}
			});
			
			itemsTable.add(button).size(size, size);
		}
		
		ScrollPane scroller = new ScrollPane(itemsTable, skin);
		scroller.setScrollbarsOnTop(true);
		mainTable.add(scroller);
		
		
		
		Actor closeButton = new TextButton(game.translate("but_label_close"), skin, "button_big");

		
		closeButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}			
		});
		// The close button is enlarged to 1.5 times its natural width and 1.3 times its height.
		buttonTable.add(closeButton).size(closeButton.getWidth()*1.5f, closeButton.getHeight()*1.3f ).padTop(game.margin);
	}
}
