// Stand-in for the connector's internal "crash"/"clx" listener registrar in play-services-measurement-api
// (served, but under another name than f_2, and built from Firebase's own listener type): like d_2,
// it passes every logged event to the listener.
package com.google.firebase.analytics.connector.internal;

import analytics.AnalyticsConnector;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class f_2 extends d_2 {
    public f_2(AppMeasurementSdk api, AnalyticsConnector.AnalyticsConnectorListener listener) {
        super(api, listener);
    }
}
