package telemetry;

import api.internal.RemoteCall;

import common.TelemetryData;

import tasks.TaskCompletionSource;

/**
 * Forwards one TelemetryData to the connected client's service, then completes the caller's task
 * with a null result.
 */
public final class TelemetryRemoteCall implements RemoteCall {
    public final TelemetryData data;

    public TelemetryRemoteCall(TelemetryData telemetryData) {
        this.data = telemetryData;
    }

    @Override
    public final void accept(Object client, Object completionSource) {
        TelemetryData telemetryData = this.data;
        TelemetryService service = (TelemetryService) ((TelemetryClient) client).D();
        int version = ClientTelemetry.API_VERSION;
        service.logTelemetryData(telemetryData);
        ((TaskCompletionSource) completionSource).c((Void) null);
    }
}
