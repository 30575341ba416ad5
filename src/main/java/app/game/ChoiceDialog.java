package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.ui.ChoiceItem;
import app.ui.ModalDialog;

/**
 * A dialog which allows the user to make a choice. The user is presented 
 * with a list of options and can choose one of them.
 * The title of the dialog shows whats being changed. 
 * Each option shows whether it is currently active/selected or not.
 *
 */
public class ChoiceDialog extends ModalDialog {

	GameContext game;
	
	/** The class that will receive a choice when made */
	ChoiceListener listener;
	
	/** Each item represents a choice that can be made */
	String[] items;
	/** The index of the currently selected 'item' or -1 for none 
	 * */
	int selected;
	
	/**
	 * A listener interface for when a user chooses one of the available choices.
	 *
	 */
	public interface ChoiceListener {
		/**
		 * Called when the user selects a choice
		 * @param idx the index of the chosen item
		 */
		public abstract void select(int idx);
	}
	
	/**Create a choosing dialog
	 * @param game The game context to use
	 * @param listener The listener that should be notified of the choice
	 * @param title The title for the dialog
	 * @param items The set of strings that represent options to be chosen
	 * @param selected The index of the item that should initially be 'selected'
	 */
	public ChoiceDialog(GameContext game, ChoiceListener listener, String title, String[] items, int selected) {
		
		// Uses the skin's "dialog" style, so the skin passed from the game context must define
		// one.
		super(title, game.getSkin(), "dialog");
		this.game = game;
		this.listener = listener;
		this.items = items;
		this.selected = selected;
	}
	
	@Override
	public void build(Stage stageUI) {
		// a quick-and-dirty way to create a solid color image
		Pixmap pm = new Pixmap(1,1, Pixmap.Format.RGBA8888);
		pm.setColor( Color.GRAY);
		pm.fill();
		
		pad(game.margin);
		padTop(3*game.margin);		

		Skin skin = getSkin();
		
			Table mainTable = new Table(skin);
			add(mainTable).expand().fill();
			row();
			
				Table buttonTable = new Table(skin);
				add(buttonTable);
				
		
		Table optionsTable = new Table(skin);
		
		// Both sizes are rounded to whole pixels. For example, baseSize 10 gives width 250, and
		// textSize 20 gives height 44.
		float width = Math.round(25*game.baseSize);
		float height = Math.round(2.2f*game.textSize);

		TextureRegion off = game.getAssetLoader().getControlsRegion("grey_circle");
		TextureRegion on = game.getAssetLoader().getControlsRegion("blue_boxTick");
		
		for (int i=0; i<items.length; i++) {
			final int idx = i;
			final String item = items[i];
			
			final ChoiceItem choice = new ChoiceItem(skin);
			
			choice.pad(game.margin);
			// Only the item at index selected gets the "on" icon, so a selected value of -1 marks
			// none. The icon is 0.75 of the row height.
			choice.setup(width, height, item, (i==selected) ? on : off, null, 0.75f*height);
			choice.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					// The listener hears the choice before the dialog closes. A null listener
					// still lets a click close it.
					if (listener!=null) listener.select(idx);
					hide();
				}				
			});
			
			optionsTable.row();
			// The separator is height/100 thick but never less than 1 pixel. For example, height
			// 44 gives 0.44, which becomes 1.
			optionsTable.add(new Image(new Texture(pm))).size(width, Math.max(1, height/100)).pad(game.margin/4);
			optionsTable.row();
			optionsTable.add(choice).size(width, height).padLeft(game.margin/4).padRight(game.margin/4);
		}

		// A last separator goes under the final option, so every option has a line above and
		// below. With no items, only this one line shows.
		optionsTable.row();
		optionsTable.add(new Image(new Texture(pm))).size(width, Math.max(1, height/100)).pad(game.margin/4);
		pm.dispose();
		
		ScrollPane scroller = new ScrollPane(optionsTable, skin, "scrollpane_transparent");
		// Scrolling is vertical only, so a long list scrolls while rows keep their fixed width.
		scroller.setScrollingDisabled(true, false);
		mainTable.add(scroller);


		Actor closeButton = new TextButton(game.translate("but_label_close"), skin, "button_normal");
		
		closeButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}			
		});
		// The close button is 1.5 times its preferred width and 1.3 times its preferred height.
		buttonTable.add(closeButton).size(closeButton.getWidth()*1.5f, closeButton.getHeight()*1.3f ).padTop(game.margin);
	}
}
