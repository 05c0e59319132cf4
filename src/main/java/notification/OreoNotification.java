/*
 * Wraps a Context to post notifications on one fixed channel: the constructor registers the
 * channel on API 26 and up, getManager caches the system NotificationManager, and
 * getOreoNotification returns a builder tied to that channel, which the caller finishes and posts
 * through getManager.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;

/**
 * Builds push notifications on Android O and later: makes their channel once and hands out the
 * notification manager they are posted through.
 */
public class OreoNotification extends ContextWrapper {
    private static final String CHANNEL_ID = "BMusic";
    private static final String CHANNEL_NAME = "B Music";
    private NotificationManager notificationManager;

    public OreoNotification(Context base) {
        super(base);
        // Creating a channel whose id already exists does not add a second one, so constructing
        // this wrapper many times keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(channel);
        }
    }

    public NotificationManager getManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /** The icon arrives as a drawable id in text. */
    public Notification.Builder getOreoNotification(String title, String body, PendingIntent pendingIntent, Uri soundUri, String icon) {
        // This Builder constructor exists only from API 26, and Integer.parseInt throws
        // NumberFormatException when icon is not a whole number.
        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(Integer.parseInt(icon))
                .setSound(soundUri)
                .setAutoCancel(true);
    }
}
