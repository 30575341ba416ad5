/*
 * Reads the reminder extras, creates the notification channel where the platform has channels, and
 * posts a notification whose id and tap intent both use the reminder's kind.
 */
package com.TorteRix.Utils.Application;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the notification that a scheduled reminder carries; tapping it opens the given activity.
 */
public class ReminderHandler {
    static final String EXTRA_KIND = "reminder_kind";
    static final String EXTRA_MESSAGE = "reminder_message";
    static final String EXTRA_TITLE = "reminder_title";
    static final String EXTRA_ICON = "reminder_icon";
    private static final String CHANNEL = "reminders";

    public static void handleIntent(Context context, Intent intent, Class<?> activityClass) {
        // A missing kind reads as 0, and so does a missing icon below.
        int kind = intent.getIntExtra(EXTRA_KIND, 0);
        String title = intent.getStringExtra(EXTRA_TITLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The app-name title becomes the channel's name; creating a channel that already
            // exists does no harm, so this runs for every reminder.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP reuses an instance
        // already on the stack.
        Intent open = new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setSmallIcon(intent.getIntExtra(EXTRA_ICON, 0))
                .setContentTitle(title)
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, kind, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // With the kind as id, a second reminder of the same kind replaces the first on screen,
        // while different kinds stay side by side.
        manager.notify(kind, builder.build());
    }
}
