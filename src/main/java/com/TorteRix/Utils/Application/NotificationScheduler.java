/*
 * Turns each notification into an alarm that starts the reminder service with its kind, message,
 * app-name title and icon as extras, and records the kind in a private preferences file.
 * cancelScheduled later rebuilds a matching intent for each recorded kind, cancels its alarm, and
 * then forgets the kinds. clearShown only removes notifications already posted.
 */
package com.TorteRix.Utils.Application;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.BaseGame;

import java.util.HashSet;
import java.util.Set;

/**
 * Schedules the game's notifications with the alarm service: when one is due, the config's
 * reminder service posts it. The kinds scheduled are kept so that they can be cancelled later.
 */
public class NotificationScheduler {
    private static final String STORE = "reminders";
    private static final String KINDS = "kinds";

    public static void schedule(Context context, LauncherConfig config, BaseGame.Notification notification) {
        Intent intent = new Intent(context, config.reminderServiceClass)
                .putExtra(ReminderHandler.EXTRA_KIND, notification.kind)
                .putExtra(ReminderHandler.EXTRA_MESSAGE, notification.message)
                .putExtra(ReminderHandler.EXTRA_TITLE, context.getString(config.stringRes.appName))
                .putExtra(ReminderHandler.EXTRA_ICON, config.iconRes.notificationIcon);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 1000L makes the product a long before it is added to the clock; a delay of 3600 seconds
        // fires 3,600,000 ms from now.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + notification.delaySeconds * 1000L,
                pendingIntent(context, notification.kind, intent));
        SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        // Copied, because the set SharedPreferences hands out must not be changed in place; a kind
        // scheduled twice is kept once.
        Set<String> kinds = new HashSet<>(store.getStringSet(KINDS, new HashSet<String>()));
        kinds.add(String.valueOf(notification.kind));
        store.edit().putStringSet(KINDS, kinds).apply();
    }

    public static void cancelScheduled(Context context, LauncherConfig config) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        for (String kind : store.getStringSet(KINDS, new HashSet<String>()))
            alarms.cancel(pendingIntent(context, Integer.parseInt(kind), new Intent(context, config.reminderServiceClass)));
        store.edit().remove(KINDS).apply();
    }

    /** Takes away the notifications already shown. */
    public static void clearShown(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * One pending intent per kind, so scheduling the same kind again replaces its earlier alarm
     * instead of adding a second one.
     */
    private static PendingIntent pendingIntent(Context context, int kind, Intent intent) {
        return PendingIntent.getService(context, kind, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
