/*
 * Owns a MusicService's playback notification. buildNotification makes sure the channel exists,
 * fills a builder from the player's current song and the given art, and keeps that builder for
 * getNotificationBuilder. startForegroundService posts the notification under notificationId while
 * promoting the service, then marks the service running. The remove methods take it down, and
 * removeNotificationChannel also deletes the channel.
 */
package app.models.queue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.audio.MusicService;

/**
 * The music service's playback notification: its channel, the builder showing the current song,
 * and posting and removing it.
 */
public final class MusicHelper {
    /**
     * startForeground and cancel both use this id, so they refer to one notification.
     */
    public static final int notificationId = 1001;
    private static final String CHANNEL_ID = "music_playback";
    private final MusicService service;
    private final NotificationManager notificationManager;
    /**
     * Null until buildNotification first runs; each later build replaces it.
     */
    private NotificationCompat.Builder notificationBuilder;

    public MusicHelper(MusicService service) {
        this.service = service;
        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Notification buildNotification(Bitmap albumArt) {
        // Channels exist only from API 26 on; recreating an existing channel with the same values
        // does nothing, so this can run on every build.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Music playback", NotificationManager.IMPORTANCE_LOW));
        }
        // With no player or no current song, the title and text are left null.
        Song song = service.getPlayer() == null ? null : service.getPlayer().getCurrentSong();
        notificationBuilder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_logo)
                .setLargeIcon(albumArt)
                .setContentTitle(song == null ? null : song.getTitleText())
                .setContentText(song == null ? null : song.getDisplayArtist())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return notificationBuilder.build();
    }

    public void startForegroundService() {
        service.startForeground(notificationId, buildNotification(null));
        service.setRunning(true);
    }

    public void removeNotification() {
        service.stopForeground(true);
        notificationManager.cancel(notificationId);
    }

    public void cancelNotification() {
        removeNotification();
    }

    public void removeNotificationChannel() {
        removeNotification();
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.deleteNotificationChannel(CHANNEL_ID);
        }
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public NotificationCompat.Builder getNotificationBuilder() {
        return notificationBuilder;
    }
}
