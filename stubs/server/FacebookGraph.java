// Stand-in for Facebook's login and Graph API (https://graph.facebook.com), which can't be reached here (and
// the JVM's own HttpURLConnection can't send the Facebook SDK's chunked GETs). It keeps Facebook accounts,
// issues an access token when one logs in (what Facebook's login dialog hands back), and answers the SDK's
// Graph requests: GET /me for a token it issued, with the fields asked for that the account has; any other
// token gets Graph's OAuth error and any other request Graph's "unsupported request" error. install() routes
// the JVM's https connections to graph.* hosts here; other hosts go to the JVM's own https handler as before.
package server;

import com.google.gson.JsonObject;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FacebookGraph {
    private static FacebookGraph installed;
    private final Map<String, JsonObject> accounts = new HashMap<>(); // Facebook user id -> profile
    private final Map<String, String> tokens = new HashMap<>();       // access token -> Facebook user id

    /** Routes https requests to graph.* hosts to this stand-in (once per JVM) and returns it. */
    public static synchronized FacebookGraph install() throws IOException {
        if (installed == null) {
            URL jvmHttps = new URL("https://localhost/"); // keeps the JVM's own https handler
            FacebookGraph graph = new FacebookGraph();
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return u.getHost().startsWith("graph.") ? graph.new Connection(u) : new URL(jvmHttps, u.toExternalForm()).openConnection();
                }
            });
            installed = graph;
        }
        return installed;
    }

    /** The account logs in to Facebook (made or updated with this profile); returns its new access token. */
    public synchronized String logIn(String userId, String name, String email) {
        JsonObject account = new JsonObject();
        account.addProperty("id", userId);
        account.addProperty("name", name);
        if (email != null) account.addProperty("email", email);
        accounts.put(userId, account);
        // Tokens here never expire and stay valid after later logins, unlike Facebook's user
        // access tokens, which expire.
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    private synchronized Object[] answer(String method, URL url) {
        Map<String, String> q = new HashMap<>();
        if (url.getQuery() != null) {
            for (String pair : url.getQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // Only GET on /me, with or without a version prefix, gets a profile here; every other path
        // or method gets error 100, whereas Graph serves many more endpoints.
        if (!"GET".equals(method) || !url.getPath().matches("(/v[0-9.]+)?/me")) {
            return new Object[] {400, error("Unsupported " + method.toLowerCase() + " request.", "GraphMethodException", 100)};
        }
        JsonObject account = accounts.get(tokens.get(q.get("access_token")));
        if (account == null) return new Object[] {400, error("Invalid OAuth access token.", "OAuthException", 190)};
        JsonObject me = new JsonObject();
        me.addProperty("id", account.get("id").getAsString());
        for (String field : q.getOrDefault("fields", "id,name").split(",")) {
            if (account.has(field.trim())) me.add(field.trim(), account.get(field.trim()));
        }
        return new Object[] {200, me};
    }

    private static JsonObject error(String message, String type, int code) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        e.addProperty("type", type);
        e.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("error", e);
        return body;
    }

    private final class Connection extends HttpURLConnection {
        private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        private byte[] body;

        Connection(URL url) {
            super(url);
        }

        @Override
        public void connect() {
            if (connected) return;
            Object[] a = answer(getRequestMethod(), url);
            responseCode = (Integer) a[0];
            body = a[1].toString().getBytes(StandardCharsets.UTF_8);
            connected = true;
        }

        @Override
        public int getResponseCode() {
            connect();
            return responseCode;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (responseCode >= 400) throw new IOException("Server returned HTTP response code: " + responseCode + " for URL: " + url);
            return new ByteArrayInputStream(body);
        }

        @Override
        public InputStream getErrorStream() {
            return connected && responseCode >= 400 ? new ByteArrayInputStream(body) : null;
        }

        /**
         * Bytes written are collected but never read, so a request body has no effect; the JDK's
         * own connection sends it and throws unless doOutput is set.
         */
        @Override
        public OutputStream getOutputStream() {
            return sent;
        }

        /**
         * Does nothing, since the answer is built in memory; the JDK's own connection closes its
         * socket here.
         */
        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
