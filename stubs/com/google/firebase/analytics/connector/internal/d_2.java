// Stand-in for the connector's internal "fiam" listener registrar in play-services-measurement-api
// (served, but under another name than d_2, and built from Firebase's own AnalyticsConnectorListener,
// not this app's analytics.AnalyticsConnector one): every logged event is passed to the listener as
// id 1 with the event's name and parameters.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import analytics.AnalyticsConnector;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public class d_2 {
    public static final int EVENT_LOGGED = 1;

    public d_2(AppMeasurementSdk api, AnalyticsConnector.AnalyticsConnectorListener listener) {
        api.registerOnMeasurementEventListener((origin, name, params, timestampInMillis) -> {
            Bundle extras = new Bundle();
            extras.putString("name", name);
            extras.putBundle("params", params);
            listener.onMessageTriggered(EVENT_LOGGED, extras);
        });
    }
}
