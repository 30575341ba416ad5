/*
 * Reads and writes per-date challenge status in preferences. It also gives today's challenge name,
 * attempt count and time until midnight, recomputed at most once per second.
 */
package app.game;

import com.badlogic.gdx.Preferences;

import app.calendar.Board;

public class DailyChallengeState {
	
	private int secondsLeft = 0;
	private long lastRefresh = 0l;
	private String challengeName = "";
	private int attempts = 1;
	
	final GameContext context;
	
	public DailyChallengeState(GameContext context) {
		this.context = context;
	}

	public static String keyFor(int challengeId) {
		return "cotd_" + challengeId;
	}
	
	/**
	 * Returns 0 for a date never stored, since Preferences.getInteger defaults to 0. A value of 1
	 * means started and 2 means completed.
	 */
	public static int getStatus(Preferences prefs, int id) {
		return prefs.getInteger(keyFor(id));
	}
	
	public static void markCompleted(Preferences prefs, int id) {
		prefs.putInteger(keyFor(id), 2).flush();
	}
	

	public static void markStarted(Preferences prefs, int id) {
		prefs.putInteger(keyFor(id), 1).flush();
	}
	

	private void refresh() {
		// A lastRefresh of 0 forces the first call to compute.
		if(lastRefresh!=0l && System.currentTimeMillis()-lastRefresh < 1000l ) return;
		lastRefresh = System.currentTimeMillis();
		int nowId = Board.today();
		challengeName = Board.formatShortDate(nowId);
		// Attempts are today's stored status plus one; for example, 2 once today is marked
		// started.
		attempts = context.getPrefs().getInteger(keyFor(nowId), 0) + 1;
		secondsLeft = Board.secondsUntilMidnight();
	}
	
	public String getTimeLeftText() {
		refresh();
		return Board.formatDuration(secondsLeft, "hms");
	}
	
	public  int getSecondsLeft() {
		refresh();
		return secondsLeft;
	}
	
	public int getAttempts() {
		refresh();
		return attempts;
	}
	
	public String getChallengeName() {
		refresh();
		return challengeName;
	}
	
}
