/*
 * Stand-in for the tracker server and its alarm API, which can't be had here. Written from the
 * app's own calls (ServerComm, LastLocationServerTask, SendLogsService, MobiltrackerApiProxy and
 * MobiltrackerApi): JSON answers {"exceptionTypeEnum": n, "data": ...} with ExceptionEnum's codes,
 * dates as ddMMyyyyHHmmss, and the AuthToken/UserId headers of a sign-in. Its state lives in
 * memory, seeded from a JSON file (users with passwords, their trackers, models, subscriptions,
 * positions, alarms and unseen notifications; see seed.json beside it).
 *
 * Run: java trackerserver.TrackerServer SEED.json [PORT]   (port 8089 by default)
 */
package trackerserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TrackerServer {
    public static final int DEFAULT_PORT = 8089;

    static final int SUCCESS = 0, LOGIN_ERROR = 1, INVALID_TOKEN = 2, TRACKER_NOT_FOUND = 4;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonArray users = new JsonArray();
    private final JsonArray trackers = new JsonArray();
    private final JsonArray models;
    private final Map<Long, JsonArray> positions = new HashMap<>();
    private final Map<Long, JsonObject> alarms = new HashMap<>();
    private final Map<String, Integer> unseenNotifications = new HashMap<>();
    /** Sign-in tokens and the user each belongs to. */
    private final Map<String, String> tokens = new HashMap<>();
    public final Map<String, Date> lastCommunication = new HashMap<>();
    /** Uploaded log archives by the device_id they came with. */
    public final Map<String, byte[]> logs = new HashMap<>();
    private long nextTrackerId = 1000;
    private HttpServer http;

    public TrackerServer(String seedJson) {
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        users.addAll(array(seed, "users"));
        for (JsonElement tracker : array(seed, "trackers")) {
            trackers.add(tracker);
            nextTrackerId = Math.max(nextTrackerId, trackerId(tracker.getAsJsonObject()) + 1);
        }
        models = array(seed, "models");
        if (seed.has("positions")) {
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("positions").entrySet()) {
                positions.put(Long.parseLong(entry.getKey()), entry.getValue().getAsJsonArray());
            }
        }
        for (JsonElement alarm : array(seed, "alarms")) {
            alarms.put(alarm.getAsJsonObject().get("TrackerId").getAsLong(), alarm.getAsJsonObject());
        }
        if (seed.has("notifications")) {
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("notifications").entrySet()) {
                unseenNotifications.put(entry.getKey(), entry.getValue().getAsInt());
            }
        }
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

    public TrackerServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, e.toString());
            } finally {
                exchange.close();
            }
        });
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        new TrackerServer(seed).start(port);
        System.out.println("Tracker server stand-in on http://127.0.0.1:" + port);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        String route = exchange.getRequestMethod() + " " + String.join("/", path);
        byte[] body = read(exchange.getRequestBody());

        if (route.startsWith("POST service/logs")) {
            String deviceId = exchange.getRequestHeaders().getFirst("device_id");
            logs.put(deviceId, body);
            reply(exchange, 200, body.length == 0 ? "empty" : "true");
            return;
        }
        if (path[0].equals("api")) {
            api(exchange, route, path, body);
            return;
        }
        if (route.equals("POST service/login")) {
            answer(exchange, login(JsonParser.parseString(text(body)).getAsJsonObject()));
            return;
        }
        String userId = user(exchange);
        if (userId == null) {
            answer(exchange, result(INVALID_TOKEN, JsonNull.INSTANCE));
        } else if (route.equals("GET service/trackers")) {
            answer(exchange, result(SUCCESS, trackersOf(userId)));
        } else if (route.equals("GET service/trackers/basic-info")) {
            JsonArray infos = new JsonArray();
            for (JsonElement tracker : trackersOf(userId)) {
                infos.add(basicInfo(tracker.getAsJsonObject()));
            }
            answer(exchange, result(SUCCESS, infos));
        } else if (route.startsWith("GET service/tracker/imei/")) {
            answer(exchange, found(find(userId, "IMEI", new JsonPrimitive(path[3]))));
        } else if (route.startsWith("GET service/tracker/last-modified/")) {
            JsonObject tracker = find(userId, "trackerId", new JsonPrimitive(Long.parseLong(path[3])));
            answer(exchange, tracker == null ? result(TRACKER_NOT_FOUND, JsonNull.INSTANCE)
                    : result(SUCCESS, tracker.get("lastUpdate")));
        } else if (route.equals("POST service/tracker/save")) {
            answer(exchange, save(userId, JsonParser.parseString(text(body)).getAsJsonObject()));
        } else if (route.startsWith("GET service/tracker/")) {
            answer(exchange, found(find(userId, "trackerId", new JsonPrimitive(Long.parseLong(path[2])))));
        } else if (route.equals("GET service/models")) {
            answer(exchange, result(SUCCESS, models));
        } else if (route.equals("GET service/subscription")) {
            answer(exchange, result(SUCCESS, account(userId).get("subscription")));
        } else if (route.startsWith("GET service/location/last/")) {
            answer(exchange, lastLocation(userId, path[3], path[4]));
        } else if (route.startsWith("POST location/trackers/")) {
            JsonObject tracker = find(userId, "trackerId", new JsonPrimitive(Long.parseLong(path[2])));
            if (tracker == null) {
                answer(exchange, result(TRACKER_NOT_FOUND, JsonNull.INSTANCE));
            } else {
                positionsOf(trackerId(tracker)).addAll(JsonParser.parseString(text(body)).getAsJsonArray());
                answer(exchange, result(SUCCESS, new JsonPrimitive(true)));
            }
        } else {
            reply(exchange, 404, "");
        }
    }

    private void api(HttpExchange exchange, String route, String[] path, byte[] body) throws IOException {
        String userId = user(exchange);
        if (route.startsWith("GET api/no-viewed-notifications-count/")) {
            answer(exchange, result(SUCCESS, new JsonPrimitive(unseenNotifications.getOrDefault(path[2], 0))));
        } else if (route.startsWith("POST api/notifications/make-all-seen/")) {
            unseenNotifications.put(path[3], 0);
            answer(exchange, result(SUCCESS, new JsonPrimitive(true)));
        } else if (route.startsWith("POST api/last-communication/")) {
            lastCommunication.put(path[2], new Date());
            reply(exchange, 200, "");
        } else if (userId == null) {
            reply(exchange, 401, "");
        } else if (route.startsWith("GET api/alarms/")) {
            long trackerId = Long.parseLong(path[2]);
            if (find(userId, "trackerId", new JsonPrimitive(trackerId)) == null) {
                reply(exchange, 404, "");
            } else {
                reply(exchange, 200, gson.toJson(alarm(trackerId)));
            }
        } else if (route.equals("POST api/alarms")) {
            JsonObject model = JsonParser.parseString(text(body)).getAsJsonObject();
            long trackerId = model.get("TrackerId").getAsLong();
            if (find(userId, "trackerId", new JsonPrimitive(trackerId)) == null) {
                reply(exchange, 404, "");
            } else {
                JsonObject alarm = alarm(trackerId);
                alarm.addProperty("AlarmCategoryId", model.get("AlarmName").getAsString());
                alarm.addProperty("Active", model.get("Active").getAsBoolean());
                reply(exchange, 200, gson.toJson(alarm));
            }
        } else {
            reply(exchange, 404, "");
        }
    }

    /** The alarm of a tracker, made off the first time it is asked for. */
    private JsonObject alarm(long trackerId) {
        JsonObject alarm = alarms.get(trackerId);
        if (alarm == null) {
            alarm = new JsonObject();
            alarm.addProperty("AlarmId", UUID.randomUUID().toString());
            alarm.addProperty("AlarmCategoryId", "0");
            alarm.addProperty("TrackerId", trackerId);
            alarm.addProperty("Active", false);
            alarms.put(trackerId, alarm);
        }
        return alarm;
    }

    public synchronized boolean isAlarmActive(long trackerId) {
        return alarm(trackerId).get("Active").getAsBoolean();
    }

    public synchronized int unseenNotifications(String uuid) {
        return unseenNotifications.getOrDefault(uuid, 0);
    }

    public synchronized JsonArray positions(long trackerId) {
        return positionsOf(trackerId);
    }

    public synchronized JsonObject tracker(long trackerId) {
        for (JsonElement tracker : trackers) {
            if (trackerId(tracker.getAsJsonObject()) == trackerId) {
                return tracker.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds or edits a tracker as the web site would, outside the app. */
    public synchronized void putTracker(JsonObject tracker) {
        JsonObject old = tracker(trackerId(tracker));
        if (old != null) {
            trackers.remove(old);
        }
        trackers.add(tracker);
    }

    private JsonObject login(JsonObject credentials) {
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equalsIgnoreCase(credentials.get("username").getAsString())
                    && user.get("password").getAsString().equals(string(credentials, "password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.get("userId").getAsString());
                JsonObject authToken = new JsonObject();
                authToken.addProperty("token", token);
                authToken.addProperty("username", user.get("username").getAsString());
                authToken.addProperty("userId", user.get("userId").getAsString());
                authToken.add("partnerId", user.get("partnerId"));
                authToken.add("phoneValidPattern", user.get("phoneValidPattern"));
                authToken.addProperty("valid", true);
                return result(SUCCESS, authToken);
            }
        }
        return result(LOGIN_ERROR, JsonNull.INSTANCE);
    }

    /** The user whose sign-in token the request carries, or null. */
    private String user(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("AuthToken");
        String userId = token == null ? null : tokens.get(token);
        return userId != null && userId.equals(exchange.getRequestHeaders().getFirst("UserId")) ? userId : null;
    }

    private JsonObject account(String userId) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return user.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private JsonArray trackersOf(String userId) {
        JsonArray result = new JsonArray();
        for (JsonElement tracker : trackers) {
            if (userId.equals(string(tracker.getAsJsonObject(), "userId"))) {
                result.add(tracker);
            }
        }
        return result;
    }

    private JsonObject find(String userId, String key, JsonPrimitive value) {
        for (JsonElement tracker : trackersOf(userId)) {
            if (value.equals(tracker.getAsJsonObject().get(key))) {
                return tracker.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject found(JsonObject tracker) {
        return tracker == null ? result(TRACKER_NOT_FOUND, JsonNull.INSTANCE) : result(SUCCESS, tracker);
    }

    /** Stores a posted tracker; one posted with tracker id -1 is new and gets an id. */
    private JsonObject save(String userId, JsonObject tracker) {
        long trackerId = trackerId(tracker);
        if (trackerId == -1) {
            trackerId = nextTrackerId++;
        } else {
            JsonObject old = find(userId, "trackerId", new JsonPrimitive(trackerId));
            if (old == null) {
                return result(TRACKER_NOT_FOUND, JsonNull.INSTANCE);
            }
            trackers.remove(old);
        }
        tracker.addProperty("trackerId", trackerId);
        tracker.addProperty("userId", userId);
        // the app's local row id means nothing to other phones
        tracker.remove("id");
        trackers.add(tracker);
        return result(SUCCESS, new JsonPrimitive(trackerId));
    }

    private JsonObject basicInfo(JsonObject tracker) {
        JsonObject info = new JsonObject();
        long trackerId = trackerId(tracker);
        info.addProperty("trackerId", trackerId);
        info.add("lastModified", tracker.get("lastUpdate"));
        info.add("active", tracker.has("active") ? tracker.get("active") : new JsonPrimitive(true));
        JsonObject latest = null, latestValid = null;
        for (JsonElement element : positionsOf(trackerId)) {
            JsonObject position = element.getAsJsonObject();
            if (latest == null || collected(position).after(collected(latest))) {
                latest = position;
            }
            boolean valid = position.get("latitude").getAsDouble() != 0 || position.get("longitude").getAsDouble() != 0;
            if (valid && (latestValid == null || collected(position).after(collected(latestValid)))) {
                latestValid = position;
            }
        }
        if (latest != null) {
            info.add("latitude", latest.get("latitude"));
            info.add("longitude", latest.get("longitude"));
            info.add("collectedTime", latest.get("collectedTime"));
            info.add("receivedTime", latest.get("receivedTime"));
        }
        if (latestValid != null) {
            info.add("lastValidLatitude", latestValid.get("latitude"));
            info.add("lastValidLongitude", latestValid.get("longitude"));
            info.add("lastValidCollectedTime", latestValid.get("collectedTime"));
            info.add("lastValidReceivedTime", latestValid.get("receivedTime"));
        }
        return info;
    }

    /** The newest position of the tracker with that IMEI, collected after the date ("1": any). */
    private JsonObject lastLocation(String userId, String imei, String after) {
        JsonObject tracker = find(userId, "IMEI", new JsonPrimitive(imei));
        if (tracker == null) {
            return result(TRACKER_NOT_FOUND, JsonNull.INSTANCE);
        }
        Date since = after.equals("1") ? new Date(Long.MIN_VALUE) : parse(after);
        JsonObject latest = null;
        for (JsonElement element : positionsOf(trackerId(tracker))) {
            JsonObject position = element.getAsJsonObject();
            if (collected(position).after(since) && (latest == null || collected(position).after(collected(latest)))) {
                latest = position;
            }
        }
        if (latest != null) {
            // this answer is read by a plain Gson, which takes ISO 8601 dates
            latest = latest.deepCopy();
            latest.addProperty("imei", imei);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
            latest.addProperty("collectedTime", iso.format(collected(latest)));
            latest.addProperty("receivedTime", iso.format(parse(latest.get("receivedTime").getAsString())));
        }
        return result(SUCCESS, latest == null ? JsonNull.INSTANCE : latest);
    }

    private JsonArray positionsOf(long trackerId) {
        return positions.computeIfAbsent(trackerId, id -> new JsonArray());
    }

    private static long trackerId(JsonObject tracker) {
        JsonElement id = tracker.get("trackerId");
        return id == null || id.isJsonNull() ? -1 : id.getAsLong();
    }

    private static Date collected(JsonObject position) {
        return parse(position.get("collectedTime").getAsString());
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat("ddMMyyyyHHmmss").parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject result(int code, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("exceptionTypeEnum", code);
        result.add("data", data);
        return result;
    }

    private void answer(HttpExchange exchange, JsonObject result) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, 200, gson.toJson(result));
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
