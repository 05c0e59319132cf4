// Stand-in for the app's HTTP API (https://api.bmusicworld.com/services/, declared in app.net.ApiInterface),
// which can't be had here. A plain JDK HTTP server on 127.0.0.1 that serves every endpoint at the same paths,
// verbs and parameters, answering through the app's own Gson models. Its data (config, the seeded user, plans,
// banks, the catalogue) comes from stubs/server/catalogue.json; state lives in memory. Images are solid-colour
// PNGs made at start, audio is silent WAV, video is stubs/server/video.mp4. Billing answers unpaid: only a
// test's own call to markOrderPaid can mark an order paid.
package server;

import app.model.AppConfig;
import app.model.ContentItem;
import app.model.CreateOrderResponse;
import app.model.DownloadFile;
import app.model.HomeSection;
import app.model.InitiatePaymentResponse;
import app.model.ItemSummary;
import app.model.MakePaymentResponse;
import app.model.MessageBody;
import app.model.Notification2;
import app.model.PaymentStatusResponse;
import app.model.PlanItem;
import app.model.Playlist;
import app.model.StatusResponse;
import app.model.TrackDetails;
import app.model.TransactionResponse;
import app.model.UserAccount;
import app.model.UserDetails;
import app.model.UserProfile;
import app.search.SearchResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public final class ApiServer {
    private static final Gson GSON = new Gson();
    private static final int AUDIO = 1, VIDEO = 6, YOUTUBE = 7, PLAYLIST = 11, ALBUM = 12, CHART = 13, ARTIST = 14, GENRE = 15;

    private final HttpServer http;
    private final String baseUrl;
    private final JsonObject data;
    private final byte[] video;
    private final Map<String, JsonObject> catalogue = new LinkedHashMap<>(); // "id:type" -> track or collection
    private final Map<Integer, JsonObject> containers = new HashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> playlists = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> notifications = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> orders = new HashMap<>();
    private final Map<String, String[]> otps = new HashMap<>(); // transactionCode -> {userId, otp}
    private final Map<String, String> mails = new HashMap<>(); // email -> last mail sent
    private final Map<String, Integer> devices = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Object[]> uploads = new HashMap<>(); // path -> {bytes, content type}
    private final JsonArray usage = new JsonArray(), messages = new JsonArray();
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    private interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String verb; final String[] pattern; final Handler handler;
        Route(String verb, String pattern, Handler handler) { this.verb = verb; this.pattern = pattern.split("/"); this.handler = handler; }
    }

    private static final class Req {
        final Map<String, String> path = new HashMap<>(), query = new HashMap<>(), form = new HashMap<>();
        byte[] body; String contentType;
        String p(String k) { return path.get(k); }
        int pi(String k) { return Integer.parseInt(path.get(k)); }
        String q(String k) { return query.get(k); }
        String f(String k) { return form.get(k); }
        int qi(String k) { return Integer.parseInt(query.get(k)); }
    }

    private static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/catalogue.json"));
        System.out.println("API stand-in listening at " + server.baseUrl());
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data file stubs/server/catalogue.json. */
    public static ApiServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/server/catalogue.json"));
    }

    public static ApiServer start(int port, Path dataFile) throws IOException {
        return new ApiServer(port, dataFile);
    }

    private ApiServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        video = Files.readAllBytes(dataFile.resolveSibling("video.mp4"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/services/";
        for (String key : new String[] {"tracks", "collections"}) {
            for (JsonElement e : data.getAsJsonArray(key)) catalogue.put(ref(e.getAsJsonObject()), e.getAsJsonObject());
        }
        for (JsonElement tab : data.getAsJsonArray("tabs")) {
            for (JsonElement c : tab.getAsJsonObject().getAsJsonArray("containers")) containers.put(c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("imageColours").entrySet()) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(e.getValue().getAsString()).getRGB();
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            images.put(e.getKey(), png.toByteArray());
        }
        for (JsonElement e : data.getAsJsonArray("users")) seedUser(e.getAsJsonObject().deepCopy());
        routes();
        http.createContext("/services/", this::serve);
        http.start();
    }

    public String baseUrl() { return baseUrl; }

    public void stop() { http.stop(0); }

    /** The billing stand-in never pays by itself; a test calls this to mark an order paid. */
    public synchronized void markOrderPaid(int orderId) {
        JsonObject order = orders.get(orderId);
        JsonObject plan = plan(order.get("planId").getAsInt());
        JsonObject user = users.get(order.get("userId").getAsInt());
        order.addProperty("paid", true);
        user.addProperty("isPremiumUser", true);
        user.addProperty("activePlanName", plan.get("title").getAsString());
        user.addProperty("planExpireDate", date(System.currentTimeMillis() + plan.get("duration").getAsLong() * 86_400_000L));
    }

    /** The back office publishes an app version; the configuration reports it from then on. */
    public synchronized void publishAppVersion(String version) { data.addProperty("appVersion", version); }

    /** The last mail sent to this address (the OTP mails), or null. */
    public synchronized String lastMail(String email) { return mails.get(email.toLowerCase(Locale.ROOT)); }

    /** Usage records received so far. */
    public synchronized JsonArray usage() { return usage.deepCopy(); }

    /** Adds a notification to a user's list, as the back office or a push would. */
    public synchronized int notify(int userId, String title, String message, int itemResourceId, int itemTypeId) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId++);
        n.addProperty("userId", userId);
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("notificationStatusId", 1);
        n.addProperty("itemResourceId", itemResourceId);
        n.addProperty("itemTypeId", itemTypeId);
        n.add("notificationType", obj("id", itemResourceId > 0 ? 2 : 1, "notificationType", itemResourceId > 0 ? "NEW_CONTENT" : "GENERAL"));
        n.addProperty("createdAt", date(System.currentTimeMillis()));
        notifications.put(n.get("id").getAsInt(), n);
        return n.get("id").getAsInt();
    }

    private void seedUser(JsonObject u) {
        JsonArray seededPlaylists = u.has("playlists") ? u.remove("playlists").getAsJsonArray() : new JsonArray();
        JsonArray seededNotes = u.has("notifications") ? u.remove("notifications").getAsJsonArray() : new JsonArray();
        for (String list : new String[] {"favorites", "downloads"}) if (!u.has(list)) u.add(list, new JsonArray());
        users.put(u.get("id").getAsInt(), u);
        for (JsonElement e : seededPlaylists) {
            JsonObject p = e.getAsJsonObject();
            int id = createPlaylist(u.get("id").getAsInt(), p.get("title").getAsString(), p.get("playlistTypeId").getAsInt());
            playlists.get(id).add("items", p.getAsJsonArray("items"));
        }
        for (JsonElement e : seededNotes) {
            JsonObject n = e.getAsJsonObject();
            notify(u.get("id").getAsInt(), n.get("title").getAsString(), n.get("message").getAsString(),
                    n.get("itemResourceId").getAsInt(), n.get("itemTypeId").getAsInt());
        }
    }

    private void routes() {
        on("GET", "configuration", r -> {
            String devid = String.valueOf(r.q("devid"));
            if (!devices.containsKey(devid)) devices.put(devid, nextId++);
            JsonObject country = data.getAsJsonArray("countries").get(0).getAsJsonObject();
            for (JsonElement c : data.getAsJsonArray("countries")) {
                if (c.getAsJsonObject().get("countryCode2Char").getAsString().equalsIgnoreCase(r.q("cc"))) country = c.getAsJsonObject();
            }
            JsonObject config = obj("deviceId", devices.get(devid), "country", country,
                    "appVersionInfo", obj("appVersion", data.get("appVersion"), "updateApp", data.get("updateApp")));
            config.add("signInMethods", signInMethods(null));
            JsonArray tabs = new JsonArray();
            for (JsonElement t : data.getAsJsonArray("tabs")) tabs.add(obj("id", t.getAsJsonObject().get("id"), "title", t.getAsJsonObject().get("title")));
            config.add("tabs", tabs);
            return as(AppConfig.class, config);
        });

        // Accounts
        on("POST", "auth/signin", r -> {
            JsonObject u = byLogin(r.q("username"));
            if (u == null || u.get("password").getAsString().isEmpty() || !u.get("password").getAsString().equals(r.f("password"))) {
                return message(401, "Either username or password is incorrect");
            }
            u.addProperty("lastLogin", date(System.currentTimeMillis()));
            u.addProperty("signedIn", true);
            return as(UserAccount.class, userJson(u));
        });
        on("POST", "auth/autoSignIn", r -> {
            if (byLogin(r.q("email")) != null) return message(409, "Account already exists");
            JsonObject u = new JsonObject();
            int id = nextId++;
            u.addProperty("id", id);
            u.addProperty("email", r.q("email"));
            u.addProperty("mobileNumber", str(r.q("mobileNumber")));
            u.addProperty("fullName", str(r.q("fullName")));
            u.addProperty("password", str(r.f("password")));
            u.addProperty("genderId", r.qi("genderId"));
            u.addProperty("dateOfBirth", str(r.q("dob")));
            u.addProperty("signInMethodId", r.qi("signInMethodId"));
            u.addProperty("profilePictureUrl", str(r.q("imageUrl")));
            u.addProperty("referral", str(r.q("referral")));
            u.addProperty("emailVerified", r.qi("signInMethodId") != 1);
            u.addProperty("signedIn", true);
            u.addProperty("lastLogin", date(System.currentTimeMillis()));
            seedUser(u);
            notify(id, "Welcome to B Music", "Hello " + str(r.q("fullName")) + ", your account is ready.", 0, 0);
            return as(UserProfile.class, userJson(u));
        });
        on("POST", "auth/signout", r -> {
            JsonObject u = users.get(r.qi("userId"));
            if (u == null) return message(404, "No such user");
            u.addProperty("signedIn", false);
            return message(200, "Signed out successfully");
        });
        on("POST", "auth/account-exists", r -> {
            JsonObject u = byLogin(r.q("username"));
            if (u == null) return new Reply(204, null, null);
            return as(UserDetails.class, "true".equals(r.q("withData")) ? userJson(u) : obj("id", u.get("id")));
        });
        on("POST", "auth/email-verify/sendotp", r -> {
            JsonObject u = r.q("userId") != null && !r.q("userId").isEmpty() ? users.get(Integer.parseInt(r.q("userId"))) : byLogin(r.q("email"));
            if (u == null) return message(404, "No account for this email");
            String otp = String.format("%06d", random.nextInt(1_000_000));
            String code = UUID.randomUUID().toString();
            otps.put(code, new String[] {u.get("id").getAsString(), otp});
            String mail = "To: " + r.q("email") + "\nSubject: Your B Music code\n\nYour one-time password is " + otp;
            mails.put(r.q("email").toLowerCase(Locale.ROOT), mail);
            System.out.println("[ApiServer mail]\n" + mail);
            return as(TransactionResponse.class, obj("transactionCode", code, "message", "OTP sent to " + r.q("email")));
        });
        on("POST", "auth/email-verify", r -> {
            String[] sent = otps.get(r.q("token"));
            if (sent == null || !sent[1].equals(str(r.q("otp")).trim())) {
                return as(StatusResponse.class, obj("status", 0, "message", "Invalid OTP", "userId", 0));
            }
            otps.remove(r.q("token"));
            users.get(Integer.parseInt(sent[0])).addProperty("emailVerified", true);
            return as(StatusResponse.class, obj("status", 1, "message", "Email verified", "userId", Integer.parseInt(sent[0])));
        });
        on("POST", "auth/users/{id}/password-reset", r -> {
            JsonObject u = users.get(r.pi("id"));
            if (u == null) return message(404, "No such user");
            u.addProperty("password", r.f("password"));
            return message(200, "Password changed successfully");
        });

        // Profile
        on("GET", "users/{id}/profile", r -> {
            JsonObject u = users.get(r.pi("id"));
            return u == null ? message(404, "No such user") : as(UserProfile.class, userJson(u));
        });
        on("POST", "users/{id}/profile", r -> {
            JsonObject u = users.get(r.pi("id"));
            if (u == null) return message(404, "No such user");
            String[][] fields = {{"fullName", "fullName"}, {"genderId", "genderId"}, {"dob", "dateOfBirth"}, {"mobileNumber", "mobileNumber"}, {"email", "email"}};
            for (String[] f : fields) if (r.q(f[0]) != null) u.addProperty(f[1], r.q(f[0]));
            return as(UserDetails.class, userJson(u));
        });
        on("POST", "users/{id}/profilePicture", r -> {
            JsonObject u = users.get(r.pi("id"));
            if (u == null) return message(404, "No such user");
            Object[] file = multipartFile(r);
            if (file == null) return message(400, "No file part");
            String path = "media/profile/" + r.p("id") + "/" + file[0];
            uploads.put(path, new Object[] {file[2], file[1]});
            u.addProperty("profilePictureUrl", baseUrl + path);
            return as(DownloadFile.class, obj("fileName", file[0], "fileDownloadUri", baseUrl + path, "fileType", file[1]));
        });

        // Favourites and downloads
        on("GET", "users/{userId}/favorites", r -> userList(r, "favorites", ContentItem.class));
        on("POST", "users/{userId}/favorites", r -> editList(r, "favorites", true));
        on("DELETE", "users/{userId}/favorites", r -> editList(r, "favorites", false));
        on("GET", "users/{userId}/downloads", r -> userList(r, "downloads", ItemSummary.class));
        on("DELETE", "users/{userId}/downloads", r -> editList(r, "downloads", false));

        // Playlists
        on("GET", "users/{userId}/playlists", r -> {
            if (!users.containsKey(r.pi("userId"))) return message(404, "No such user");
            JsonArray out = new JsonArray();
            for (JsonObject p : playlists.values()) {
                if (p.get("userId").getAsInt() == r.pi("userId")) out.add(playlistJson(p));
            }
            return as(Playlist.class, out);
        });
        on("POST", "users/{userId}/playlists", r -> {
            if (!users.containsKey(r.pi("userId"))) return message(404, "No such user");
            if (str(r.q("title")).trim().isEmpty()) return message(400, "Title is required");
            createPlaylist(r.pi("userId"), r.q("title"), r.qi("playlistTypeId"));
            return message(200, "Playlist created");
        });
        on("DELETE", "playlists/{id}", r ->
                playlists.remove(r.pi("id")) == null ? message(404, "No such playlist") : message(200, "Playlist deleted"));
        on("GET", "users/{userId}/playlists/{playlistId}", r -> {
            JsonObject p = playlists.get(r.pi("playlistId"));
            if (p != null && p.get("userId").getAsInt() == r.pi("userId")) return as(ContentItem.class, contentItems(p.getAsJsonArray("items")));
            JsonObject c = catalogue.containsKey(r.p("playlistId") + ":" + PLAYLIST) ? catalogue.get(r.p("playlistId") + ":" + PLAYLIST)
                    : catalogue.get(r.p("playlistId") + ":" + CHART);
            return c == null ? message(404, "No such playlist") : as(ContentItem.class, contentItems(trackRefs(c)));
        });
        on("POST", "users/{userId}/playlists/{playlistId}", r -> editPlaylist(r, true));
        on("DELETE", "users/{userId}/playlists/{playlistId}", r -> editPlaylist(r, false));

        // Notifications
        on("GET", "users/{id}/notifications", r -> {
            if (!users.containsKey(Integer.parseInt(r.p("id")))) return message(404, "No such user");
            JsonArray out = new JsonArray();
            for (JsonObject n : notifications.values()) if (n.get("userId").getAsString().equals(r.p("id"))) out.add(n);
            return as(Notification2.class, out);
        });
        on("PUT", "notifications/{id}", r -> {
            JsonObject n = notifications.get(r.pi("id"));
            if (n == null) return message(404, "No such notification");
            n.addProperty("notificationStatusId", 2);
            return as(Notification2.class, n);
        });

        on("POST", "contactUs", r -> {
            messages.add(JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)));
            return message(200, "Thank you, we will get back to you soon");
        });
        on("POST", "usage/record", r -> {
            JsonObject rec = new JsonObject();
            for (Map.Entry<String, String> e : r.query.entrySet()) rec.addProperty(e.getKey(), e.getValue());
            usage.add(rec);
            return message(200, "Usage recorded");
        });

        // Catalogue
        on("GET", "tabs/{tabid}/containers", r -> {
            for (JsonElement t : data.getAsJsonArray("tabs")) {
                if (t.getAsJsonObject().get("id").getAsInt() != r.pi("tabid")) continue;
                JsonArray out = new JsonArray();
                for (JsonElement e : t.getAsJsonObject().getAsJsonArray("containers")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonArray layout = c.getAsJsonArray("layout"), action = c.getAsJsonArray("action");
                    out.add(obj("id", c.get("id"), "title", c.get("title"),
                            "contentDisplayStyle", obj("id", layout.get(0), "contentDisplayStyle", layout.get(1)),
                            "actionDisplayStyle", obj("id", action.get(0), "actionDisplayStyle", action.get(1))));
                }
                return as(HomeSection.class, out);
            }
            return message(404, "No such tab");
        });
        on("GET", "containers/{container_id}/items", r -> containerItems(r, Integer.MAX_VALUE));
        on("GET", "containers/{container_id}/dashbordItems", r -> containerItems(r, data.get("dashboardSize").getAsInt()));
        on("GET", "container-item", r -> {
            JsonObject item = catalogue.get(r.q("id") + ":" + r.q("typeId"));
            if (item == null) return message(404, "No such item");
            if (!item.has("tracks")) return as(TrackDetails.class, trackDetails(item));
            JsonArray out = new JsonArray();
            for (JsonElement ref : trackRefs(item)) out.add(trackDetails(catalogue.get(ref.getAsJsonArray().get(0) + ":" + ref.getAsJsonArray().get(1))));
            return as(TrackDetails.class, out);
        });
        on("GET", "queue/container-item", r -> {
            JsonObject c = containers.get(r.qi("containerId"));
            JsonArray out = new JsonArray();
            if (c != null) {
                for (JsonElement ref : c.getAsJsonArray("items")) {
                    JsonObject item = catalogue.get(ref.getAsJsonArray().get(0) + ":" + ref.getAsJsonArray().get(1));
                    int type = item.get("type").getAsInt();
                    boolean sameKind = (type == AUDIO) == (r.qi("typeId") == AUDIO);
                    if (!item.has("tracks") && sameKind && item.get("id").getAsInt() != r.qi("itemId")) out.add(trackDetails(item));
                }
            }
            return as(TrackDetails.class, out);
        });
        on("GET", "Search/{pageNo}/{pageSize}/{searchText}", r -> as(SearchResponse.class, obj(
                "audio", search(r, t -> t == AUDIO), "videos", search(r, t -> t == VIDEO || t == YOUTUBE),
                "albums", search(r, t -> t == ALBUM), "artists", search(r, t -> t == ARTIST))));
        on("GET", "Search/getAllAudio/{pageNo}/{pageSize}/{searchText}", r -> as(ContentItem.class, search(r, t -> t == AUDIO)));
        on("GET", "Search/getAllVideos/{pageNo}/{pageSize}/{searchText}", r -> as(ContentItem.class, search(r, t -> t == VIDEO || t == YOUTUBE)));
        on("GET", "Search/getAllAlbums/{pageNo}/{pageSize}/{searchText}", r -> as(ContentItem.class, search(r, t -> t == ALBUM)));
        on("GET", "Search/getAllFeaturedArtists/{pageNo}/{pageSize}/{searchText}", r -> as(ContentItem.class, search(r, t -> t == ARTIST)));

        // Billing stand-in: plans and orders are real, payment stays unpaid unless a test marks it paid.
        on("GET", "packages", r -> as(PlanItem.class, data.getAsJsonArray("plans")));
        on("POST", "createOrder", r -> {
            if (!users.containsKey(r.qi("userId")) || plan(r.qi("planId")) == null) {
                return as(CreateOrderResponse.class, obj("orderId", 0, "responseCode", "01", "responseMessage", "Unknown user or plan"));
            }
            JsonObject order = obj("orderId", nextId++, "userId", r.qi("userId"), "email", r.q("emailId"), "planId", r.qi("planId"), "currency", r.q("currency"), "paid", false);
            orders.put(order.get("orderId").getAsInt(), order);
            return as(CreateOrderResponse.class, obj("orderId", order.get("orderId"), "listOfBanks", data.getAsJsonArray("banks"),
                    "responseCode", "00", "responseMessage", "Order created"));
        });
        on("POST", "initiatePayment", r -> {
            JsonObject order = orders.get(r.qi("orderId"));
            if (order == null) return as(InitiatePaymentResponse.class, obj("responseCode", "01", "responseMessage", "Unknown order"));
            order.addProperty("bankId", r.qi("bankId"));
            order.addProperty("accountNumber", r.q("accountNumber"));
            return as(InitiatePaymentResponse.class, obj("responseCode", "00", "responseMessage", "OTP sent to the bank's registered mobile number"));
        });
        on("POST", "makePayment", r -> {
            JsonObject order = orders.get(r.qi("orderId"));
            if (order == null) return as(MakePaymentResponse.class, obj("responseCode", "01", "responseMessage", "Unknown order"));
            if (!order.get("paid").getAsBoolean()) {
                return as(MakePaymentResponse.class, obj("responseCode", "51", "responseMessage", "Payment not completed", "isPremiumUser", false));
            }
            JsonObject u = users.get(order.get("userId").getAsInt());
            return as(MakePaymentResponse.class, obj("responseCode", "00", "responseMessage", "Payment successful", "isPremiumUser", true,
                    "planExpireDate", u.get("planExpireDate"), "activePlanName", u.get("activePlanName")));
        });
        on("POST", "updateTransactionStatus", r -> {
            JsonObject order = orders.get(Integer.parseInt(r.q("orderId")));
            if (order == null) return as(PaymentStatusResponse.class, obj("responseCode", "01", "responseMessage", "Unknown order"));
            order.addProperty("transactionId", r.q("transactionId"));
            order.addProperty("transactionStatus", r.q("status"));
            boolean paid = order.get("paid").getAsBoolean();
            return as(PaymentStatusResponse.class, obj("responseCode", paid ? "00" : "51", "responseMessage", paid ? "Order paid" : "Order not paid"));
        });

        // Media
        on("GET", "media/img/{file}", r -> {
            byte[] png = images.get(r.p("file").replaceFirst("\\.png$", ""));
            return png == null ? message(404, "No such image") : new Reply(200, "image/png", png);
        });
        on("GET", "media/audio/{file}", r -> {
            JsonObject t = catalogue.get(r.p("file").replaceFirst("\\.wav$", "") + ":" + AUDIO);
            return t == null ? message(404, "No such audio") : new Reply(200, "audio/wav", silentWav(t.get("duration").getAsInt()));
        });
        on("GET", "media/video/{file}", r -> catalogue.containsKey(r.p("file").replaceFirst("\\.mp4$", "") + ":" + VIDEO)
                ? new Reply(200, "video/mp4", video) : message(404, "No such video"));
        on("GET", "media/profile/{id}/{file}", r -> {
            Object[] up = uploads.get("media/profile/" + r.p("id") + "/" + r.p("file"));
            return up == null ? message(404, "No such file") : new Reply(200, (String) up[1], (byte[]) up[0]);
        });
    }

    private void on(String verb, String pattern, Handler handler) { routes.add(new Route(verb, pattern, handler)); }

    private synchronized void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) { // a missing or malformed parameter
            reply = message(400, "Bad request: " + e);
        }
        if (reply.body == null) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
        }
        ex.close();
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String[] segs = ex.getRequestURI().getRawPath().substring("/services/".length()).split("/");
        for (Route route : routes) {
            if (!route.verb.equals(ex.getRequestMethod()) || route.pattern.length != segs.length) continue;
            Req r = new Req();
            boolean match = true;
            for (int i = 0; i < segs.length && match; i++) {
                if (route.pattern[i].startsWith("{")) r.path.put(route.pattern[i].replaceAll("[{}]", ""), decode(segs[i]));
                else match = route.pattern[i].equals(segs[i]);
            }
            if (!match) continue;
            fields(ex.getRequestURI().getRawQuery(), r.query);
            r.body = ex.getRequestBody().readAllBytes();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) fields(new String(r.body, StandardCharsets.UTF_8), r.form);
            Object out = route.handler.handle(r);
            return out instanceof Reply ? (Reply) out : new Reply(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
        }
        return message(404, "No such endpoint: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
    }

    /** Name=value pairs of a query string or a form body. */
    private static void fields(String raw, Map<String, String> into) throws IOException {
        if (raw == null) return;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    // Path segments keep '+' as a plus; only %XX escapes are decoded.
    private static String decode(String seg) throws IOException { return URLDecoder.decode(seg.replace("+", "%2B"), "UTF-8"); }

    /** Runs JSON through the app's model class, so the answer carries exactly the names the app reads. */
    private static JsonElement as(Class<?> model, JsonElement json) {
        if (!json.isJsonArray()) return GSON.toJsonTree(GSON.fromJson(json, model));
        JsonArray out = new JsonArray();
        for (JsonElement e : json.getAsJsonArray()) out.add(as(model, e));
        return out;
    }

    private static Reply message(int status, String text) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(as(MessageBody.class, obj("message", text))).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static String str(String s) { return s == null ? "" : s; }

    private static String ref(JsonObject item) { return item.get("id").getAsInt() + ":" + item.get("type").getAsInt(); }

    private static String date(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ROOT).format(new Date(millis)); }

    private JsonObject byLogin(String login) {
        for (JsonObject u : users.values()) {
            if (u.get("email").getAsString().equalsIgnoreCase(str(login)) || (!str(login).isEmpty() && u.get("mobileNumber").getAsString().equals(login))) return u;
        }
        return null;
    }

    private JsonObject plan(int id) {
        for (JsonElement p : data.getAsJsonArray("plans")) if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        return null;
    }

    private JsonArray signInMethods(Integer only) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> m : data.getAsJsonObject("signInMethods").entrySet()) {
            if (only == null || only == Integer.parseInt(m.getKey())) out.add(obj("id", Integer.parseInt(m.getKey()), "signInMethod", m.getValue()));
        }
        return out;
    }

    private JsonObject userJson(JsonObject u) {
        String genderId = u.has("genderId") ? u.get("genderId").getAsString() : "0";
        JsonElement gender = data.getAsJsonObject("genders").get(genderId);
        boolean premium = u.has("isPremiumUser") && u.get("isPremiumUser").getAsBoolean();
        String picture = u.has("profilePictureUrl") && !u.get("profilePictureUrl").getAsString().isEmpty()
                ? u.get("profilePictureUrl").getAsString() : baseUrl + "media/img/user.png";
        JsonObject out = obj("id", u.get("id"), "fullName", u.get("fullName"), "email", u.get("email"), "mobileNumber", u.get("mobileNumber"),
                "dateOfBirth", u.get("dateOfBirth"), "profilePictureUrl", picture, "isPremiumUser", premium,
                "planExpireDate", u.has("planExpireDate") ? u.get("planExpireDate") : "", "activePlanName", u.has("activePlanName") ? u.get("activePlanName") : "",
                "lastLogin", u.has("lastLogin") ? u.get("lastLogin") : "",
                "gender", obj("id", Integer.parseInt(genderId), "gender", gender == null ? "" : gender),
                "userStatus", obj("userStatus", u.get("emailVerified").getAsBoolean() ? "ACTIVE" : "UNVERIFIED"),
                "userType", obj("userType", premium ? "PREMIUM" : "FREE"),
                "signInMethods", signInMethods(u.get("signInMethodId").getAsInt()));
        JsonArray roles = new JsonArray();
        roles.add("USER");
        out.add("roles", roles);
        return out;
    }

    private int createPlaylist(int userId, String title, int typeId) {
        JsonObject p = obj("id", nextId++, "userId", userId, "title", title, "playlistTypeId", typeId);
        p.add("items", new JsonArray());
        playlists.put(p.get("id").getAsInt(), p);
        return p.get("id").getAsInt();
    }

    private JsonObject playlistJson(JsonObject p) {
        JsonArray items = p.getAsJsonArray("items");
        JsonElement type = data.getAsJsonObject("playlistTypes").get(p.get("playlistTypeId").getAsString());
        // A playlist shows the image of its first item, or the playlist image while empty.
        String image = items.size() > 0 ? imageUrl(catalogue.get(items.get(0).getAsJsonArray().get(0) + ":" + items.get(0).getAsJsonArray().get(1)))
                : baseUrl + "media/img/playlist.png";
        return obj("id", p.get("id"), "title", p.get("title"), "userId", p.get("userId"), "imageUrl", image,
                "playlistType", obj("playlistType", type == null ? "" : type));
    }

    private Object editPlaylist(Req r, boolean add) {
        JsonObject p = playlists.get(r.pi("playlistId"));
        if (p == null || p.get("userId").getAsInt() != r.pi("userId")) return message(404, "No such playlist");
        return editRefs(p.getAsJsonArray("items"), r, add, "playlist");
    }

    private Object userList(Req r, String list, Class<?> model) {
        JsonObject u = users.get(r.pi("userId"));
        return u == null ? message(404, "No such user") : as(model, contentItems(u.getAsJsonArray(list)));
    }

    private Object editList(Req r, String list, boolean add) {
        JsonObject u = users.get(r.pi("userId"));
        return u == null ? message(404, "No such user") : editRefs(u.getAsJsonArray(list), r, add, list);
    }

    private Object editRefs(JsonArray refs, Req r, boolean add, String what) {
        JsonArray ref = new JsonArray();
        ref.add(r.qi("itemResourceId"));
        ref.add(r.qi("itemTypeId"));
        if (add && !catalogue.containsKey(r.qi("itemResourceId") + ":" + r.qi("itemTypeId"))) return message(404, "No such item");
        if (add) {
            if (refs.contains(ref)) return message(200, "Already in " + what);
            refs.add(ref);
            return message(200, "Added to " + what);
        }
        return refs.remove(ref) ? message(200, "Removed from " + what) : message(404, "Not in " + what);
    }

    private Object containerItems(Req r, int limit) {
        JsonObject c = containers.get(r.pi("container_id"));
        if (c == null) return message(404, "No such container");
        JsonArray items = contentItems(c.getAsJsonArray("items")), out = new JsonArray();
        for (int i = 0; i < Math.min(limit, items.size()); i++) out.add(items.get(i));
        return as(ContentItem.class, out);
    }

    private JsonArray search(Req r, Predicate<Integer> type) {
        int page = Integer.parseInt(r.p("pageNo")), size = Integer.parseInt(r.p("pageSize"));
        String text = r.p("searchText").trim().toLowerCase(Locale.ROOT);
        JsonArray hits = new JsonArray();
        for (JsonObject item : catalogue.values()) {
            if (!type.test(item.get("type").getAsInt())) continue;
            String hay = (item.get("title").getAsString() + " " + item.get("subTitle").getAsString() + " " + item.get("artist").getAsString()
                    + " " + (item.has("genre") ? item.get("genre").getAsString() : "")).toLowerCase(Locale.ROOT);
            if (hay.contains(text)) hits.add(contentItem(item, hits.size() + 1));
        }
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) out.add(hits.get(i));
        return out;
    }

    private JsonArray trackRefs(JsonObject collection) {
        JsonArray refs = new JsonArray();
        for (JsonElement id : collection.getAsJsonArray("tracks")) {
            for (int type : new int[] {AUDIO, VIDEO, YOUTUBE}) {
                if (catalogue.containsKey(id.getAsInt() + ":" + type)) {
                    JsonArray ref = new JsonArray();
                    ref.add(id);
                    ref.add(type);
                    refs.add(ref);
                }
            }
        }
        return refs;
    }

    private JsonArray contentItems(JsonArray refs) {
        JsonArray out = new JsonArray();
        for (JsonElement ref : refs) out.add(contentItem(catalogue.get(ref.getAsJsonArray().get(0) + ":" + ref.getAsJsonArray().get(1)), out.size() + 1));
        return out;
    }

    private JsonObject contentItem(JsonObject item, int order) {
        return obj("id", item.get("id"), "itemTypeId", item.get("type"), "itemResourceId", item.get("id"), "title", item.get("title"),
                "subTitle", item.get("subTitle"), "displayArtist", item.get("artist"), "imageUrl", imageUrl(item), "displayOrder", order);
    }

    private JsonObject trackDetails(JsonObject t) {
        int id = t.get("id").getAsInt(), type = t.get("type").getAsInt();
        String stream = type == AUDIO ? baseUrl + "media/audio/" + id + ".wav" : type == VIDEO ? baseUrl + "media/video/" + id + ".mp4" : t.get("stream").getAsString();
        return obj("itemResourceId", id, "itemTypeId", type, "resourceCode", "BM" + id, "contentPartnerId", t.get("partner"),
                "titleText", t.get("title"), "subTitle", t.get("subTitle"), "displayArtist", t.get("artist"), "duration", t.get("duration"),
                "genre", t.get("genre"), "description", t.get("description"), "imageUrl", imageUrl(t),
                "streamUrl", stream, "downloadUrl", type == YOUTUBE ? "" : stream);
    }

    private String imageUrl(JsonObject item) {
        int type = item.get("type").getAsInt();
        String kind = type == AUDIO ? "audio" : type == PLAYLIST ? "playlist" : type == ALBUM ? "album" : type == CHART ? "chart"
                : type == ARTIST ? "artist" : type == GENRE ? "genre" : "video";
        return baseUrl + "media/img/" + kind + ".png";
    }

    /** 8 kHz, 8-bit mono silence of the given length. */
    private static byte[] silentWav(int seconds) {
        int n = 8000 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }

    /** The first file part of a multipart body: {file name, content type, bytes}, or null. */
    private static Object[] multipartFile(Req r) {
        String boundary = r.contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("filename=")) continue;
            String head = part.substring(0, headEnd);
            String name = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1").replaceAll("[^A-Za-z0-9._-]", "_");
            String type = head.matches("(?si).*content-type:.*") ? head.replaceFirst("(?si).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : "application/octet-stream";
            String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            return new Object[] {name, type, content.getBytes(StandardCharsets.ISO_8859_1)};
        }
        return null;
    }
}
