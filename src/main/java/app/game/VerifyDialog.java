/*
 * Modal dialog that, once shown, checks on a background thread whether the board given at
 * construction has exactly one solution, and animates a bouncing row of dots while it waits. The
 * constructor takes a digit-string snapshot of the board; the worker parses it into a fresh Board,
 * runs SolutionSearch, then posts the outcome to the render thread, where finish calls the
 * callback and hides the dialog. Hiding, either from the close button or from finish, interrupts a
 * running worker, and a worker that sees the interrupt after the search posts nothing.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.text.Texts;
import app.ui.ModalDialog;

public class VerifyDialog extends ModalDialog {

	public interface VerifyCallback {

		public abstract void onVerified(boolean success, BoardPair result);

	}

	final MainGame mainGame;
	final GameContext game;
	final String code;
	final VerifyCallback callback;

	public VerifyDialog(MainGame mainGame, Board2 board, VerifyCallback callback) {
		super("", mainGame.context.getSkin(), "dialog");
		this.mainGame = mainGame;
		this.game = mainGame.context;
		// The board is read once here, so edits made to it while the dialog is open are not
		// checked.
		code = board.toDigits(true);
		this.callback = callback;
	}

	/**
	 * The callback runs before hide, and hide also calls stopVerify.
	 */
	private void finish(boolean success, BoardPair result) {
		if (callback != null)
			callback.onVerified(success, result);
		hide();
	}

	Thread verifyThread = null;

	/**
	 * Interrupting only sets the thread's flag; the worker checks it after the search returns and
	 * then skips posting a result.
	 */
	private synchronized void stopVerify() {
		if (verifyThread != null && verifyThread.isAlive()) {
			verifyThread.interrupt();
		}
	}

	/**
	 * Any earlier worker is interrupted first, so at most one started worker can still deliver a
	 * result.
	 */
	private synchronized void startVerify() {
		stopVerify();

		try {
			verifyThread = new Thread(new Runnable() {
				@Override
				public void run() {
					boolean success = false;
					BoardPair board = null;
					Board b = new Board();
					b.parse(code);
					SolutionSearch search = new SolutionSearch(b);
					boolean unique = search.hasUniqueSolution();
					if (unique){
						success = true;						
						board = new BoardPair(b, search.solutions.get(0));
					}
					// Outcomes: a unique solution gives success with the board paired to its first
					// solution; a completed search with no solution gives failure with the board
					// and a null solution; any other case, such as an aborted search or several
					// solutions, gives failure with a null result.
					boolean unknown = !success && !search.aborted
							&& search.solutions.size() == 0;
					if (unknown && board==null){
						//no solution found and the search was not aborted:
						//return the board without a solution
						board = new BoardPair(b, null);
					}
					// A dialog closed during the search gets no callback.
					if (Thread.currentThread().isInterrupted())
						return;

					final boolean result = success;
					final BoardPair resultBoard = board;
					// run the callback on the render thread
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							finish(result, resultBoard);
						}
					});
				}
			});
			verifyThread.start();
		} catch (Exception e) {
		}
	}

	@Override
	public SizeBounds computeBounds(Stage stage) {
		float minWidth = 160;
		float maxWidth = stage.getWidth() * 0.99f;
		float minHeight = 160;
		float maxHeight = stage.getHeight() * 0.99f;
		return new SizeBounds(minWidth, minHeight, maxWidth, maxHeight);
	}

	private Label verifyLabel;
	/**
	 * Seventeen dot cells, with the bright cursor starting on the middle index 8.
	 */
	private final int length = 17;
	private int cursor = 8;
	private int direction = 1;
	/**
	 * Index is brightness level, 0 darkest and 4 white, each entry a colour-markup dot.
	 */
	private final String[] frames = { "[#000000].[]", "[#404040].[]",
			"[#808080].[]", "[#A0A0A0].[]", "[#FFFFFF].[]" };

	@Override
	public void build(Stage stage) {

		float wantWidth = Math.round(stage.getWidth()
				* (stage.getWidth() > stage.getHeight() ? 0.65f : 0.85f));
		pad(game.margin);
		this.padTop(game.margin * 1.f);

		final Skin skin = getSkin();
		Table table = new Table(skin);
		this.add(table).expand().fill();

		// add a title
		Label title = new Label(mainGame.context.translate("edit_verify_title"), skin,
				"label_outline");
		title.setFontScale(0.75f);
		title.pack();
		table.add(title).align(Align.center).padLeft(game.margin * 2)
				.padRight(game.margin * 2);
		table.row();
		verifyLabel = new Label(buildDots(), skin, "label_outline");
		table.add(verifyLabel).align(Align.center);
		// A step every 0.05 s; 99999 repeats keep it going for about 83 minutes.
		this.verifyLabel.addAction(Actions.repeat(
				99999, Actions.sequence(
						Actions.delay(0.05f), Actions.run(new Runnable() {
							@Override
							public void run() {
								advanceAnimation();
							}
						}))));

		// create the button
		TextButton button = new TextButton(Texts.get(game,
				Texts.CLOSE), skin, "button_normal");
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closing hides the dialog and stops the worker without calling the callback.
				hide();
			}
		});
		table.row();
		table.add(button).size(button.getWidth() * 1.5f, button.getHeight() * 1.3f).padTop(game.margin);
	}

	@Override
	public void onShown(Stage stage) {
		// Verification starts only once the dialog is shown, so building it alone runs no search.
		startVerify();
	}

	/**
	 * Builds a row of dots, brightest at the cursor and fading to both sides.
	 */
	public String buildDots() {
		// Trace with cursor 8: v is 4, so d[8] is 4, d[7] and d[9] get 2, d[6] and d[10] get 1,
		// and the rest stay at level 0.
		int[] d = new int[length];
		int v = frames.length - 1;
		d[cursor] = v;
		for (int i = 1; i < v; i++)
			if (cursor - i >= 0)
				d[cursor - i] = v - i - 1;
		for (int i = 1; i < v; i++)
			if (cursor + i < d.length)
				d[cursor + i] = v - i - 1;

		com.badlogic.gdx.utils.StringBuilder b = new com.badlogic.gdx.utils.StringBuilder();
		for (int i = 0; i < d.length; i++)
			b.append(frames[d[i]]);

		return b.toString();
	}

	@Override
	public void hide() {
		super.hide();
		stopVerify();
	}

	public void advanceAnimation() {
		// bounce the cursor between both ends
		cursor += direction;
		// Hitting 17 sets the cursor to 15 heading left, and going below 0 sets it to 1 heading
		// right, so the ends are shown once per sweep.
		if (cursor >= length) {
			cursor = length - 2;
			direction = -1;
		} else if (cursor < 0) {
			cursor = 1;
			direction = 1;
		}

		this.verifyLabel.setText(buildDots());
	}

}
