package telemetry;

import android.content.Context;

import api.Api;
import api.GoogleApi;

import com.google.android.gms.common.api.internal.TaskApiCall;

import common.TelemetryApi;
import common.TelemetryData;
import common.TelemetryOptions;

import features.ClientTelemetryFeatures;

import tasks.Task;

/**
 * GoogleApi wrapper whose calls run on TelemetryClient connections built by
 * TelemetryClientFactory.
 */
public final class ClientTelemetry extends GoogleApi<TelemetryOptions> implements TelemetryApi {
    public static final int API_VERSION;
    private static final Api.ClientKey<TelemetryClient> CLIENT_KEY;
    private static final Api.AbstractClientBuilder<TelemetryClient, TelemetryOptions> CLIENT_FACTORY;
    private static final Api<TelemetryOptions> TELEMETRY_API;

    static {
        API_VERSION = 0;
        Api.ClientKey<TelemetryClient> clientKey = new Api.ClientKey<>();
        CLIENT_KEY = clientKey;
        TelemetryClientFactory telemetryClientFactory = new TelemetryClientFactory();
        CLIENT_FACTORY = telemetryClientFactory;
        // The Api is built from the same key and factory instances that are stored in CLIENT_KEY
        // and CLIENT_FACTORY.
        TELEMETRY_API = new Api<>("ClientTelemetry.API", telemetryClientFactory, clientKey);
    }

    public ClientTelemetry(Context context, TelemetryOptions telemetryOptions) {
        super(context, TELEMETRY_API, telemetryOptions, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> sendTelemetryData(TelemetryData telemetryData) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(ClientTelemetryFeatures.FEATURES);
        // Automatic resolution of missing features is off. The call declares
        // ClientTelemetryFeatures.FEATURES as its required set.
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryRemoteCall(telemetryData));
        return e(builder.build());
    }
}
