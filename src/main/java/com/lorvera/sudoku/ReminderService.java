/*
 * Handles queued intents on the IntentService worker thread, passing each one to ReminderHandler
 * along with the AndroidLauncher class.
 */
package com.lorvera.sudoku;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.TorteRix.Utils.Application.ReminderHandler;

public class ReminderService extends IntentService {

	public ReminderService() {
		super("ReminderService");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		// When no application context is available, the intent is dropped without being handled.
		if (context != null) ReminderHandler.handleIntent(context, intent, AndroidLauncher.class);
	}
}
