/*
 * Sends TelemetryData through the GoogleApi call machinery. The static Api joins the name
 * "ClientTelemetry.API" with a TelemetryClientFactory and a client key, and the constructor binds
 * that Api with default settings. log packs the data into a TelemetryRemoteCall and submits it
 * with doBestEffortWrite, returning a Task that completes when that call sets its result.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import com.google.android.gms.common.api.internal.TaskApiCall;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.service.zap;

import com.google.android.gms.internal.base.zad;

import com.google.android.gms.tasks.Task;

/**
 * GoogleApi wrapper whose calls run on telemetry client connections built by
 * TelemetryClientFactory.
 */
public final class ClientTelemetry extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
    public static final int API_VERSION;
    private static final Api.ClientKey<zap> CLIENT_KEY;
    private static final Api.AbstractClientBuilder<zap, TelemetryLoggingOptions> CLIENT_FACTORY;
    private static final Api<TelemetryLoggingOptions> TELEMETRY_API;

    static {
        API_VERSION = 0;
        Api.ClientKey<zap> clientKey = new Api.ClientKey<>();
        CLIENT_KEY = clientKey;
        TelemetryClientFactory telemetryClientFactory = new TelemetryClientFactory();
        CLIENT_FACTORY = telemetryClientFactory;
        TELEMETRY_API = new Api<>("ClientTelemetry.API", telemetryClientFactory, clientKey);
    }

    public ClientTelemetry(Context context, TelemetryLoggingOptions telemetryOptions) {
        // Every instance shares the one static Api and uses default settings; only the context and
        // the options differ between instances.
        super(context, TELEMETRY_API, telemetryOptions, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> log(TelemetryData telemetryData) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(zad.zaa);
        // Automatic resolution of missing features is off. The call declares
        // the client telemetry feature as its required set.
        builder.setAutoResolveMissingFeatures(false);
        // The remote call holds the data until the connected client runs it; the returned Task
        // completes when TelemetryRemoteCall calls setResult.
        builder.run(new TelemetryRemoteCall(telemetryData));
        return doBestEffortWrite(builder.build());
    }
}
