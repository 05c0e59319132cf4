/*
 * RemoteCall that ClientTelemetry.log gives to its task builder. accept gets the service from the
 * connected zap, passes the stored TelemetryData to zae and then completes the task with a null
 * result.
 */
package telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.service.zai;
import com.google.android.gms.common.internal.service.zap;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TelemetryRemoteCall implements RemoteCall {
    /**
     * Set once in the constructor and read only by accept.
     */
    public final TelemetryData data;

    public TelemetryRemoteCall(TelemetryData telemetryData) {
        this.data = telemetryData;
    }

    @Override
    public final void accept(Object client, Object completionSource) throws RemoteException {
        // If getService or zae throws, setResult is never reached and the exception propagates out
        // of accept.
        zai service = ((zap) client).getService();
        service.zae(this.data);
        ((TaskCompletionSource) completionSource).setResult(null);
    }
}
