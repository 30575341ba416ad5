/*
 * Drives GameState through its public moves on one known grid and checks notes, colours, hints,
 * undo and redo, pausing, finishing, stats by mode, and save strings, including broken ones. In
 * every game from newGame only row 0 is open, so each empty cell has exactly one legal digit. The
 * last two tests check Board parsing and Board2 box shape on their own.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.Before;
import org.junit.Test;

import app.HeadlessGdx;
import app.common.util.StringUtils;

/** Play rules of GameState on a known grid whose top row is left to the player. */
public class GameStateTest {
	/**
	 * One solved grid of 81 digits, read row by row; cell (x, 0) takes SOLUTION.charAt(x).
	 */
	static final String SOLUTION = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

	private Preferences prefs;

	@Before
	public void setUp() {
		HeadlessGdx.start();
		// A fresh, empty preferences file for each test, so stats from one test never reach
		// another.
		prefs = Gdx.app.getPreferences("sudoku_test_prefs");
		prefs.clear();
		prefs.flush();
	}

	/** A game whose first row (cells[0..8][0]) is empty; everything else is given. */
	static GameState newGame(int difficulty) {
		Board puzzle = new Board();
		// Nine dots and then the other 72 digits, so row 0 is empty in the puzzle.
		puzzle.parse("........." + SOLUTION.substring(9));
		Board solution = new Board();
		solution.parse(SOLUTION);
		GameState state = new GameState();
		state.startGame(new BoardPair(puzzle, solution), difficulty);
		return state;
	}

	static GameContext context(final Preferences prefs) {
		return new GameContext("sudoku_test") {
			@Override
			public Preferences getPrefs() {
				return prefs;
			}
		};
	}

	static void solveTopRow(GameState state) {
		for (int a = 0; a < 9; a++) {
			state.setCursor(a, 0);
			// A digit char minus '0' gives its value; '5' becomes 5.
			state.setCell(SOLUTION.charAt(a) - '0', false);
		}
	}

	@Test
	public void notesAreAddedRemovedAndClearedWithUndo() {
		GameState g = newGame(3);
		g.setCursor(0, 0);
		assertTrue(g.addNote(5));
		assertTrue(g.addNote(7));
		assertFalse("a note is held once", g.addNote(5));
		assertTrue(g.hasNote(5));
		assertTrue(g.removeNote(5));
		assertFalse(g.hasNote(5));
		// clearMarks removes the remaining note 7. Its undo brings 7 back but not 5, which was
		// taken away by a move of its own.
		assertTrue(g.clearMarks());
		assertFalse(g.hasMarks());
		assertTrue(g.undo());
		assertTrue(g.hasNote(7));
		assertFalse(g.hasNote(5));

		// Filling every note gives each empty cell its only candidate; clearing all is undone whole.
		assertTrue(g.fillAllNotes());
		// Column x holds the other eight digits, so exactly one note fits; cell (1, 0), for
		// example, gets only 3.
		for (int a = 0; a < 9; a++) {
			assertTrue(g.board.hasNote(SOLUTION.charAt(a) - '0', a, 0));
			assertEquals(1, g.board.cells[a][0].notes.size());
		}
		assertTrue(g.clearAllNotes());
		assertFalse(g.board.hasNotes());
		assertTrue(g.undo());
		assertTrue(g.board.hasNote(3, 1, 0));
	}

	@Test
	public void placingTheAnswerTakesItsNoteFromPeersAndUndoGivesItBack() {
		GameState g = newGame(3);
		g.setCursor(1, 0);
		g.addNote(5);
		g.setCursor(2, 0);
		g.addNote(5);
		g.setCursor(0, 0);
		// Passing true also takes 5 out of the notes of the row peers (1, 0) and (2, 0).
		assertTrue(g.setCell(5, true));
		assertEquals(5, g.getCellValue());
		assertFalse(g.board.hasNote(5, 1, 0));
		assertFalse(g.board.hasNote(5, 2, 0));

		assertTrue(g.undo());
		assertEquals(0, g.board.cells[0][0].value);
		assertTrue(g.board.hasNote(5, 1, 0));
		assertTrue(g.board.hasNote(5, 2, 0));
		// Redo puts back the value and the peer note removal together.
		assertTrue(g.redo());
		assertEquals(5, g.board.cells[0][0].value);
		assertFalse(g.board.hasNote(5, 2, 0));

		// A new move after an undo drops the redo tail.
		g.undo();
		assertTrue(g.canRedo());
		g.setCursor(3, 0);
		// The answer at (3, 0) is 6, so even a wrong digit counts as a move.
		g.setCell(1, false);
		assertFalse(g.canRedo());
	}

