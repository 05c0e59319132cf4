/*
 * Tests notification paths. The messaging service posts a notification for an incoming message
 * only while the stored notification switch is on or absent. The publisher receiver posts the
 * notification it is handed under the given id. The worker runs to success under WorkManager. Each
 * test reads posted notifications through Robolectric's shadow of the NotificationManager, which
 * is taken once per test instance in a field.
 */
package com.elronex.bmusic.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.util.AppConstants;

import com.elronex.bmusic.fcm.MyFirebaseMessagingService;
import com.elronex.bmusic.fcm.MyWorker;
import com.elronex.bmusic.receivers.MyNotificationPublisher;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import storage.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every notification posted through the system manager, so counts and
     * contents can be checked after each message.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Builds a RemoteMessage straight from a Bundle; title and message become the message's data,
     * which the service reads for the notification's title and text.
     */
    private static RemoteMessage message(String title, String body) {
        Bundle b = new Bundle();
        b.putString("from", "/topics/news");
        b.putString("title", title);
        b.putString("message", body);
        return new RemoteMessage(b);
    }

    @Test
    public void pushPostsANotificationOnlyWhileTheSwitchIsOn() {
        // Prefs must be initialized before put, delete or any read by the service.
        Prefs.init(app).build();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        Prefs.put(AppConstants.Companion.getNotificationKey(), Boolean.TRUE);
        service.onMessageReceived(message("New album", "Thimphu Nights is out now."));
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("New album", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Thimphu Nights is out now.", posted.extras.getString(Notification.EXTRA_TEXT));

        Prefs.put(AppConstants.Companion.getNotificationKey(), Boolean.FALSE);
        service.onMessageReceived(message("Another", "Not shown"));
        // With the switch off, the message is dropped and the count stays at 1.
        assertEquals(1, notifications.size());

        // Logout removes the switch's preference; the settings screen then shows it on.
        Prefs.delete(AppConstants.Companion.getNotificationKey());
        service.onMessageReceived(message("Welcome back", "Shown again."));
        // With the key deleted, the service treats the switch as on and posts, taking the count to
        // 2.
        assertEquals(2, notifications.size());
    }

    @Test
    public void scheduledNotificationIsPostedByThePublisher() {
        // The notification is built with a channel id and a small icon, the parts
        // Notification.Builder needs before it is posted.
        Notification given = new Notification.Builder(app, "10001").setContentTitle("Reminder")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // An explicit broadcast to the receiver carries the notification and id 7. Idling the main
        // looper delivers it, after which the manager holds it under id 7.
        app.sendBroadcast(new Intent(app, MyNotificationPublisher.class)
                .putExtra(MyNotificationPublisher.notificationExtra, given)
                .putExtra(MyNotificationPublisher.notificationIdExtra, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reminder", notifications.getNotification(7).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void workerRunsToSuccess() throws Exception {
        // Robolectric leaves the application info without a process name; name the default one.
        WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
        OneTimeWorkRequest request = OneTimeWorkRequest.from(MyWorker.class);
        // get() on the enqueue result waits only until the request is stored, not until the worker
        // ends, hence the polling below.
        WorkManager.getInstance(app).enqueue(request).getResult().get();
        WorkInfo info = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
        // Polls up to 100 times with a 50 ms sleep, about five seconds. It idles the main looper
        // each round so callbacks posted there can run.
        for (int i = 0; i < 100 && !info.getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            info = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
    }
}
