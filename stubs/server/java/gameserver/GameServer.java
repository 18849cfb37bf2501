// Stand-in for the game's server: it serves the remote config file (stubs/server/config.txt) and
// answers the web service calls (userLogin, addScore, subScore, insertFriends, updateCity) from
// users kept in memory, on 127.0.0.1 at the port of the RemoteConfigUrl in settings.json.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Runs a local HTTP server: start reads the port from the RemoteConfigUrl in settings.json, serves
 * the config file at /config.txt, and routes every request under /service/ by the rest of its
 * path. All users live in one list, and each handler locks that list while it builds its answer.
 * userLogin finds or creates a user by any id it is sent and answers a numeric UserId; score,
 * updateCity and friendsOf then find the user by UserId or FbId. Scores are BigIntegers, and the
 * per-day values reset when the server's date changes.
 */
public class GameServer {
    static class User {
        BigInteger UserId;
        Map<String, String> Ids = new HashMap<>(); // FbId, GoogleId, DeviceId as sent
        String UserName, UserCity = "";
        BigInteger TotalScore = BigInteger.ZERO, TotalRecord = BigInteger.ZERO;
        /**
         * How many addScore calls have matched TotalRecord; a new, higher record resets it to 1.
         */
        int TotalRecordCounter;
        BigInteger DayScore = BigInteger.ZERO, DayRecord = BigInteger.ZERO;
        /**
         * The date that DayScore and DayRecord belong to; the first score call on a later date
         * resets them.
         */
        LocalDate Day = LocalDate.now();
        JsonElement FriendsIdList;
    }

    /**
     * userLogin searches in this order, so a request carrying the FbId of one user and the
     * DeviceId of another logs in the first.
     */
    private static final String[] ID_KEYS = {"FbId", "GoogleId", "DeviceId"};
    private static final Gson gson = new Gson();
    /**
     * Users are only appended, never removed, so a user's UserId stays one more than its index.
     */
    private static final List<User> users = new ArrayList<>();