	@Test
	public void colourMarksOnCellsAndCandidates() {
		GameState g = newGame(3);
		g.setCursor(4, 0);
		assertTrue(g.setCellColor(4));
		assertEquals(4, g.getCellColor());
		assertTrue(g.setCellColor(6));
		assertTrue(g.undo());
		assertEquals(4, g.getCellColor());
		assertEquals("a cell without notes has no coloured candidate", 0, g.getMarkValue(2));

		g.addNote(3);
		g.addNote(7);
		assertTrue(g.setCellMark(2, 7));
		assertEquals(7, g.getMarkValue(2));
		assertTrue(g.setCellMark(2, 3));
		assertEquals("a colour is held by one candidate", 3, g.getMarkValue(2));
		// notes.get(0) is 3 and notes.get(1) is 7, in the order they were added, so moving colour
		// 2 to 3 clears it from 7.
		assertEquals(0, g.board.cells[4][0].notes.get(1).mark);
		// Undo gives the colour back to the candidate that held it.
		assertTrue(g.undo());
		assertEquals(7, g.getMarkValue(2));
		assertEquals(0, g.board.cells[4][0].notes.get(0).mark);
	}

	@Test
	public void givenCellsRefuseMovesAndPausedGamesRefuseAll() {
		GameState g = newGame(3);
		// Row 1 is given, so (0, 1) refuses a value, a note and a hint.
		g.setCursor(0, 1);
		assertFalse(g.setCell(1, false));
		assertFalse(g.addNote(1));
		assertFalse(g.useHint(false));
		g.setCursor(0, 0);
		g.pause();
		assertFalse(g.setCell(5, false));
		g.resume();
		assertTrue(g.setCell(5, false));
	}

	@Test
	public void atMostThreeHintsAndTheyStayOutOfTheHistory() {
		GameState g = newGame(3);
		g.setCursor(6, 0);
		// SOLUTION.charAt(6) is 9, the answer for that cell.
		g.addNote(9);
		for (int a = 0; a < 3; a++) {
			g.setCursor(a, 0);
			assertTrue(g.useHint(false));
			// The hints fill in 5, 3 and 4, the answers for cells 0 to 2.
			assertEquals(SOLUTION.charAt(a) - '0', g.getCellValue());
			assertEquals(Board2.CellType.HINT, g.board.cells[a][0].type);
		}
		assertEquals(0, g.getHintsLeft());
		g.setCursor(3, 0);
		assertFalse(g.useHint(false));
		assertEquals(0, g.getCellValue());
		// The only history entry is the note; undoing it leaves the hints.
		assertTrue(g.undo());
		assertFalse(g.canUndo());
		assertEquals(3, g.board.cells[1][0].value);
		// A hinted cell cannot be overwritten.
		g.setCursor(1, 0);
		assertFalse(g.setCell(4, false));
	}

	@Test
	public void fillingTheSolutionFinishesAndStatsCountByMode() {
		GameContext ctx = context(prefs);
		GameState g = newGame(3);
		g.setCursor(0, 0);
		// The answer at (0, 0) is 5, so 9 leaves the game open; solveTopRow then writes over it.
		g.setCell(9, false);
		assertFalse("a wrong value does not finish", g.isWon());
		solveTopRow(g);
		assertTrue(g.isWon());
		assertEquals(30, g.status);
		assertFalse(g.canUndo());
		g.setCursor(0, 0);
		assertFalse(g.setCell(0, false));
		Stats.recordGame(ctx, g);

		GameState daily = newGame(2);
		daily.mode = 3;
		solveTopRow(daily);
		Stats.recordGame(ctx, daily);
		GameState verified = newGame(0);
		solveTopRow(verified);
		Stats.recordGame(ctx, verified);
		GameState editor = newGame(3);
		editor.mode = 4;
		// The editor game is recorded without being solved.
		Stats.recordGame(ctx, editor);

		Stats stats = new Stats(ctx);
		assertEquals(0, stats.load());
		assertEquals(1, stats.wins);
		assertEquals(1, stats.draws);
		assertEquals(1, stats.losses);
		assertEquals(1, stats.gamesPerLevel[3]);
		assertEquals(1, stats.gamesPerLevel[2]);
		assertEquals(1, stats.gamesPerLevel[0]);
		// 27 is nine top-row cells times the three solved games; the editor game filled none.
		assertEquals(27, stats.cellsFilled);
	}

