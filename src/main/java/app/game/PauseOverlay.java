package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.ui.ActorFactory;

/**
 * Shows a Pause notice over the game board when pause command is activated.
 */
public class PauseOverlay {
	
	public interface ResumeListener { int resume(); }
	
	Assets assets;
	
	Rectangle bounds;

	/** Height of the stage in pixels */
	int stageHeight;
	
	/** Notified when the user taps the overlay to resume */
	ResumeListener resumeCallback;
	
	/** Actors pane for the game board as a whole */
	Table table;
	ColorTheme theme;
	
	/**
	 * Packed RGBA8888 value: 170 fills only the alpha byte, giving black at about two-thirds
	 * opacity.
	 */
	private static final Color dimColor = new Color(170);
	
	/** Shows the pause overlay actors, labels, icons, and stuff */
	public void show (GameContext context, Stage stage, Table table, Rectangle bounds, Rectangle boardBounds, 
			final ResumeListener resume) {
		this.assets = context.getAssetLoader();

		this.bounds = bounds;

		this.table = table;
		
		this.resumeCallback = resume;

		this.theme = context.getSettings().getTheme();

		stageHeight = (int)stage.getHeight();
		
		// dim the board and place a large play button on which the user can click to continue the game
		Actor dimActor = ActorFactory.colorRect(dimColor, bounds);
		// The dim layer covers the whole bounds and takes the taps, so a tap anywhere on it
		// resumes the game instead of reaching the board beneath.
		dimActor.setTouchable(Touchable.enabled);
		dimActor.addListener(new ClickListener() { @Override public void clicked(InputEvent event, float x, float y) {
			resume.resume();
		}});
		table.addActor(dimActor);
		
		Actor textActor = new Label(context.translate("state_paused_label"), context.getSkin());
		// The text sits at three quarters of the board height, above the centred play icon.
		textActor.setPosition(boardBounds.x + boardBounds.width / 2, boardBounds.y + boardBounds.height * 0.75f, Align.center);
		textActor.setColor(Color.WHITE);
		// The label and the icon ignore touches, so taps on them reach the dim layer.
		textActor.setTouchable(Touchable.disabled);
		table.addActor(textActor);
		
		// The icon is ten base sizes but never more than a quarter of the board width.
		float iconSize = Math.min(context.baseSize * 10, boardBounds.getWidth() * 0.25f);
		Actor playImage = ActorFactory.regionImage(context.getAssets().getControlsAtlas().findRegion("ui_play"), 
				boardBounds.x + boardBounds.width / 2, boardBounds.y + boardBounds.height / 2, iconSize, iconSize);
		playImage.setTouchable(Touchable.disabled);
		table.addActor(playImage);
	}
}
