/*
 * Checks that Settings, DailyChallengeState, LevelStats and RecentGames write their values to a
 * libGDX Preferences store and read them back. Each test starts a headless libGDX backend and a
 * cleared preferences file. It builds its GameContext over that same store, so every writer and
 * reader in a test shares one Preferences object. Values are read back through new objects rather
 * than the writers, which shows they reached the store and not just fields in memory.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import app.HeadlessGdx;

/** Settings, the daily challenge and recent games kept in preferences. */
public class PersistenceTest {
	private Preferences prefs;
	private GameContext ctx;

	@Before
	public void setUp() {
		HeadlessGdx.start();
		prefs = Gdx.app.getPreferences("sudoku_test_prefs");
		// Clearing and then flushing means no value from an earlier test or run leaks in, and the
		// empty state also reaches the backing file.
		prefs.clear();
		prefs.flush();
		// The context gets the same prefs object, so objects built from ctx alone, such as
		// DailyChallengeState and RecentGames, are expected to see what the test writes.
		ctx = GameStateTest.context(prefs);
	}

	@Test
	public void settingsPersistAndLoadBack() {
		Settings s = new Settings(ctx, prefs);
		s.load();
		s.toggleSounds();
		s.toggleShowTime();
		s.cycleTheme();
		s.cycleLetterFont();
		s.setLevel(6);
		s.setSize(16);
		s.setLanguage("es");

		// A second Settings loading from the same store shows that each setter saved its value,
		// not only changed a field of s.
		Settings t = new Settings(ctx, prefs);
		t.load();
		assertFalse(t.soundsEnabled);
		assertFalse(t.showTime);
		// After one cycleTheme from the loaded state the theme index is 3, which getTheme maps to
		// CONTRAST; one cycleLetterFont likewise ends at 3.
		assertEquals(3, t.theme);
		assertEquals(ColorTheme.CONTRAST, t.getTheme());
		assertEquals(3, t.letterFont);
		assertEquals(6, t.level);
		assertEquals(16, t.setSize);
		assertEquals("es", t.language);

		// The out-of-range level goes in through the setter, so the fallback to 3 is checked on
		// the reading side, in load.
		s.setLevel(12);
		t.load();
		assertEquals("a stored level outside 1..8 reads as 3", 3, t.level);
	}

	@Test
	public void theChallengeDateMovesByMonthsWithinItsRange() {
		Settings s = new Settings(ctx, prefs);
		s.load();
		int today = app.calendar.Board.today();
		// A fresh load sets the challenge date to Board.today as a yyyymmdd number, and moving one
		// month forward from today leaves it unchanged.
		assertEquals(today, s.date);
		s.moveMonth(1);
		assertEquals(today, s.date);
		// Writing the field directly sets a fixed start date: 20200131 plus one month clamps to
		// 20200229, the last day of that month.
		s.date = 20200131;
		s.moveMonth(1);
		assertEquals(20200229, s.date);
		// setDay keeps the year and month and replaces only the day.
		s.setDay(7);
		assertEquals(20200207, s.date);
		// Forty months back from 20200207 would be 20161007, but the result 20180501 shows the
		// move stops at the earliest allowed month and lands on its first day.
		s.moveMonth(-40);
		assertEquals(20180501, s.date);
	}

	@Test
	public void dailyChallengeStatusPersistsAndCountsTrophies() {
		int today = app.calendar.Board.today();
		// Status 0 is an untouched day and 1 one that has been started; getAttempts gives 1 before
		// today is completed and 3 after.
		assertEquals(0, DailyChallengeState.getStatus(prefs, today));
		assertEquals(1, new DailyChallengeState(ctx).getAttempts());
		DailyChallengeState.markStarted(prefs, today);
		assertEquals(1, DailyChallengeState.getStatus(prefs, today));
		DailyChallengeState.markCompleted(prefs, today);
		DailyChallengeState state = new DailyChallengeState(ctx);
		assertEquals(3, state.getAttempts());
		// The countdown must lie between 1 and 86400 seconds, one day, and its text form must not
		// be empty.
		assertTrue(state.getSecondsLeft() > 0 && state.getSecondsLeft() <= 86400);
		assertFalse(state.getTimeLeftText().isEmpty());

		prefs.clear();
		// February 2023 gets days 1..12 completed and day 13 only started; March gets days 1..28
		// completed.
		for (int day = 1; day <= 12; day++) {
			DailyChallengeState.markCompleted(prefs, 20230200 + day);
		}
		DailyChallengeState.markStarted(prefs, 20230213);
		for (int day = 1; day <= 28; day++) {
			DailyChallengeState.markCompleted(prefs, 20230300 + day);
		}
		// Months come back newest first: March reports 31 days and 2 stars for its 28 completions,
		// February 12 completions and 3 stars.
		ArrayList<LevelStats.Entry> trophies = LevelStats.loadStats(prefs, "cotd_", "2");
		assertEquals(2, trophies.size());
		LevelStats.Entry march = trophies.get(0);
		assertEquals(2023, march.year);
		assertEquals(3, march.month);
		assertEquals(31, march.days);
		assertEquals(2, march.stars);
		LevelStats.Entry february = trophies.get(1);
		assertEquals(2, february.month);
		assertEquals(12, february.count);
		assertEquals(3, february.stars);
	}

	@Test
	public void recentGamesPersistNewestFirstAndReopen() {
		// Recording the same game twice must leave one entry; the second game, recorded later,
		// goes to the front.
		GameState first = GameStateTest.newGame(4);
		first.setCursor(0, 0);
		first.setCell(5, false);
		RecentGames recent = new RecentGames(ctx);
		recent.record(first, "First game");
		recent.record(first, "First game");
		GameState second = GameStateTest.newGame(2);
		recent.record(second, "Second game");

		ArrayList<RecentGames.RecentEntry> entries = new RecentGames(ctx).getEntries();
		assertEquals(2, entries.size());
		assertEquals(second.getLabel(), entries.get(0).key);
		RecentGames.RecentEntry entry = entries.get(1);
		assertEquals("First game", entry.tag);
		assertEquals(4, entry.difficulty);
		assertEquals(app.calendar.Board.today(), entry.date);
		Board2 board = new Board2();
		// The stored result is an encoded board that loadEncoded reads with status 0, keeping the
		// 5 placed at cell 0,0.
		assertEquals(0, board.loadEncoded(entry.result));
		assertEquals(5, board.cells[0][0].value);

		GameState reopened = new GameState();
		// loadGameState fetches the full save by entry key; parsing it must give the same save
		// string as the live game.
		assertEquals(0, reopened.parseSave(RecentGames.loadGameState(entry.key, prefs)));
		assertEquals(first.toSaveString(), reopened.toSaveString());

		// A changed board moves the game back to the front, still listed once.
		first.setCursor(1, 0);
		first.setCell(3, false);
		recent.record(first, "First game");
		entries = new RecentGames(ctx).getEntries();
		assertEquals(2, entries.size());
		// The first game is now at the front again.
		assertEquals(first.getLabel(), entries.get(0).key);
	}
}
