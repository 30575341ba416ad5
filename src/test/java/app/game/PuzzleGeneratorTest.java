/*
 * Checks PuzzleGenerator output for every difficulty, and checks that the daily puzzle depends
 * only on its date. The first test draws one 9x9 puzzle per level 1..8 from a fixed-seed Random.
 * Each puzzle's clues must agree with its solution, clue counts must fall strictly as the level
 * rises, and SolutionSearch must find exactly the paired solution. The second test stores the
 * daily puzzle through GameState.createStoredPuzzle and compares encoded boards for equal and for
 * different dates.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import app.HeadlessGdx;
import app.Platform;

/**
 * The bundled puzzle files read through PuzzleGenerator as GameContext makes it.
 */
public class PuzzleGeneratorTest {

	@BeforeClass
	public static void startGdx() {
		HeadlessGdx.start();
	}

	@Test
	public void everyLevelGivesOnePuzzleThatAgreesWithItsSolution() {
		PuzzleGenerator generator = new PuzzleGenerator();
		Random random = new Random(42);
		// Starting at 82, one above the 81 cells, lets level 1 pass the strictly-fewer check even
		// with every cell given.
		int lastClues = 82;
		for (int level = 1; level <= 8; level++) {
			BoardPair pair = generator.generate(random, 9, level);
			assertNotNull("level " + level, pair);
			int clues = 0;
			// Both boards are read as flat arrays of 81 cells: pair.first holds the clues with 0
			// for a blank, pair.second the full solution.
			for (int i = 0; i < 81; i++) {
				int answer = pair.second.cells[i];
				assertTrue(answer >= 1 && answer <= 9);
				if (pair.first.cells[i] != 0) {
					clues++;
					assertEquals(answer, pair.first.cells[i]);
				}
			}
			assertTrue("fewer clues at level " + level, clues < lastClues);
			lastClues = clues;
			SolutionSearch search = new SolutionSearch(pair.first);
			assertTrue("level " + level, search.hasUniqueSolution());
			assertEquals(pair.second.toText(), search.solutions.get(0).toText());
		}
	}

	@Test
	public void sameDateGivesSameDailyPuzzle() {
		GameContext context = new GameContext("sudoku");
		context.attachPlatform(new Platform());
		assertEquals(daily(context, 20240315), daily(context, 20240315));
		assertNotEquals(daily(context, 20240315), daily(context, 20240316));
	}

	/** The daily puzzle that GameState.createStoredPuzzle stores for the date. */
	private static String daily(GameContext context, int seed) {
		GameState.createStoredPuzzle(context, seed);
		GameState state = new GameState();
		// The save is found in two steps: the "lastcode" entry holds the key under which the save
		// string is stored.
		assertEquals(0, state.parseSave(context.getPrefs().getString(context.getPrefs().getString("lastcode"))));
		return state.board.encode();
	}
}
