/*
 * Mirrors Android's service connection callbacks and adds two optional empty hooks for
 * playback-state and song changes.
 */
package app.models.queue;

import android.content.ComponentName;
import android.os.IBinder;

public interface PlayerServiceConnection {

    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);

    default void onPlaybackStateChanged() {
    }

    default void onSongChanged() {
    }
}