	@Test
	public void aSaveReadsBackEqualAndKeepsItsHistory() {
		// The history built here ends with clearAllNotes undone, so the save carries a redo tail.
		GameState g = newGame(5);
		g.setCursor(1, 0);
		g.addNote(5);
		g.addNote(8);
		g.setCellMark(3, 8);
		g.setCellColor(2);
		g.setCursor(0, 0);
		g.setCell(5, true);
		g.fillAllNotes();
		g.clearAllNotes();
		g.undo();
		String save = g.toSaveString();

		GameState h = new GameState();
		assertEquals(0, h.parseSave(save));
		assertEquals(save, h.toSaveString());
		assertEquals(g.getLabel(), h.getLabel());
		assertEquals(5, h.difficulty);
		// Redo replays clearAllNotes. The three undos then take back clearAllNotes, fillAllNotes
		// and setCell, and undoing setCell puts note 5 back on (1, 0).
		assertTrue(h.redo());
		assertFalse(h.board.hasNotes());
		assertTrue(h.undo());
		assertTrue(h.undo());
		assertTrue(h.undo());
		assertEquals(0, h.board.cells[0][0].value);
		assertTrue(h.board.hasNote(5, 1, 0));
	}

	@Test
	public void brokenSavesGiveTheirErrorCodes() {
		GameState g = newGame(3);
		g.setCursor(0, 0);
		g.setCell(5, false);
		// The raw save text; each case below changes one part of it and encodes it again.
		String raw = StringUtils.decode(g.toSaveString());
		GameState h = new GameState();
		assertEquals(-1, h.parseSave("not a save"));
		assertEquals(-3, h.parseSave(StringUtils.encode(raw.replace("SDv2", "SDv7"))));
		assertEquals(-4, h.parseSave(StringUtils.encode(raw.replace("|9#", "|9#AB#"))));
		String movesField = raw.split("\\|")[10];
		assertEquals(-5, h.parseSave(StringUtils.encode(raw.replace("|" + movesField + "|", "|AB#|"))));
		assertEquals(-99, h.parseSave(StringUtils.encode(raw.substring(0, raw.indexOf("|9#")))));
		// A cell code that is too short leaves no half-read board, so a new game is started.
		assertEquals(-4, h.parseSave(StringUtils.encode(raw.replaceFirst("\\|9#[^#]*#", "|9#AB#"))));
		assertTrue(h.isReady());
	}

	@Test
	public void boardTextOfAnotherLengthIsReadWithinTheBoard() {
		Board b = new Board();
		// A text shorter than 81 chars leaves the board reading back as empty.
		b.parse("12.");
		assertEquals("", b.toText());
		b.parse(SOLUTION);
		// One char too many: the first 81 are read and the extra one is dropped.
		b.parse(SOLUTION + "9");
		assertEquals(SOLUTION, b.toText());
	}

	@Test
	public void editorBoardsOfSizeSixHaveBoxesThreeAcrossAndTwoDown() {
		Board2 b = new Board2();
		// At size 6, boxes cover x 0 to 2 or 3 to 5 and y 0 to 1, 2 to 3 or 4 to 5.
		b.createEmpty(6);
		b.cells[0][0].value = 4;
		b.cells[2][1].value = 4;
		// (0, 0) and (2, 1) share the top-left box, so the second 4 conflicts.
		assertTrue(b.hasConflict(2, 1));
		b.cells[2][1].value = 0;
		b.cells[3][1].value = 4;
		// (3, 1) lies in the next box across and shares no row or column with (0, 0).
		assertFalse(b.hasConflict(3, 1));
		b.cells[3][1].value = 0;
		b.cells[1][2].value = 4;
		// (1, 2) starts the second box down; with boxes three rows tall it would clash with (0,
		// 0).
		assertFalse(b.hasConflict(1, 2));
	}
}
