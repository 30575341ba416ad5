/*
 * Drives the game headlessly through its real screens. Each test clears the "sudoku_prefs" store
 * and creates a fresh SudokuHandler. It then taps actors found by name or label text, sends key
 * events to the current stage, and checks the screen and GameState that result. Every helper asks
 * the game for its current screen and stage anew, so the helpers keep working after a tap replaces
 * the screen.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.HeadlessGdx;
import app.Platform;
import app.calendar.Board;
import app.ui.ConfirmDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvera.sudoku.SudokuHandler;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashSet;
import java.util.function.Predicate;

/** The game's jobs, run through the real screens as the player reaches them. */
public class ScreensTest {
	private MainGame game;

	@BeforeClass
	public static void gdx() {
		HeadlessGdx.start();
	}

	@Before
	public void start() {
		Preferences prefs = Gdx.app.getPreferences("sudoku_prefs");
		prefs.clear();
		// The flag is stored before create, so the game reads it at start-up.
		prefs.putBoolean("shown_help", true);
		prefs.flush();
		game = new SudokuHandler(new Platform());
		game.create();
	}

	private BaseScreen screen() {
		return (BaseScreen) game.getScreen();
	}

	private Stage stage() {
		return screen().getStage();
	}

	/** Lets delayed actions (screen switches, dialog fades) run, and lays the tables out. */
	private void settle() {
		// Eight steps of 0.25 s give two seconds of simulated time, so delayed screen switches and
		// fades finish; drawing each step also lays the tables out, so actor positions are ready
		// for the next tap.
		for (int i = 0; i < 8; i++) {
			stage().act(0.25f);
			stage().draw();
		}
	}

	private Actor find(String name) {
		Actor actor = stage().getRoot().findActor(name);
		assertNotNull(name, actor);
		return actor;
	}

	private <T> T top(Class<T> type) {
		// Only the last child of the stage root is examined, which is the actor drawn on top; a
		// dialog counts only while nothing was added after it, and any other actor gives null.
		Actor last = stage().getRoot().getChildren().peek();
		return type.isInstance(last) ? type.cast(last) : null;
	}

	private void touchDown(Stage stage, float x, float y) {
		// Stage coordinates have y pointing up, while Stage.touchDown takes screen coordinates
		// with y pointing down, so every point is converted first.
		Vector2 p = stage.stageToScreenCoordinates(new Vector2(x, y));
		stage.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
	}

	private void touchUp(Stage stage, float x, float y) {
		Vector2 p = stage.stageToScreenCoordinates(new Vector2(x, y));
		stage.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
	}

	private void tapAt(float x, float y) {
		Stage stage = stage();
		touchDown(stage, x, y);
		touchUp(stage, x, y);
		settle();
	}

	private void tap(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		tapAt(p.x, p.y);
	}

	private void tapLabel(String text) {
		// Each child of the root is searched depth first, and the first label whose text matches
		// exactly is tapped; the test fails if there is none.
		for (Actor actor : stage().getRoot().getChildren()) {
			Label label = findLabel(actor, text::equals);
			if (label != null) {
				tap(label);
				return;
			}
		}
		throw new AssertionError("no label " + text);
	}

