/*
 * Broadcast receiver that posts a Notification passed to it in the intent extras, under the id
 * also taken from the extras.
 */
package com.elronex.bmusic.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class MyNotificationPublisher
  extends BroadcastReceiver
{
  /**
   * Extra keys the sending intent must use for the Notification parcel and its int id.
   */
  public static String notificationExtra = "notification";
  public static String notificationIdExtra = "notification-id";
  
  public MyNotificationPublisher() {}
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // "notification" is the value of Context.NOTIFICATION_SERVICE.
    NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
    Notification notification = (Notification)intent.getParcelableExtra(notificationExtra);
    // Channels exist only from API 26 and must exist before notify; creating id "10001" again does
    // not duplicate it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      NotificationChannel channel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
      notificationManager.createNotificationChannel(channel);
    }
    // A missing id extra falls back to 0, and posting with an id already in use replaces that
    // earlier notification.
    notificationManager.notify(intent.getIntExtra(notificationIdExtra, 0), notification);
  }
}
