/*
 * Fans each connectivity broadcast out to the registered listeners as an available or a lost
 * callback.
 */
package com.elronex.bmusic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.util.Utils;

/**
 * Tells its listeners when the device gains or loses a connected network.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        default void onNetworkAvailable() {
        }

        /**
         * Forwards to onNetworkUnavailable, so a listener may override either name to hear about
         * loss.
         */
        default void onNetworkLost() {
            onNetworkUnavailable();
        }

        default void onNetworkUnavailable() {
        }
    }

    private final List<NetworkListener> listeners = new ArrayList<>();

    public void addListener(NetworkListener listener) {
        // There is no duplicate check, so a listener added twice is called twice per broadcast.
        listeners.add(listener);
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state comes from Utils at delivery time; the intent's contents are not read.
        boolean connected = Utils.Companion.isNetworkConnected(context);
        // Iterates over a copy, so a listener may add or remove listeners from its callback
        // without a ConcurrentModificationException.
        for (NetworkListener listener : new ArrayList<>(listeners)) {
            if (connected) {
                listener.onNetworkAvailable();
            } else {
                listener.onNetworkLost();
            }
        }
    }
}