	private Label findLabel(Actor actor, Predicate<String> text) {
		if (actor instanceof Label && text.test(((Label) actor).getText().toString())) return (Label) actor;
		if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group) {
			for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) {
				Label found = findLabel(child, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private void key(int keycode) {
		// Only a key release is dispatched, so handlers that react to key down would not see it.
		stage().keyUp(keycode);
		settle();
	}

	/** Taps the cell in column x, row y of the game board. */
	private void tapCell(int x, int y) {
		GameScreen screen = (GameScreen) screen();
		Rectangle r = screen.board.getBoardBounds();
		// Row 0 is the top row, so y is measured down from the top edge of the bounds: with a
		// bounds height of 450 on a 9-cell board, cell is 50 and row 0's centre sits 25 below the
		// top.
		float cell = r.width / screen.gameState.getSize();
		tapAt(r.x + (x + 0.5f) * cell, r.y + r.height - (y + 0.5f) * cell);
	}

	/** An empty cell of the current game, as {x, y}. */
	private int[] emptyCell() {
		Board2 board = ((GameScreen) screen()).gameState.board;
		// Columns are scanned in the outer loop and rows in the inner one; the first empty cell
		// found is returned.
		for (int x = 0; x < board.size; x++)
			for (int y = 0; y < board.size; y++)
				if (board.cells[x][y].value == 0) return new int[] { x, y };
		throw new AssertionError("no empty cell");
	}

	private GameScreen play() {
		// Tapping "but1" on the main menu must open a GameScreen.
		tap(find("but1"));
		assertTrue(screen() instanceof GameScreen);
		return (GameScreen) screen();
	}

	@Test
	public void mainMenuLeadsToEachScreenAndAsksBeforeQuitting() {
		assertTrue(screen() instanceof MainMenuScreen);
		// but2, but3 and but4 each open their screen, and ESCAPE returns to the main menu. ESCAPE
		// on the menu itself only puts a ConfirmDialog on top and keeps the menu.
		tap(find("but2"));
		assertTrue(screen() instanceof CustomGameScreen);
		key(Input.Keys.ESCAPE);
		assertTrue(screen() instanceof MainMenuScreen);
		tap(find("but3"));
		assertTrue(screen() instanceof CotdScreen);
		key(Input.Keys.ESCAPE);
		tap(find("but4"));
		assertTrue(screen() instanceof RecordScreen);
		key(Input.Keys.ESCAPE);
		key(Input.Keys.ESCAPE);
		assertNotNull(top(ConfirmDialog.class));
		assertTrue(screen() instanceof MainMenuScreen);
	}

	@Test
	public void theMenuRebuiltOnResizeLoadsNoMoreTextures() {
		screen().resize(HeadlessGdx.WIDTH, HeadlessGdx.HEIGHT);
		// The count after the first resize is the baseline; rotating and then restoring the size
		// rebuilds the menu, which must not add managed textures.
		int textures = Texture.getNumManagedTextures();
		screen().resize(HeadlessGdx.HEIGHT, HeadlessGdx.WIDTH);
		screen().resize(HeadlessGdx.WIDTH, HeadlessGdx.HEIGHT);
		assertEquals(textures, Texture.getNumManagedTextures());
	}

	@Test
	public void digitsAreEnteredErasedAndToggledByASecondTap() {
		GameScreen screen = play();
		// A freshly started game reports status 10; the tests below see 20 after pausing or
		// opening the game menu, and 10 again after resuming.
		assertEquals(10, screen.gameState.status);
		assertEquals(81, screen.gameState.board.size * screen.gameState.board.size);
		int[] c = emptyCell();
		tapCell(c[0], c[1]);
		tap(find("num5"));
		assertEquals(5, screen.gameState.board.cells[c[0]][c[1]].value);
		// button11 empties the selected cell; after a typed 7, button20 takes it back out and
		// button21 puts it in again.
		tap(find("button11"));
		assertEquals(0, screen.gameState.board.cells[c[0]][c[1]].value);
		// The keyboard types a digit into the selected cell.
		stage().keyTyped('7');
		assertEquals(7, screen.gameState.board.cells[c[0]][c[1]].value);
		tap(find("button20"));
		assertEquals(0, screen.gameState.board.cells[c[0]][c[1]].value);
		tap(find("button21"));
		assertEquals(7, screen.gameState.board.cells[c[0]][c[1]].value);
		// The cell is emptied once more before the long-press check.
		tap(find("button11"));
		// Holding a key selects its digit; then each tap on the cell places it or takes it away.
		Actor key = find("num3");
		Vector2 p = key.localToStageCoordinates(new Vector2(key.getWidth() / 2, key.getHeight() / 2));
		Stage stage = stage();
		touchDown(stage, p.x, p.y);
		// Moving pressTime back 1000 makes the press look held without waiting, and render(0) lets
		// the pad notice the hold before the release, so digit 3 becomes selected.
		screen.numberPad.pressTime -= 1000;
		screen.render(0);
		touchUp(stage, p.x, p.y);
		assertEquals(3, screen.selectedNumber);
		tapCell(c[0], c[1]);
		assertEquals(3, screen.gameState.board.cells[c[0]][c[1]].value);
		// With a digit selected, a tap on a cell places it, and a second tap on the same cell
		// removes it.
		tapCell(c[0], c[1]);
		assertEquals(0, screen.gameState.board.cells[c[0]][c[1]].value);
	}

	@Test
	public void notesHintsAndPause() {
		GameScreen screen = play();
		int[] c = emptyCell();
		tapCell(c[0], c[1]);
		// While button12 is on, num4 adds a note instead of a value; a second tap turns it off.
		// button14 then fills the cell with its solution and uses one hint, leaving 2.
		tap(find("button12"));
		tap(find("num4"));
		assertTrue(screen.gameState.board.hasNote(4, c[0], c[1]));
		tap(find("button12"));
		tap(find("button14"));
		Board2.Cell2 cell = screen.gameState.board.cells[c[0]][c[1]];
		assertEquals(cell.solution, cell.value);
		assertEquals(2, screen.gameState.getHintsLeft());
		// button32 pauses the game (status 20), and a tap in the middle of the stage resumes it.
		tap(find("button32"));
		assertEquals(20, screen.gameState.status);
		tapAt(stage().getWidth() / 2, stage().getHeight() / 2);
		assertEquals(10, screen.gameState.status);
	}

	@Test
	public void theBoardDrawsNewNotesOfTheSelectedCellAndSharesOneCellTexture() {
		GameScreen screen = play();
		int[] c = emptyCell();
		tapCell(c[0], c[1]);
		// The note is added to GameState directly, so refreshCells alone must notice it and add
		// exactly one actor.
		screen.gameState.addNote(4);
		int actors = screen.board.table.getChildren().size;
		screen.board.refreshCells(screen.gameState);
		assertEquals("the new note is drawn", actors + 1, screen.board.table.getChildren().size);
		HashSet<Texture> textures = new HashSet<>();
		for (Actor actor : screen.board.table.getChildren())
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable)
				textures.add(((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture());
		// The cell images must draw on shared textures, so the set of distinct textures stays
		// below nine.
		assertTrue("textures: " + textures.size(), textures.size() < 9);
	}

	@Test
	public void theNumberPadShowsNoHiddenCountsAndBuildsWithoutAGame() {
		// With remaining counts hidden, refreshNotes must leave the pad's actor count unchanged; a
		// pad set up with null game arguments still lays out nine digits.
		game.context.getSettings().showCountRemainings = false;
		GameScreen screen = play();
		int actors = screen.numberPad.table.getChildren().size;
		screen.numberPad.refreshNotes(screen.gameState);
		assertEquals(actors, screen.numberPad.table.getChildren().size);
		NumberBoard pad = new NumberBoard();
		pad.setup(game.context, stage(), new Table(), new Rectangle(0, 0, 400, 200), null, null);
		assertEquals(9, pad.digitCount);
	}

	@Test
	public void gameMenuRestartsAndStartsANewLevel() {
		GameScreen screen = play();
		int[] c = emptyCell();
		tapCell(c[0], c[1]);
		tap(find("num1"));
		// button10 opens the game menu and pauses the game; render and settle let the menu appear
		// before its buttons are searched for.
		tap(find("button10"));
		screen.render(0);
		settle();
		assertEquals(20, screen.gameState.status);
		tap(find("game_menu_but2"));
		assertNotNull(top(ConfirmDialog.class));
		// Confirming the restart empties the cell that was filled; game_menu_but3 with level6 then
		// starts a new puzzle at level 6 and stores 6 as the settings level.
		tapLabel(game.context.translate("label_yes"));
		assertEquals(0, screen.gameState.board.cells[c[0]][c[1]].value);
		String puzzle = screen.gameState.board.encode();
		tap(find("button10"));
		screen.render(0);
		settle();
		tap(find("game_menu_but3"));
		tap(find("level6"));
		tapLabel(game.context.translate("label_yes"));
		assertEquals(6, screen.gameState.difficulty);
		assertEquals(6, game.context.getSettings().level);
		assertTrue(!puzzle.equals(screen.gameState.board.encode()));
	}

	@Test
	public void customGameOpensTheEditor() {
		tap(find("but2"));
		tap(find("editor"));
		GameScreen screen = (GameScreen) screen();
		assertTrue(screen.gameState.isEditMode());
		tapCell(0, 0);
		tap(find("num9"));
		assertEquals(9, screen.gameState.board.cells[0][0].value);
		// button18 leaves the game in edit mode; leaving with ESCAPE and reopening the editor must
		// bring back the 9.
		tap(find("button18"));
		assertTrue(screen.gameState.isEditMode());
		key(Input.Keys.ESCAPE);
		assertTrue(screen() instanceof CustomGameScreen);
		tap(find("editor"));
		assertEquals(9, ((GameScreen) screen()).gameState.board.cells[0][0].value);
	}

	@Test
	public void editorImportsAGridText() {
		final String grid = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
		// The stubbed Platform answers any text-input request at once with the grid, so button17
		// imports it without a dialog; the grid's first and last characters land in cells 0,0 and
		// 8,8.
		game = new SudokuHandler(new Platform() {
			@Override
			public void showTextInput(Input.TextInputListener listener, String title, String text, String hint) {
				if (listener != null) listener.input(grid);
			}
		});
		game.create();
		tap(find("but2"));
		tap(find("editor"));
		tap(find("button17"));
		Board2 board = ((GameScreen) screen()).gameState.board;
		assertEquals(30, board.countFilled());
		assertEquals(5, board.cells[0][0].value);
		assertEquals(9, board.cells[8][8].value);
	}

	@Test
	public void headerBackAndHomeReachTheMainMenu() {
		play();
		// The header buttons are hit by raw coordinates near the top corners: the left one returns
		// to the main menu, and the right one opens a menu whose optionsmenu_but2 goes home.
		tapAt(22, HeadlessGdx.HEIGHT - 28);
		assertTrue(screen() instanceof MainMenuScreen);
		tap(find("but4"));
		tapAt(HeadlessGdx.WIDTH - 24, HeadlessGdx.HEIGHT - 28);
		tap(find("optionsmenu_but2"));
		assertTrue(screen() instanceof MainMenuScreen);
	}

	@Test
	public void calendarPlaysTheChosenDay() {
		tap(find("but3"));
		tapLabel("<");
		int chosen = game.context.getSettings().date;
		// Dividing by 100 drops the day, so 20240315 becomes 202403 and only the year and month
		// are compared: "<" must select the month before today's.
		assertEquals(Board.addToDate(Board.today(), 0, -1, 0) / 100, chosen / 100);
		tapLabel("1");
		assertEquals(1, game.context.getSettings().date % 100);
		tapLabel(game.context.translate("calendar_play"));
		GameScreen screen = (GameScreen) screen();
		// Playing from the calendar starts a mode-3 game seeded with the chosen date.
		assertEquals(3, screen.gameState.mode);
		assertEquals(game.context.getSettings().date, screen.gameState.puzzleSeed);
	}

	@Test
	public void aChallengeLeftFromTheGameMenuKeepsItsMoves() {
		play();
		int[] c = emptyCell();
		tapCell(c[0], c[1]);
		tap(find("num1"));
		// A normal game with one move is left first; today's challenge is then started and given a
		// 4.
		key(Input.Keys.ESCAPE);
		tap(find("but3"));
		tapLabel(game.context.translate("calendar_play"));
		c = emptyCell();
		tapCell(c[0], c[1]);
		tap(find("num4"));
		tap(find("button10"));
		screen().render(0);
		settle();
		tap(find("game_menu_but1"));
		// Confirming game_menu_but1 leaves the challenge for a mode-2 game; going back to the
		// calendar and playing again must bring the 4 back.
		tapLabel(game.context.translate("label_yes"));
		assertEquals(2, ((GameScreen) screen()).gameState.mode);
		key(Input.Keys.ESCAPE);
		assertTrue(screen() instanceof CotdScreen);
		tapLabel(game.context.translate("calendar_play"));
		assertEquals(4, ((GameScreen) screen()).gameState.board.cells[c[0]][c[1]].value);
	}

	@Test
	public void solvingTodaysChallengeIsCountedAndTheMenuShowsTheCountdown() {
		tap(find("but3"));
		tapLabel(game.context.translate("calendar_play"));
		GameScreen screen = (GameScreen) screen();
		Board2 board = screen.gameState.board;
		// Every empty cell is filled by typing its stored solution, which wins the challenge, and
		// Stats must then count one game.
		for (int x = 0; x < board.size; x++)
			for (int y = 0; y < board.size; y++)
				if (board.cells[x][y].value == 0) {
					tapCell(x, y);
					stage().keyTyped((char) ('0' + board.cells[x][y].solution));
				}
		assertTrue(screen.gameState.isWon());
		Stats stats = new Stats(game.context);
		stats.load();
		assertEquals(1, stats.totalGames());
		key(Input.Keys.ESCAPE);
		key(Input.Keys.ESCAPE);
		screen().render(0);
		// After two ESCAPEs and a render, the main menu must show a label that starts with the
		// menu_challenge_cotd_3 text followed by a space.
		String done = game.context.translate("menu_challenge_cotd_3");
		assertNotNull(findLabel(stage().getRoot(), s -> s.startsWith(done + " ")));
		tap(find("but4"));
		assertEquals(1, game.context.getRecentGames().getEntries().size());
	}

	@Test
	public void historyReopensAndDeletesAGame() {
		play();
		int[] c = emptyCell();
		tapCell(c[0], c[1]);
		tap(find("num2"));
		key(Input.Keys.ESCAPE);
		tap(find("but4"));
		assertEquals(1, game.context.getRecentGames().getEntries().size());
		// "#1" labels the only history entry, and tapping it reopens the game with its 2 in place.
		tapLabel("#1");
		assertEquals(2, ((GameScreen) screen()).gameState.board.cells[c[0]][c[1]].value);
		key(Input.Keys.ESCAPE);
		assertTrue(screen() instanceof RecordScreen);
		// DELETE followed by a confirmation removes the entry from the recent games.
		tap(find("DELETE"));
		tapLabel(game.context.translate("label_yes"));
		assertEquals(0, game.context.getRecentGames().getEntries().size());
	}

	@Test
	public void settingsToggleSoundsAndNotifications() {
		Settings settings = game.context.getSettings();
		boolean sounds = settings.soundsEnabled;
		boolean notifications = settings.notifications;
		// showMenu opens the settings window, where WINDOW_SETTING1 and WINDOW_SETTING7 flip
		// sounds and notifications.
		screen().showMenu();
		settle();
		tap(find("WINDOW_SETTING1"));
		tap(find("WINDOW_SETTING7"));
		assertEquals(!sounds, settings.soundsEnabled);
		assertEquals(!notifications, settings.notifications);
	}

	@Test
	public void aGameLeftAndStartedAgainResumes() {
		GameScreen screen = play();
		int[] c = emptyCell();
		tapCell(c[0], c[1]);
		tap(find("num6"));
		String puzzle = screen.gameState.board.encode();
		// pause must save the game, so a new SudokuHandler over the same prefs opens straight into
		// a GameScreen with the same board, including the 6.
		game.pause();
		game = new SudokuHandler(new Platform());
		game.create();
		GameScreen again = (GameScreen) screen();
		assertEquals(puzzle, again.gameState.board.encode());
		assertEquals(6, again.gameState.board.cells[c[0]][c[1]].value);
	}
}
