/*
 * Declares the bridge: an origin logs events or sets user properties, and a registered listener
 * gets an id and extras through onMessageTriggered, with registration returning a handle.
 */
package analytics;

import android.os.Bundle;

/**
 * Lets other Firebase parts (origins such as "fiam", "crash", "clx") log events and user
 * properties into Analytics and hear about logged events.
 */
public interface AnalyticsConnector {
    void logEvent(String origin, String name, Bundle bundle);

    void setUserProperty(String origin, String name, Object value);

    AnalyticsConnectorHandle registerListener(String origin, AnalyticsConnectorListener listener);

    /** Returned for a registered listener. */
    interface AnalyticsConnectorHandle {
    }

    interface AnalyticsConnectorListener {
        void onMessageTriggered(int id, Bundle extras);
    }
}
