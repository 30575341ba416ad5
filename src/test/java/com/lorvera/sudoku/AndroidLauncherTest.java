/*
 * Runs the Android launcher under Robolectric and checks the work it does around the game. Most
 * tests build an activity with launch(), take its Platform with bridge(), and call handleAction
 * with an action number and an optional string. They then read what was started, logged or shown
 * through Robolectric's shadows. Settings reach the launcher through "sudoku_prefs", committed
 * before launch(). The stub ad and analytics classes log under "Ads" and "FA", and the tests check
 * those lines.
 */
package com.lorvera.sudoku;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.TorteRix.Utils.Application.LorveraAppGlobal;
import com.TorteRix.Utils.Application.LorveraLauncher;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.Platform;
import app.game.GameContext;
import app.game.MainGame;
import app.game.Settings;

/** The Android app as Robolectric starts it: the launcher's own jobs (no GL surface, so the game does not draw). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	/**
	 * setup() takes the activity through create, start and resume. Each call makes a new activity,
	 * which the rating tests use to see what a fresh start shows.
	 */
	private static AndroidLauncher launch() {
		return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	/**
	 * The platform field of the MainGame listener is the bridge that the tests call in place of
	 * the game.
	 */
	private static Platform bridge(AndroidLauncher a) {
		return ((MainGame) a.getApplicationListener()).platform;
	}

	/**
	 * Robolectric hands out started intents oldest first and drops each one it returns, so
	 * repeated calls step through the starts. It gives null once none are left.
	 */
	private static Intent started(AndroidLauncher a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Runs work waiting on the main looper, such as the stub interstitial's posted load callback.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Keeps only the message text, in logged order, so a test can compare whole lists.
	 */
	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			out.add(item.msg);
		return out;
	}

	@Test
	public void startsWithLoadingScreenOverGameMadeByConfig() {
		AndroidLauncher a = launch();
		assertTrue(a.getApplication() instanceof LorveraAppGlobal);
		MainGame game = (MainGame) a.getApplicationListener();
		assertTrue(game instanceof SudokuHandler);
		assertTrue(game.platform instanceof LorveraLauncher.ActionBridge);
		ProgressBar bar = a.findViewById(R.id.progressBar1);
		assertNotNull(bar);
		// Two onLoading calls leave the bar at 40. onLoaded takes the bar out of the view tree, so
		// the same lookup then gives null.
		game.platform.onLoading();
		game.platform.onLoading();
		assertEquals(40, bar.getProgress());
		game.platform.onLoaded();
		assertNull(a.findViewById(R.id.progressBar1));
	}

	@Test
	public void fullScreenFollowsStoredSetting() {
		int flags = launch().getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Fullscreen is on when nothing is stored. Storing 0 turns it off and sets
		// FORCE_NOT_FULLSCREEN, and commit() writes at once so the next launch() reads it.
		app().getSharedPreferences("sudoku_prefs", 0).edit().putInt("config_fullscreen", 0).commit();
		flags = launch().getWindow().getAttributes().flags;
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
	}

	/** The launcher with a banner ad unit set, as a config that shows a banner would be. */
	public static class BannerLauncher extends AndroidLauncher {
		public BannerLauncher() {
			// Java runs this after AndroidLauncher's constructor and field setup but before
			// onCreate, so the layout built at create already sees the ad unit.
			config.bannerAdUnit = "banner";
		}
	}

	@Test
	public void bannerModePlacesTheGameBelowTheBanner() {
		BannerLauncher a = Robolectric.buildActivity(BannerLauncher.class).setup().get();
		// The content's first child is the launcher's RelativeLayout, with the banner at index 0
		// and the game view at index 1. The game view's BELOW rule must name the banner's id.
		ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		View banner = layout.getChildAt(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getChildAt(1).getLayoutParams();
		assertNotEquals(View.NO_ID, banner.getId());
		assertEquals(banner.getId(), params.getRules()[RelativeLayout.BELOW]);
	}

	@Test
	public void interstitialLoadsThenShowsWithGameVolume() {
		// With volume 0.5 stored, the first action 1 only loads the ad, and idle() delivers the
		// stub's load callback with no log. The second action 1 shows the ad, and by then the
		// game's mute state and volume have gone to MobileAds, whose stub logs them.
		app().getSharedPreferences("sudoku_prefs", 0).edit().putFloat("config_sounds_volume", 0.5f).commit();
		Platform p = bridge(launch());
		p.handleAction(1, null);
		idle();
		assertTrue(logs("Ads").isEmpty());
		p.handleAction(1, null);
		assertEquals(List.of("app muted false", "app volume 0.5"), logs("Ads"));
	}

	@Test
	public void soundVolumeIsClampedAndOffWhenSoundsAreOff() {
		AndroidLauncher a = launch();
		android.content.SharedPreferences prefs = a.getSharedPreferences("sudoku_prefs", 0);
		// Traced: nothing stored gives 1, 2 is clamped to 1, and 0.3 passes through. With
		// config_sounds false the result is 0 while 0.3 is still stored.
		assertEquals(1f, LorveraAppGlobal.getSoundVolume(a), 0f);
		prefs.edit().putFloat("config_sounds_volume", 2f).commit();
		assertEquals(1f, LorveraAppGlobal.getSoundVolume(a), 0f);
		prefs.edit().putFloat("config_sounds_volume", 0.3f).commit();
		assertEquals(0.3f, LorveraAppGlobal.getSoundVolume(a), 0f);
		prefs.edit().putBoolean("config_sounds", false).commit();
		assertEquals(0f, LorveraAppGlobal.getSoundVolume(a), 0f);
	}

	@Test
	public void shareOpensChooserWithTextOrAppLink() {
		AndroidLauncher a = launch();
		// Action 3 wraps an ACTION_SEND in a chooser titled "Share", with subject "Sudoku" and the
		// string as its text. A null string gets a line with the app's store link instead.
		bridge(a).handleAction(3, "solved it");
		Intent chooser = started(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("solved it", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Sudoku", send.getStringExtra(Intent.EXTRA_SUBJECT));
		bridge(a).handleAction(3, null);
		send = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Play Sudoku with me: https://play.google.com/store/apps/details?id=com.lorvera.sudoku",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void eventLogAndScoreReportGoToAnalytics() {
		Platform p = bridge(launch());
		// For action 6, "win|level|3" logs event A_win with Value "level.3", and "x" logs nothing.
		// For action 15, POST_SCORE|totalfinished|12 logs post_score with totalfinished=12, and
		// the non-numeric "many" logs nothing.
		p.handleAction(6, "win|level|3");
		p.handleAction(6, "x");
		p.handleAction(15, "POST_SCORE|totalfinished|12");
		p.handleAction(15, "POST_SCORE|totalfinished|many");
		assertEquals(List.of("Logging event: A_win, params=Bundle[{Value=level.3}]",
				"Logging event: post_score, params=Bundle[{totalfinished=12}]"), logs("FA"));
	}

	@Test
	public void eventCountOffersRatingAtThreshold() {
		Platform p = bridge(launch());
		// Seventeen counts bring no offer at the next start, and the eighteenth does. The count
		// outlives the activity that made it, because p belongs to the first launch.
		for (int i = 0; i < 17; i++) p.handleAction(7, null);
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		p.handleAction(7, null);
		launch();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate the game", shadowOf(offer).getTitle().toString());
		assertEquals("Do you enjoy the game? Would you rate it?", shadowOf(offer).getMessage().toString());
		// Later: the count starts over.
		offer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		// ShadowAlertDialog keeps the last dialog across activities, so it is cleared before
		// checking that a fresh start shows none.
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Action 8 starts the count over too.
		for (int i = 0; i < 18; i++) p.handleAction(7, null);
		p.handleAction(8, null);
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Rate now: the store page opens and no offer follows.
		for (int i = 0; i < 18; i++) p.handleAction(7, null);
		AndroidLauncher a = launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.lorvera.sudoku", started(a).getDataString());
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void reviewOpensStorePageAndEndsOffers() {
		AndroidLauncher a = launch();
		bridge(a).handleAction(2, null);
		assertEquals("market://details?id=com.lorvera.sudoku", started(a).getDataString());
		// After action 2 opens the store page, eighteen counts no longer bring the offer at the
		// next start.
		for (int i = 0; i < 18; i++) bridge(a).handleAction(7, null);
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void linksOpenUrlStorePagesAndDeveloperPage() {
		AndroidLauncher a = launch();
		Platform p = bridge(a);
		// Action 10 views the given URL. Action 11 opens the market page of the given package, or
		// this app's own page on null. Action 16 searches the market for "com.lorvera.".
		p.handleAction(10, "https://example.org/privacy");
		Intent view = started(a);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.org/privacy", view.getDataString());
		p.handleAction(11, "com.example.other");
		assertEquals("market://details?id=com.example.other", started(a).getDataString());
		p.handleAction(11, null);
		assertEquals("market://details?id=com.lorvera.sudoku", started(a).getDataString());
		p.handleAction(16, null);
		assertEquals("market://search?q=com.lorvera.", started(a).getDataString());
	}

	@Test
	public void copyTextAndFeedbackMail() {
		AndroidLauncher a = launch();
		// Action 17 puts the string on the clipboard as the first item of the primary clip. Action
		// 18 starts a mailto: SENDTO with subject "Sudoku 1.0" and the string as its text.
		bridge(a).handleAction(17, "530070000");
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("530070000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		bridge(a).handleAction(18, "the hint button");
		Intent mail = started(a);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("Sudoku 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("the hint button", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rewardedAdsWithoutAdsController() {
		Platform p = bridge(launch());
		// Actions 12 and 13 answer 0 here. Action 14 answers 1, and once idle() runs, it shows a
		// toast saying that no video is available.
		assertEquals(0, p.handleAction(12, null));
		assertEquals(0, p.handleAction(13, null));
		assertEquals(1, p.handleAction(14, "reward"));
		idle();
		assertEquals("No video is available now. Try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storeAnswersUnpaid() {
		Platform p = bridge(launch());
		// purchase and queryPrices leave no trace, and the store reports no feature, no store and
		// an empty price.
		p.purchase("prem01");
		ArrayList<String> items = new ArrayList<>(List.of("prem01"));
		p.queryPrices(items);
		assertFalse(p.hasFeature());
		assertFalse(p.isStoreAvailable());
		assertEquals("", p.getPrice("prem01"));
	}

	@Test
	public void textInputForImportAndExport() {
		Platform p = bridge(launch());
		final List<String> answers = new ArrayList<>();
		Input.TextInputListener listener = new Input.TextInputListener() {
			public void input(String text) {
				answers.add(text);
			}

			public void canceled() {
				answers.add("canceled");
			}
		};
		// The positive button passes the EditText's text to input(), and the negative one calls
		// canceled(). idle() lets posted work run before the list is read.
		p.showTextInput(listener, "Import", "", "81 digits");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("530070000");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		p.showTextInput(listener, "Import", "", "81 digits");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(List.of("530070000", "canceled"), answers);
		// A null listener still gets a dialog, here titled Export with the given text already in
		// the field.
		p.showTextInput(null, "Export", "530070000", "");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Export", shadowOf(dialog).getTitle().toString());
		assertEquals("530070000", ((EditText) shadowOf(dialog).getView()).getText().toString());
	}

	@Test
	public void pauseSchedulesDailyReminderAndResumeCancelsIt() throws Exception {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		AndroidLauncher a = controller.get();
		// Under Robolectric create() does not run: give the game the state it would have made.
		GameContext context = ((MainGame) a.getApplicationListener()).context;
		Preferences prefs = Gdx.app.getPreferences("sudoku_prefs");
		Settings settings = new Settings(context, prefs);
		settings.load();
		set(context, "prefs", prefs);
		set(context, "settings", settings);
		set(context, "random", new Random(1));
		// Pausing sets an alarm that starts ReminderService. Running onHandleIntent by hand posts
		// a "Sudoku" notification that opens AndroidLauncher, and resuming cancels the alarm and
		// clears the notification.
		controller.pause();
		ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
		Intent reminder = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(ReminderService.class.getName(), reminder.getComponent().getClassName());

		Robolectric.setupService(ReminderService.class).onHandleIntent(reminder);
		NotificationManager manager = a.getSystemService(NotificationManager.class);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Sudoku", shown.extras.getString(Notification.EXTRA_TITLE));
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());

		controller.resume();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void backKeyFinishesLauncher() {
		AndroidLauncher a = launch();
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	private static void set(Object target, String name, Object value) throws Exception {
		// getDeclaredField looks only at the object's own class, so the field must be declared on
		// that exact class, not on a superclass, or NoSuchFieldException is thrown.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