    public static synchronized void start() {
        final HttpServer server;
        try (Reader reader = Files.newBufferedReader(Paths.get("src/main/assets/settings.json"))) {
            JsonObject settings = gson.fromJson(reader, JsonObject.class);
            // URI.getPort gives -1 for a URL without a port, and InetSocketAddress rejects that
            // with IllegalArgumentException.
            int port = URI.create(settings.get("RemoteConfigUrl").getAsString()).getPort();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return; // an earlier start serves this port
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Daemon threads, so request handlers never keep the JVM alive after a test ends.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "GameServer");
            t.setDaemon(true);
            return t;
        }));
        // The file is read again on every request, so edits to config.txt take effect without a
        // restart.
        server.createContext("/config.txt", ex -> send(ex, 200, Files.readString(Paths.get("stubs/server/config.txt"))));
        server.createContext("/service/", GameServer::service);
        // The server's dispatcher thread takes the daemon state of the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            // The socket is already bound by create, and server.start returns once the dispatcher
            // runs, so this wait is short.
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** What insertFriends last sent for this Facebook id, as JSON (e.g. [1001,1002]); null for none. */
    public static String friendsOf(String fbId) {
        synchronized (users) {
            User user = find(fbId, "FbId");
            return user == null || user.FriendsIdList == null ? null : user.FriendsIdList.toString();
        }
    }

    private static void service(HttpExchange ex) throws IOException {
        // For example, /service/addScore gives "addScore"; a deeper path matches no call and
        // answers 404.
        String call = ex.getRequestURI().getPath().substring("/service/".length());
        JsonObject req = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject answer;
        // The cached pool runs handlers concurrently, so this lock keeps reads and writes of users
        // one at a time.
        synchronized (users) {
            answer = answer(call, req);
        }
        if (answer == null) send(ex, 404, "");
        else send(ex, 200, answer.toString());
    }

    /** The answer of a call; null (HTTP 404) for an unknown call or user. */
    private static JsonObject answer(String call, JsonObject req) {
        if (call.equals("userLogin")) return userLogin(req);
        if (call.equals("addScore")) return score(req, true);
        if (call.equals("subScore")) return score(req, false);
        if (call.equals("insertFriends")) {
            User user = find(text(req, "FbId"), "FbId");
            if (user == null) return null;
            // Kept as the raw JSON element sent, whatever its shape, for friendsOf to return.
            user.FriendsIdList = req.get("FriendsIdList");
            return status("Friends saved");
        }
        if (call.equals("updateCity")) {
            User user = byId(req);
            if (user == null) return null;
            String city = text(req, "UserCity");
            // An empty or missing city clears the stored one to "".
            user.UserCity = city == null ? "" : city;
            return status("City saved");
        }
        return null;
    }

    private static JsonObject userLogin(JsonObject req) {
        User user = null;
        for (int i = 0; i < ID_KEYS.length && user == null; i++) user = find(text(req, ID_KEYS[i]), ID_KEYS[i]);
        if (user == null) {
            user = new User();
            // For example, with two users stored, a new one gets UserId 3 and the name "User3".
            user.UserId = BigInteger.valueOf(users.size() + 1);
            user.UserName = "User" + user.UserId;
            users.add(user);
        }
        // Ids are merged into the found user, so logging in with a FbId and a DeviceId links both
        // to one user.
        for (String key : ID_KEYS) {
            if (text(req, key) != null) user.Ids.put(key, text(req, key));
        }
        if (text(req, "UserName") != null) user.UserName = text(req, "UserName");
        // Added on every login, so repeating a login with LocalPoints 5 raises a TotalScore of 10
        // to 15, then 20.
        user.TotalScore = user.TotalScore.add(number(req, "LocalPoints"));
        BigInteger googleRecord = number(req, "GoogleRecord");
        // Only a higher GoogleRecord replaces the record and sets the counter to 1; an equal or
        // lower one changes nothing.
        if (googleRecord.compareTo(user.TotalRecord) > 0) {
            user.TotalRecord = googleRecord;
            user.TotalRecordCounter = 1;
        }
        JsonObject answer = new JsonObject();
        answer.add("Status", status("Login successful"));
        answer.addProperty("UserId", user.UserId);
        answer.addProperty("UserName", user.UserName);
        answer.addProperty("UserCity", user.UserCity);
        return answer;
    }

    /** addScore (add) or subScore; Points 0 only reads. */
    private static JsonObject score(JsonObject req, boolean add) {
        User user = byId(req);
        if (user == null) return null;
        if (!user.Day.equals(LocalDate.now())) {
            user.Day = LocalDate.now();
            user.DayScore = BigInteger.ZERO;
            user.DayRecord = BigInteger.ZERO;
        }
        BigInteger points = number(req, "Points");
        // subScore lowers only TotalScore, which can go below zero; the day values and records
        // stay.
        if (!add) {
            user.TotalScore = user.TotalScore.subtract(points);
        } else if (points.signum() != 0) {
            user.TotalScore = user.TotalScore.add(points);
            user.DayScore = user.DayScore.add(points);
            // DayRecord is the largest single addition of the day, not the day's sum.
            if (points.compareTo(user.DayRecord) > 0) user.DayRecord = points;
            // With TotalRecord 40, adding 50 makes the record 50 with counter 1, and adding 50
            // again makes the counter 2.
            int vsRecord = points.compareTo(user.TotalRecord);
            if (vsRecord > 0) {
                user.TotalRecord = points;
                user.TotalRecordCounter = 1;
            } else if (vsRecord == 0) {
                user.TotalRecordCounter++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("TotalScore", user.TotalScore);
        answer.addProperty("TotalRecord", user.TotalRecord);
        answer.addProperty("TotalRecordCounter", user.TotalRecordCounter);
        answer.addProperty("DayScore", user.DayScore);
        answer.addProperty("DayRecord", user.DayRecord);
        return answer;
    }

    private static User find(String id, String key) {
        for (User user : users) {
            // A null id never matches, so a request without that key finds no user.
            if (id != null && id.equals(user.Ids.get(key))) return user;
        }
        return null;
    }

    private static User byId(JsonObject req) {
        for (User user : users) {
            // A missing UserId reads as 0, which no user has, since ids start at 1.
            if (user.UserId.equals(number(req, "UserId"))) return user;
        }
        return null;
    }

    private static JsonObject status(String message) {
        JsonObject status = new JsonObject();
        status.addProperty("Code", 1);
        status.addProperty("Message", message);
        return status;
    }

    /** A text field; null when absent, null or empty. */
    private static String text(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    /** A number field; 0 when absent or null. */
    private static BigInteger number(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? BigInteger.ZERO : e.getAsBigInteger();
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // For HttpExchange, -1 means no body, while 0 would mean a chunked body of unknown length.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
