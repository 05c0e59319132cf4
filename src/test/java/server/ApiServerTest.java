/*
 * Starts a fresh ApiServer before each test and stops it after, sends real HTTP requests to it and
 * parses the JSON with Gson into the app's model classes. call stores the response status in a
 * field and returns the body. The tests cover sign-in, search, home sections and an order whose
 * payment succeeds only after the test marks it paid directly on the server object.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model.HomeSection;
import app.model.MakePaymentResponse;
import app.model.UserAccount;
import app.search.SearchResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drives the API stand-in over plain HTTP and reads its answers with the app's own models. */
// Runs in Robolectric's sandbox, as every test here does, so no Android class loads outside it.
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    private final Gson gson = new Gson();
    private ApiServer server;
    /**
     * This holds the status of the most recent call and is overwritten by each one, so it must be
     * read before the next call.
     */
    private int status;

    @Before
    public void start() throws Exception { server = ApiServer.start(0); }

    @After
    public void stop() { server.stop(); }

    private String call(String verb, String path) throws Exception {
        return call(verb, path, null);
    }

    /** With a form, it goes in the request body, as the app sends a password. */
    private String call(String verb, String path, String form) throws Exception {
        // path is appended to baseUrl() with no separator added, so paths are written without a
        // leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(verb);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // setDoOutput must come before getOutputStream. The body is written before
            // getResponseCode, so it goes out with the request.
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        status = c.getResponseCode();
        // getInputStream throws for error statuses, so statuses of 400 and above are read from the
        // error stream; the try closes whichever stream was opened.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void seededUserSignsInSearchesAndGetsHomeSections() throws Exception {
        // The username, provider and device go in the query string while the password goes in the
        // form body. The same call with a wrong password must return 401.
        UserAccount user = gson.fromJson(call("POST", "auth/signin?username=demo@bmusic.test&provider=1&deviceId=0", "password=demo1234"), UserAccount.class);
        assertEquals(200, status);
        assertEquals("Demo Listener", user.getFullName());

        call("POST", "auth/signin?username=demo@bmusic.test&provider=1&deviceId=0", "password=wrong");
        assertEquals(401, status);

        // The space in the query is percent-encoded because the query is part of the path. Video
        // image URLs must come back absolute, under the server's own base URL.
        SearchResponse found = gson.fromJson(call("GET", "Search/0/5/pema%20choden"), SearchResponse.class);
        assertEquals("Valley Lights", found.getAudio().get(0).getTitle());
        assertEquals("High Passes", found.getAlbums().get(0).getTitle());
        assertTrue(found.getVideos().get(0).getImageUrl().startsWith(server.baseUrl() + "media/img/"));

        // The TypeToken carries the generic List type, which a class literal cannot, so Gson
        // builds HomeSection objects rather than maps.
        List<HomeSection> home = gson.fromJson(call("GET", "tabs/1/containers"), new TypeToken<List<HomeSection>>() {}.getType());
        assertEquals("New Releases", home.get(0).getTitle());
        assertEquals(3, home.get(0).getContentDisplayStyle().getId());
        assertEquals(6, home.get(1).getActionDisplayStyle().getId());
    }

    @Test
    public void paymentStaysUnpaidUntilTheTestMarksTheOrderPaid() throws Exception {
        // The id from createOrder feeds both makePayment calls. Before the order is marked paid,
        // the first call must neither return 00 nor report a premium user.
        int order = gson.fromJson(call("POST", "createOrder?userId=1&emailId=demo@bmusic.test&planId=1&currency=NU"), app.model.CreateOrderResponse.class).getOrderId();
        MakePaymentResponse unpaid = gson.fromJson(call("POST", "makePayment?otp=123456&orderId=" + order), MakePaymentResponse.class);
        assertFalse("00".equals(unpaid.getResponseCode()) || unpaid.isPremiumUser());

        server.markOrderPaid(order);
        MakePaymentResponse paid = gson.fromJson(call("POST", "makePayment?otp=123456&orderId=" + order), MakePaymentResponse.class);
        assertEquals("00", paid.getResponseCode());
        assertEquals("Monthly", paid.getActivePlanName());
    }
}
