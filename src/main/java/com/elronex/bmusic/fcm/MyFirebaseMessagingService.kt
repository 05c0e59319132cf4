/*
 * Turns incoming push messages into status bar notifications. onMessageReceived reads the enabled
 * flag from Prefs, then picks a path by API level: from Android 8.0 the OreoNotification helper
 * builds the notification, posted under a random id, and below that a NotificationCompat builder
 * is posted under the fixed id 1. Both paths copy the message's data map into a JSONObject, take
 * its title and message values and attach a PendingIntent that opens NotificationsActivity. Each
 * path branches on whether the app is in the foreground, but its two branches differ only in
 * logging.
 */
package com.elronex.bmusic.fcm

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.elronex.bmusic.R
import com.elronex.bmusic.ui.NotificationsActivity
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import notification.OreoNotification
import org.json.JSONObject
import storage.Prefs
import app.util.AppConstants

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * True when any running process at IMPORTANCE_FOREGROUND lists this app's package name in its
     * pkgList.
     */
    private fun isAppInForeground(context: Context): Boolean {

        var isInForeground = false
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfo = am.runningAppProcesses
        for (rti in runningTaskInfo) {
            if (rti.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                runningTaskInfo.let {
                    rti.pkgList.forEach { activeAppPackageName ->
                        if (activeAppPackageName == context.packageName) {
                            isInForeground = true
                        }
                    }
                }
            }
        }
        return isInForeground
    }

    private fun randomId(): Int {

        val generator = Random()
        // nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998; a repeated id replaces the
        // notification still showing under it.
        return generator.nextInt(8999) + 1000
    }

    private fun sendOreoNotification(remoteMessage: RemoteMessage) {

        val isOnForeground = isAppInForeground(applicationContext)

        if (isOnForeground) {
            Log.e("remoteMessage", remoteMessage.data.toString())
            val data = remoteMessage.data
            // getString below throws JSONException when the data lacks a title or message key, so
            // such a message posts nothing.
            val `object` = JSONObject(data as Map<*, *>?)
            Log.e("JSON OBJECT", `object`.toString())

            // ---------------------------------Intent
            val intent = Intent(applicationContext, NotificationsActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent that is updated in place; FLAG_IMMUTABLE keeps its intent from being
            // filled in by whoever sends it.
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // ---------------------------------Sound
            val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val oreoNotification = OreoNotification(this)

            // The icon is handed over as the decimal text of the drawable's resource id, not as
            // the id itself.
            val builder = oreoNotification.getOreoNotification(`object`.getString("title"), `object`.getString("message"), pendingIntent, defaultSound, R.drawable.ic_logo.toString())
            val i = randomId()
            oreoNotification.getManager().notify(i, builder.build())
        } else {

            Log.e("MyFirebaseMsgService", remoteMessage.data.toString())
            val data = remoteMessage.data
            val `object` = JSONObject(data as Map<*, *>?)
            Log.e("JSON OBJECT", `object`.toString())

            val title = `object`.getString("title")
            val message = `object`.getString("message")

            // ---------------------------------Intent
            val intent = Intent(applicationContext, NotificationsActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // ---------------------------------Sound
            val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val oreoNotification = OreoNotification(this)

            val builder =
                oreoNotification.getOreoNotification(title, message, pendingIntent, defaultSound, R.drawable.ic_logo.toString())
            val i = randomId()
            oreoNotification.getManager().notify(i, builder.build())
        }
    }

    @SuppressLint("LongLogTag")
    private fun sendNotification(remoteMessage: RemoteMessage) {
        // The sound is an android.resource URI built from this package name and a fixed numeric
        // path.
        val defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + applicationContext.packageName + "/2131755049")
        // The large icon is downloaded synchronously on each call, before either branch, into a
        // companion field shared by every instance; if the download fails it is null and the
        // notification has no large icon.
        largeIcon = getBitmapFromUrl("http://203.0.113.10:8888/101/0000/993/1010000993_04_1005_cvrart.jpg")

        if (isAppInForeground(applicationContext)) {
            Log.e("remoteMessage foreground", remoteMessage.data.toString())
            val data = remoteMessage.data
            val `object` = JSONObject(data as Map<*, *>?)

            Log.e("JSON OBJECT", `object`.toString())
            val title = `object`.getString("title")
            val message = `object`.getString("message")

            // ---------------------------------Intent
            val intent = Intent(applicationContext, NotificationsActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Inside apply the chained setters all act on the same builder, so their return values
            // are not needed; the channel id is ignored on the pre-8.0 versions this path serves.
            val builder = NotificationCompat.Builder(applicationContext, "BMusic").apply {
                setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_logo)
                    .setLargeIcon(largeIcon)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setNumber(10)
                    .setTicker("Bestmarts")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentInfo("Info")
                    .setSound(defaultSoundUri)
            }

            // The fixed id 1 makes each new notification replace the one posted before it.
            notificationManager.notify(1, builder.build())
        } else {

            Log.e("MyFirebaseMsgService", remoteMessage.data.toString())
            val data = remoteMessage.data
            val `object` = JSONObject(data as Map<*, *>?)

            Log.e("JSON OBJECT", `object`.toString())
            val title = `object`.getString("title")
            val message = `object`.getString("message")

            // ---------------------------------Intent
            val intent = Intent(applicationContext, NotificationsActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val builder = NotificationCompat.Builder(applicationContext, "BMusic").apply {
                setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_logo)
                    .setLargeIcon(largeIcon)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setNumber(10)
                    .setTicker("Bestmarts")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentInfo("Info")
                    .setSound(defaultSoundUri)
            }

            notificationManager.notify(1, builder.build())
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.from)
        println(TAG + remoteMessage)

        // The flag is read from the preference on each message. An absent preference (none set
        // yet, or removed at logout) means on, as the settings switch shows it, and a stored value
        // that is not a Boolean throws ClassCastException.
        notificationsEnabled = Prefs.get(AppConstants.ISNOTIFICATIONS_ENABLED, true)
        // When the flag is false the message is dropped without any notification.
        if (notificationsEnabled)
        {
            // Android 8.0, API level 26, is the level from which each notification must name a
            // channel.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Log.d(TAG, "Oreo Notification")
                sendOreoNotification(remoteMessage)
            } else {
                Log.d(TAG, "Below oreo")
                sendNotification(remoteMessage)
            }
        }
    }

    /**
     * The refreshed token is only logged; nothing here stores or sends it.
     */
    override fun onNewToken(token: String) {

        Log.d(TAG, "Refreshed token: $token")
    }

    /**
     * Any exception while connecting or reading is printed and yields null, as does a response
     * BitmapFactory cannot decode.
     */
    fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val url = URL(imageUrl)
            val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input: InputStream = connection.inputStream
            bitmap = BitmapFactory.decodeStream(input)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    companion object {

        /**
         * Companion fields are shared by every instance of the service; notificationsEnabled is
         * overwritten on each message before it is read.
         */
        private var notificationsEnabled = true
        private const val TAG = "MyFirebaseMsgService"
        private var largeIcon: Bitmap? = null
    }
}
