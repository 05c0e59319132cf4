/*
 * Forwards analytics events and user properties from named origins to an AppMeasurementSdk, and
 * drops any call that fails the b_2 checks. getInstance creates one shared connector on first use,
 * using double-checked locking on the class. For the default app it also subscribes to
 * DataCollectionDefaultChange events, which switch measurement on or off on that shared connector.
 * registerListener wraps the caller's listener in d_2 or f_2 depending on the origin, and the
 * concurrent map keeps at most one wrapper per origin.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.analytics.connector.internal.d_2;
import com.google.firebase.analytics.connector.internal.f_2;

import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Volatile so that a thread reading it outside the lock, at the first null check, sees a fully
     * constructed connector.
     */
    private static volatile AnalyticsConnector instance;
    final AppMeasurementSdk analyticsApi;
    final Map listeners;

    AnalyticsConnectorImpl(AppMeasurementSdk analyticsApi) {
        Preconditions.checkNotNull(analyticsApi);
        this.analyticsApi = analyticsApi;
        this.listeners = new ConcurrentHashMap();
    }

    /**
     * The arguments only shape the call that creates the connector. Later calls still run the null
     * checks, then return the existing instance whatever app or context they pass.
     */
    public static AnalyticsConnector getInstance(FirebaseApp app, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                // Checked again under the lock, so two threads that both saw null create only one
                // connector.
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.isDefaultApp()) {
                        // The handler takes the same class lock. An event published on another
                        // thread therefore waits until this block has assigned instance, which
                        // checkNotNull then requires.
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            boolean enabled = ((DataCollectionDefaultChange) event.getPayload()).enabled;
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance)).analyticsApi.setMeasurementEnabled(enabled);
                            }
                        });
                        // The bundle gets this key only on the default-app path. Otherwise it is
                        // passed on empty.
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsConnectorImpl(AppMeasurementSdk.getInstance(context, null, null, null, bundle));
                }
            }
        }
        return instance;
    }

    @Override 
    public void logEvent(String origin, String name, Bundle bundle) {
        // A null bundle is replaced by an empty one, so the checks and the SDK never receive null.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!b_2.f(origin)) {
            return;
        }
        if (!b_2.d(name, bundle)) {
            return;
        }
        if (!b_2.c(origin, name, bundle)) {
            return;
        }
        // Reached only after all three checks pass; the SDK then logs with the same bundle that
        // b_2.b was given.
        b_2.b(origin, name, bundle);
        this.analyticsApi.logEvent(origin, name, bundle);
    }

    @Override 
    public void setUserProperty(String origin, String name, Object value) {
        if (!b_2.f(origin)) {
            return;
        }
        if (!b_2.g(origin, name)) {
            return;
        }
        this.analyticsApi.setUserProperty(origin, name, value);
    }

    @Override 
    public AnalyticsConnector.AnalyticsConnectorHandle registerListener(String origin, AnalyticsConnector.AnalyticsConnectorListener analyticsConnectorListener) {
        Preconditions.checkNotNull(analyticsConnectorListener);
        // Returns null when the origin fails b_2.f, already has a listener, or is none of "fiam",
        // "crash" and "clx". Only those three origins get a wrapper.
        if (b_2.f(origin)) {
            if (hasListener(origin)) {
                return null;
            }
            AppMeasurementSdk api = this.analyticsApi;
            Object listener = "fiam".equals(origin) ? new d_2(api, analyticsConnectorListener) : null;
            if ("crash".equals(origin) || "clx".equals(origin)) {
                listener = new f_2(api, analyticsConnectorListener);
            }
            if (listener != null) {
                this.listeners.put(origin, listener);
                // The handle has no members; the map entry is what records the registration and
                // blocks a second one for this origin.
                return new AnalyticsConnector.AnalyticsConnectorHandle() {
                };
            }
        }
        return null;
    }

    /**
     * False for an empty origin, an absent key or a null value.
     */
    private final boolean hasListener(String appId) {
        return (appId.isEmpty() || this.listeners.containsKey(appId) == false || this.listeners.get(appId) == null) ? false : true;
    }
}
