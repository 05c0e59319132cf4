// Stand-in for play-services-measurement-sdk-api's AppMeasurementSdk: the real one (21.3.0) loads here
// but calls no listener, as it finds no Play services measurement module ("Data collection startup
// failed. No data will be collected."); its local module needs a google_app_id and firebase-analytics.
// This one keeps user properties and hands every logged event to its listeners while measurement is
// enabled. Nothing is sent anywhere.
package com.google.android.gms.measurement.api;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMeasurementSdk {
    private static AppMeasurementSdk instance;

    private final List<OnEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> userProperties = new ConcurrentHashMap<>();
    private volatile boolean measurementEnabled;

    public interface OnEventListener {
        void onEvent(String origin, String name, Bundle params, long timestampInMillis);
    }

    private AppMeasurementSdk(boolean measurementEnabled) {
        this.measurementEnabled = measurementEnabled;
    }

    /** The first call creates the instance; params may hold "dataCollectionDefaultEnabled". */
    public static synchronized AppMeasurementSdk getInstance(Context context, String origin, String name, String id, Bundle params) {
        if (instance == null) {
            instance = new AppMeasurementSdk(params == null || params.getBoolean("dataCollectionDefaultEnabled", true));
        }
        return instance;
    }

    public void logEvent(String origin, String name, Bundle params) {
        if (!measurementEnabled) {
            return;
        }
        long now = System.currentTimeMillis();
        for (OnEventListener listener : listeners) {
            // Listeners run on the logging thread before logEvent returns, while the SDK queues
            // events to its own worker and tells listeners from there.
            listener.onEvent(origin, name, params, now);
        }
    }

    public void setUserProperty(String origin, String name, Object value) {
        if (!measurementEnabled) {
            return;
        }
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    /** User properties whose names start with propertyNamePrefix (all when it is null). */
    public Map<String, Object> getUserProperties(String origin, String propertyNamePrefix, boolean includeInternal) {
        Map<String, Object> result = new java.util.HashMap<>();
        for (Map.Entry<String, Object> e : userProperties.entrySet()) {
            if (propertyNamePrefix == null || e.getKey().startsWith(propertyNamePrefix)) {
                result.put(e.getKey(), e.getValue());
            }
        }
        return result;
    }

    public void setMeasurementEnabled(boolean enabled) {
        measurementEnabled = enabled;
    }

    public void registerOnMeasurementEventListener(OnEventListener listener) {
        listeners.add(listener);
    }
}
