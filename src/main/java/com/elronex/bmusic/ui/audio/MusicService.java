/*
 * Bound service that owns the music player and its notification helper and hands itself to clients
 * through LocalBinder. The first bind creates both and marks the player bound; unbinding releases
 * the player and clears both fields, and a later bind builds fresh ones. A partial wake lock made
 * in onCreate is taken and dropped by callers through acquireWakeLock and releaseWakeLock, and
 * onDestroy tears down any player still present. The running flag is only stored and read here.
 */
package com.elronex.bmusic.ui.audio;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import app.models.queue.MusicHelper;
import player.MusicPlayer;

public final class MusicService extends Service {
    /**
     * Returned from every bind; in-process clients cast it to LocalBinder to reach this service
     * instance directly.
     */
    private final IBinder binder = new MusicService.LocalBinder();
    /**
     * Null until the first bind and again after onUnbind, so getPlayer can return null.
     */
    private MusicPlayer player;
    private MusicHelper notifier;
    private PowerManager.WakeLock wakeLock;
    private boolean running;

    /**
     * Uses a 25000 ms timeout, so the lock frees itself after 25 seconds even without
     * releaseWakeLock; a lock already held is left alone, so its timeout is not extended.
     */
    public final void acquireWakeLock() {

        if (wakeLock != null){
            if (!wakeLock.isHeld()) {
                wakeLock.acquire(25000L);
            }
        }
    }

    public final void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

    }

    /**
     * Creates the player and notifier only when no player exists, so binds made while one is alive
     * share it.
     */
    public IBinder onBind(Intent intent) {
        if(this.player == null){
            this.player = new MusicPlayer(this);
            this.notifier = new MusicHelper(this);
            this.player.setBound(true);
        }
        return this.binder;
    }

    public void onCreate() {
        super.onCreate();
        if (this.wakeLock == null) {
            PowerManager powerManager = ContextCompat.getSystemService(this, PowerManager.class);
            Intrinsics.checkNotNull(powerManager);
            // A partial wake lock keeps the CPU running while the screen may turn off. It is not
            // reference counted, so a single release frees it however many times it was acquired.
            PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MusicService.class.getName());
            this.wakeLock = lock;
            lock.setReferenceCounted(false);
        }
    }

    public void onDestroy() {
        Log.d("MusicService", "Service Destroyed");
        // The null check skips teardown when onUnbind has already released and cleared the player.
        if(this.player != null) {

            this.player.setBound(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification removal runs only on API 26 and above, the same condition onUnbind
                // uses.
                this.notifier.removeNotification();
            }

            this.notifier = null;
            this.player.stop();
            this.player.release();
            this.releaseWakeLock();
        }
        super.onDestroy();

    }

    public void onTaskRemoved(Intent rootIntent) {
        Log.d("MusicService", "END");

        this.stopSelf();
    }

    /**
     * Expects the player and notifier that onBind created; releases the player without the stop
     * call that onDestroy makes first.
     */
    public boolean onUnbind(Intent intent) {
        this.player.setBound(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.notifier.removeNotification();
        }

        this.notifier = null;
        this.player.release();
        this.player = null;
        // Returning true makes the system call onRebind, which builds a new player and notifier,
        // when clients bind again.
        return true;
    }

    public void onRebind(Intent intent) {
        // Reuses onBind to rebuild the player that onUnbind left null; the binder it returns is
        // discarded.
        onBind(intent);
    }

    public final MusicPlayer getPlayer() {
        return this.player;
    }

    public final MusicHelper getNotifier() {
        return this.notifier;
    }

    public final boolean getRunning() {
        return this.running;
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    public final class LocalBinder extends Binder {
        public final MusicService getService() {
            return MusicService.this;
        }
    }
}
