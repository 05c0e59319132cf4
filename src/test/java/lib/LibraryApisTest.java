/*
 * Exercises bundled library code under Robolectric: the sign-in API builder and client, a
 * telemetry log call, the analytics connector's origin checks and data-collection switch, and the
 * install-referrer binder proxy. Each test is independent. The telemetry test polls the main
 * looper because its task completes through posted callbacks. The referrer test runs the proxy
 * against an in-process Binder, so no service is ever bound.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import analytics.AnalyticsConnector;
import analytics.AnalyticsConnectorImpl;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.signin.internal.SignInClientImpl;
import com.google.android.gms.tasks.Task;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;
import installreferrer.InstallReferrerService;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import signin.SignInApis;
import signin.SignInOptions;
import telemetry.ClientTelemetry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryApisTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInAndTelemetryBuildOnPlayServices() throws InterruptedException {
        // The API object must return the very builder instance exposed as SIGN_IN_BUILDER.
        assertSame(SignInApis.SIGN_IN_BUILDER, SignInApis.SIGN_IN_API.zaa());
        // Empty connection callbacks and a no-op failure listener are enough because the client is
        // only checked for its type and never connected.
        Object client = SignInApis.SIGN_IN_BUILDER.buildClient(context, Looper.getMainLooper(), ClientSettings.createDefault(context),
                SignInOptions.DEFAULT_SIGN_IN, new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                }, result -> { });
        assertTrue(client instanceof SignInClientImpl);

        // The returned Task is polled up to 100 times with 50 ms sleeps, about five seconds in
        // all, idling the main looper on each pass so its callbacks run.
        Task<Void> sent = new ClientTelemetry(context, TelemetryLoggingOptions.builder().build()).log(new TelemetryData(0, null));
        for (int i = 0; i < 100 && !sent.isComplete(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The test host has no Play services: the call runs through GoogleApi and comes back failed.
        assertTrue(sent.isComplete() && !sent.isSuccessful());
    }

    @Test
    public void analyticsConnectorChecksAndForwardsEvents() {
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build());
        List<EventHandler<DataCollectionDefaultChange>> handlers = new ArrayList<>();
        // The subscriber keeps every handler it is given, so the test can later fire a
        // DataCollectionDefaultChange itself. The unchecked cast relies on that being the only
        // event type subscribed, which the size check of 1 confirms.
        Subscriber subscriber = new Subscriber() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
                handlers.add((EventHandler<DataCollectionDefaultChange>) handler);
            }

            @Override
            public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
                // Subscriptions made without an executor get Runnable::run, so their handlers run
                // on the calling thread.
                subscribe(type, Runnable::run, handler);
            }

            @Override
            public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
            }
        };
        AnalyticsConnector connector = AnalyticsConnectorImpl.getInstance(app, context, subscriber);
        List<String> heard = new ArrayList<>();
        // The first listener for an origin is accepted and gets a non-null handle. A second one
        // for the same origin, and one for fdl, both get null, so only the first listener can hear
        // anything.
        assertNotNull(connector.registerListener("fiam", (id, extras) ->
                heard.add(extras.getString("name") + "/" + extras.getBundle("params").getString("_o"))));
        assertNull(connector.registerListener("fiam", (id, extras) -> { }));
        assertNull(connector.registerListener("fdl", (id, extras) -> { }));

        // Of these three events only the fcm campaign_open reaches the listener; the final list
        // shows that firebase_open and the app-origin event are dropped.
        connector.logEvent("fcm", "campaign_open", null);
        connector.logEvent("fcm", "firebase_open", null);
        connector.logEvent("app", "campaign_open", null);
        assertEquals(1, handlers.size());
        // After the change is fired with false, the later campaign_dismiss adds nothing. The
        // expected entry is the event name followed by its _o parameter, which carries the origin.
        handlers.get(0).handle(new Event<>(DataCollectionDefaultChange.class, new DataCollectionDefaultChange(false)));
        connector.logEvent("fcm", "campaign_dismiss", null);
        assertEquals(List.of("campaign_open/fcm"), heard);
    }

    @Test
    public void installReferrerProxyMarshalsTheCall() throws Exception {
        String descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
        Binder playStore = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface fails unless the proxy wrote this same descriptor first. A
                // leading int of 1 then marks a Bundle that follows, and 0 marks a null one.
                data.enforceInterface(descriptor);
                Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                Bundle answer = new Bundle();
                // The transaction code is echoed into the answer so the assertion can check which
                // code the proxy used. The reply is written as the proxy reads it: an exception
                // header, a presence flag, then the Bundle.
                answer.putString("install_referrer", "utm_source=" + request.getString("package_name") + "&code=" + code);
                reply.writeNoException();
                reply.writeInt(1);
                answer.writeToParcel(reply, 0);
                return true;
            }
        };
        Bundle request = new Bundle();
        request.putString("package_name", "com.elronex.bmusic");
        // A plain Binder has no attached interface, so asInterface wraps it in a proxy. The call
        // therefore really goes through transact and both parcels, as the echoed code 1 shows.
        Bundle answer = InstallReferrerService.Stub.asInterface(playStore).getInstallReferrer(request);
        assertEquals("utm_source=com.elronex.bmusic&code=1", answer.getString("install_referrer"));
    }
}
