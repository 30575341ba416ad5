/*
 * The counter and the answer live in memory until trackLaunch opens the preferences, so before
 * that, increment, reset and trackReview change memory only. Every method is synchronized, so
 * calls from different threads see one consistent count.
 */
package app.platform.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.TorteRix.Utils.Application.LauncherConfig;
import com.TorteRix.Utils.Application.LorveraLauncher;

/**
 * Counts the game's events (action 7 adds one, action 8 starts over). Once the count reaches the
 * threshold, the next launch offers a rating: yes asks for a review, no stops the offers, maybe
 * starts the count over. Count and answer are kept in the app's preferences.
 */
public class EventTracker {
	/**
	 * Replaced by the launcher config's value in trackLaunch.
	 */
	private int threshold;
	private int count = 0;
	private boolean done = false;
	/**
	 * Null until trackLaunch runs; save does nothing while it is null.
	 */
	private SharedPreferences prefs = null;

	public EventTracker(int threshold) {
		this.threshold = threshold;
	}

	public synchronized void increment() {
		count++;
		save();
	}

	public synchronized void reset() {
		count = 0;
		save();
	}

	/** With done, no rating is offered again; without, the count starts over. */
	public synchronized void trackReview(Activity activity, boolean done) {
		if (done)
			this.done = true;
		else
			count = 0;
		save();
	}

	/** Reads the launcher's threshold and the stored count, and offers a rating when it is due. */
	public synchronized void trackLaunch(final LorveraLauncher launcher) {
		threshold = launcher.config.threshold;
		prefs = launcher.getSharedPreferences(launcher.config.appId + "_prefs", Context.MODE_PRIVATE);
		// Stored values win; the in-memory ones serve as defaults only when nothing is stored yet.
		count = prefs.getInt("rate_events", count);
		done = prefs.getBoolean("rate_done", done);
		// With a threshold of 5, a stored count of 5 or more shows the dialog; a count of 4 shows
		// nothing.
		if (done || count < threshold)
			return;
		LauncherConfig.StringRes strings = launcher.config.stringRes;
		new AlertDialog.Builder(launcher)
				.setIcon(launcher.config.iconRes.launcherIcon)
				.setTitle(strings.offerRateTitle)
				.setMessage(strings.offerRateQuestion)
				.setPositiveButton(strings.offerRateYes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						launcher.requestReview(launcher);
						// Both yes and no set done, so neither is asked again; yes also requests
						// the review first.
						trackReview(launcher, true);
					}
				})
				.setNegativeButton(strings.offerRateNo, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						trackReview(launcher, true);
					}
				})
				.setNeutralButton(strings.offerRateMaybe, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Maybe resets the count to 0, so the offer returns after threshold more
						// events.
						trackReview(launcher, false);
					}
				})
				.show();
	}

	private void save() {
		if (prefs != null)
			prefs.edit().putInt("rate_events", count).putBoolean("rate_done", done).apply();
	}
}
