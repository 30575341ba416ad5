/*
 * Static Android helpers for the launcher. The preferences handle is shared static state, so
 * initPreferences must run before loadSettings can return anything. Every other method builds one
 * intent, toast or clipboard write from the given activity, using its package name where no target
 * is given.
 */
package app.platform.device;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.TorteRix.Utils.Application.LorveraLauncher;

import app.common.util.StringUtils;

import java.util.Map;

/**
 * What the launcher asks of the device: the app's preferences, messages, sharing, links to the
 * store and the web, the clipboard and e-mail.
 */
public class DeviceUtils {
	/**
	 * Null until initPreferences runs.
	 */
	private static SharedPreferences preferences = null;

	public static void initPreferences(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The stored settings, when the launcher's config hands them to the game. */
	public static Map<String, ?> loadSettings(LorveraLauncher launcher) {
		// Returns null when the config turns settings off or before initPreferences runs;
		// otherwise returns every stored entry.
		if (!launcher.config.settingsEnabled || preferences == null)
			return null;
		return preferences.getAll();
	}

	/** Writes each default that the preferences do not hold yet. */
	public static void saveDefaults(Context context, String name, Map<String, ?> defaults) {
		if (defaults == null)
			return;
		SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, ?> entry : defaults.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			// Keys already stored keep their value, so the player's choices survive a new set of
			// defaults.
			if (prefs.contains(key))
				continue;
			if (value instanceof Integer)
				editor.putInt(key, (Integer) value);
			else if (value instanceof Long)
				editor.putLong(key, (Long) value);
			else if (value instanceof Float)
				editor.putFloat(key, (Float) value);
			else if (value instanceof Boolean)
				editor.putBoolean(key, (Boolean) value);
			else if (value != null)
				editor.putString(key, value.toString());
		}
		// apply writes in the background without blocking the caller.
		editor.apply();
	}

	/** Ads stay off on Firebase Test Lab's robot devices, which say so in a system setting. */
	public static boolean isAdsDisabled(Context context) {
		// Comparing from the literal handles a missing setting, which reads as null and gives
		// false.
		return "true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"));
	}

	public static void showMessage(final Activity activity, final int messageRes) {
		// Toasts must be shown from the UI thread, so this posts there and can be called from any
		// thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show();
			}
		});
	}

	/** Shares the text, or with none the app's own share text with its store link. */
	public static void share(Activity activity, String text, int appTextRes, int subjectRes, int chooserTitleRes) {
		if (StringUtils.isEmpty(text))
			text = activity.getString(appTextRes, storeLink(activity.getPackageName()));
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectRes));
		send.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser lets the player pick the target app each time.
		activity.startActivity(Intent.createChooser(send, activity.getString(chooserTitleRes)));
	}

	public static void openUrl(Activity activity, String url) {
		// If no app can open the link, startActivity throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The store page of the given package, or with none of this app. */
	public static void openAppPage(Activity activity, String packageName) {
		if (StringUtils.isEmpty(packageName))
			packageName = activity.getPackageName();
		openUrl(activity, "market://details?id=" + packageName);
	}

	/** The store's list of the apps that share this app's package prefix. */
	public static void openDeveloperPage(Activity activity) {
		String name = activity.getPackageName();
		// The query is the package name up to and including its last dot, e.g. "com.example.game"
		// searches "com.example."; a name without a dot gives an empty query.
		openUrl(activity, "market://search?q=" + name.substring(0, name.lastIndexOf('.') + 1));
	}

	/** No review service is built in: the store page takes the review. */
	public static void requestReview(Activity activity) {
		openAppPage(activity, null);
	}

	/** The result of request 210114, which nothing in this app asks for: nothing to do. */
	public static void handleResult(Activity activity, int resultCode) {
	}

	public static void copyText(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// "text" is only the clip's label; the text argument is the content.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** An e-mail to be written, with the app's name and version as its subject and the text as its body. */
	public static void sendFeedback(Activity activity, String text) throws Exception {
		// Throws when the package info cannot be read; the throws clause passes this to the
		// caller.
		String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		// A bare mailto leaves the recipient empty and limits the choice to mail apps.
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(activity.getApplicationInfo().labelRes) + " " + version);
		mail.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(mail);
	}

	private static String storeLink(String packageName) {
		// The store's web page, used inside share texts.
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}
}
