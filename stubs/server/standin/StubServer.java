/*
 * Stand-in for the app's own web service (api/apiController.php, uploads/) and for the Foursquare
 * API (v2/venues/search, v2/checkins/add, oauth2/authenticate), which can't be had here. One JDK
 * HTTP server on loopback keeps what the requests tell it (users, diaries, notes, comments, completed
 * tastings, quiz scores, badges earned, Foursquare tokens and check-ins) and serves the seed data in
 * stubs/seed. Run alone: StubServer <port>. Reply shapes: ../shared/PROTOCOL.md.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    private static final String DAY = "yyyy-MM-dd";

    private final HttpServer server;
    private final JSONArray wines = new JSONArray(seed("wines.json"));
    private final JSONArray badges = new JSONArray(seed("badges.json"));
    private final JSONArray quizzes = new JSONArray(seed("quizzes.json"));
    private final JSONArray venues = new JSONArray(seed("venues.json"));
    private final JSONObject settings = new JSONObject(seed("settings.json"));

    private final Map<String, JSONObject> usersByDevice = new HashMap<>();
    private final Map<String, JSONObject> usersById = new HashMap<>();
    private final Map<String, LinkedHashMap<String, JSONObject>> diaries = new HashMap<>();
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    private final Map<String, List<String>> tastings = new HashMap<>();
    private final Map<String, List<String>> perfectQuizzes = new HashMap<>();
    private final Map<String, JSONArray> userBadges = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> tokens = new ArrayList<>();
    private final List<JSONObject> checkins = new ArrayList<>();
    private final Map<String, String> answers = new HashMap<>();
    private String now;
    private boolean down;
    private int nextId = 1;

    public StubServer(int port) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(Integer.parseInt(args[0]));
        System.out.println("Stand-in server on http://127.0.0.1:" + stub.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Fixes the server's clock at "yyyy-MM-dd HH:mm"; null goes back to the real clock. */
    public synchronized void setNow(String now) {
        this.now = now;
    }

    /** The oldest app version the service accepts. */
    public synchronized void setMinAppVersion(String version) throws JSONException {
        settings.put("min_app_version", version);
    }

    /** While down, every request is answered 503, as an unreachable service would fail. */
    public synchronized void setDown(boolean down) {
        this.down = down;
    }

    /**
     * Makes the web service answer one request ("c/op") with the given text, as a service that
     * refuses it or sends a broken reply would; a null op forgets every such answer.
     */
    public synchronized void answer(String op, String body) {
        if (op == null) {
            answers.clear();
        } else {
            answers.put(op, body);
        }
    }

    public synchronized List<JSONObject> getCheckins() {
        return new ArrayList<>(checkins);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, Object> params = params(exchange);
            if (down) {
                reply(exchange, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("apiController.php") && answers.containsKey(params.get("c") + "/" + params.get("op"))) {
                reply(exchange, 200, "application/json", answers.get(params.get("c") + "/" + params.get("op")).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("apiController.php")) {
                reply(exchange, 200, "application/json", api(params).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/uploads/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                byte[] image = uploads.containsKey(name) ? uploads.get(name) : seedBytes("images/" + name);
                reply(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            } else if (path.endsWith("/oauth2/authenticate")) {
                // Grants a token at once with no sign-in page and no check of client_id or
                // redirect_uri, where Foursquare asks the user first and only redirects to a
                // registered URI.
                String token = "fsq" + (nextId++);
                tokens.add(token);
                exchange.getResponseHeaders().add("Location", params.get("redirect_uri") + "#access_token=" + token);
                reply(exchange, 302, "text/plain", new byte[0]);
            } else if (path.endsWith("/v2/venues/search") || path.endsWith("/v2/checkins/add")) {
                // Only tokens issued above pass; Foursquare also takes userless client_id and
                // client_secret for venue search, and takes checkins/add only by POST, which is
                // not checked here.
                boolean authorized = tokens.contains(String.valueOf(params.get("oauth_token")));
                JSONObject body = authorized ? foursquare(path, params)
                        : new JSONObject().put("meta", new JSONObject().put("code", 401).put("errorType", "invalid_auth"));
                reply(exchange, authorized ? 200 : 401, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- the app's web service

    private JSONObject api(Map<String, Object> p) throws Exception {
        String op = p.get("c") + "/" + p.get("op");
        String userId = String.valueOf(p.get("user_id"));
        if (op.equals("users/insertOrUpdate")) {
            return login(p);
        }
        if (op.equals("wines/wineList")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < wines.length(); i++) {
                JSONObject wine = new JSONObject(wines.getJSONObject(i).toString());
                wine.put("user_wine_comment", new JSONArray(comments.getOrDefault(wine.getString("wine_id"), List.of())));
                list.put(wine);
            }
            return ok(0, list);
        }
        if (op.equals("wineTasting/getCurrDateTime")) {
            return ok(0, new JSONObject().put("localtime", now()).put("tastingTime", settings.getString("tasting_time")));
        }
        if (op.equals("badges/badgeList")) {
            return ok(0, badges);
        }
        if (op.equals("wineTasting/listTast")) {
            return schedule(String.valueOf(p.get("start_date")));
        }
        if (op.equals("quiz/quizList")) {
            return ok(0, quizzes);
        }
        if (op.equals("wine_wednesday/messageList")) {
            return ok(0, settings.getJSONObject("wine_wednesday"));
        }
        JSONObject user = usersById.get(userId);
        if (user == null) {
            return error("Unknown user.");
        }
        LinkedHashMap<String, JSONObject> diary = diaries.get(userId);
        String wineId = String.valueOf(p.get("wine_id"));
        switch (op) {
        case "badges/userBadgeList":
            return ok(0, userBadges.get(userId));
        case "userWine/userWineList":
            return ok(0, new JSONObject().put("userWines", new JSONObject(diary)));
        case "userWine/userWineInsert": {
            JSONObject entry = diaryEntry(diary, wineId, p.get("added_date"));
            entry.put("user_wine_tast_status", "tried".equalsIgnoreCase(String.valueOf(p.get("tasting_status"))) ? "Tried" : "Will Try");
            if ("Yes".equalsIgnoreCase(String.valueOf(p.get("taste_flag")))) {
                entry.put("user_wine_story_enabled", "Yes");
            }
            return ok(0, new JSONObject(diary));
        }
        case "userWine/userWineRateNote": {
            JSONObject entry = diaryEntry(diary, wineId, null);
            entry.put("user_wine_overall_rate", p.get("overall_rate")).put("user_wine_sweetness_rate", p.get("sweet_rate"))
                    .put("user_wine_acidity_rate", p.get("acidity_rate")).put("user_wine_note", p.get("note"));
            return ok(2, new JSONObject(diary));
        }
        case "userWine/deleteUserWine":
            diary.remove(wineId);
            return ok(0, new JSONObject().put("userWines", new JSONObject(diary)));
        case "wineTasting/compSingleTast":
            tastings.get(userId).add(p.get("wine_tasting_type_id") + "@" + p.get("tast_date"));
            return ok(3, earned(userId));
        case "quiz/quizComp":
            if (String.valueOf(questionCount(String.valueOf(p.get("quiz_id")))).equals(String.valueOf(p.get("quiz_score")))) {
                perfectQuizzes.get(userId).add(String.valueOf(p.get("quiz_id")));
            }
            return ok(0, earned(userId));
        case "userWine/userWineComment":
            return comment(user, wineId, p);
        default:
            return error("Unknown request " + op + ".");
        }
    }

    private JSONObject login(Map<String, Object> p) throws JSONException {
        if (compareVersions(String.valueOf(p.get("app_version")), settings.getString("min_app_version")) < 0) {
            return ok(4, settings.getJSONObject("app_update"));
        }
        String device = String.valueOf(p.get("user_device_id"));
        JSONObject user = usersByDevice.get(device);
        if (user == null) {
            String id = String.valueOf(nextId++);
            user = new JSONObject().put("user_id", id).put("user_name", "").put("user_email", "").put("user_device_id", device);
            usersByDevice.put(device, user);
            usersById.put(id, user);
            diaries.put(id, new LinkedHashMap<>());
            tastings.put(id, new ArrayList<>());
            perfectQuizzes.put(id, new ArrayList<>());
            userBadges.put(id, new JSONArray());
        }
        for (String key : new String[] { "user_current_lat", "user_current_long", "user_current_timezone", "user_state", "user_country" }) {
            user.put(key, String.valueOf(p.getOrDefault(key, "")));
        }
        return ok(0, user);
    }

    private JSONObject diaryEntry(Map<String, JSONObject> diary, String wineId, Object addedDate) throws JSONException {
        JSONObject entry = diary.get(wineId);
        if (entry == null) {
            String date = addedDate == null ? now().substring(0, 10) : addedDate.toString();
            entry = new JSONObject().put("wine_id", wineId).put("user_wine_tast_status", "Tried")
                    .put("user_wine_overall_rate", "0").put("user_wine_sweetness_rate", "0").put("user_wine_acidity_rate", "0")
                    .put("user_wine_note", "").put("user_wine_added_date", date + now().substring(10) + ":00")
                    .put("user_wine_story_enabled", "No");
            diary.put(wineId, entry);
        }
        return entry;
    }

    /** Tuesdays from start_date on, in its month (or the next, when none is left) and five more. */
    private JSONObject schedule(String startDate) throws Exception {
        Calendar start = Calendar.getInstance();
        start.setTime(new SimpleDateFormat(DAY).parse(startDate));
        Calendar day = (Calendar) start.clone();
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY) {
            day.add(Calendar.DATE, 1);
        }
        int firstMonth = day.get(Calendar.MONTH);
        JSONObject months = new JSONObject();
        while (months.length() < 6 || day.get(Calendar.MONTH) == (firstMonth + 5) % 12) {
            int month = day.get(Calendar.MONTH) + 1;
            String name = settings.getJSONArray("months_short").getString(month);
            if (!months.has(name)) {
                months.put(name, new JSONObject());
            }
            JSONObject wineSet = new JSONObject();
            for (String type : new String[] { "Red", "White" }) {
                List<JSONObject> ofType = new ArrayList<>();
                for (int i = 0; i < wines.length(); i++) {
                    if (wines.getJSONObject(i).getString("wine_type").equals(type)) {
                        ofType.add(wines.getJSONObject(i));
                    }
                }
                JSONArray three = new JSONArray();
                for (int i = 0; i < 3; i++) {
                    JSONObject wine = ofType.get((month * 3 + i) % ofType.size());
                    three.put(new JSONObject().put("wine_id", wine.getString("wine_id"))
                            .put("wine_tasting_type_id", String.format("%d%02d%s", day.get(Calendar.YEAR), month, type)));
                }
                wineSet.put(type, three);
            }
            months.getJSONObject(name).put(new SimpleDateFormat(DAY).format(day.getTime()), wineSet);
            day.add(Calendar.DATE, 7);
        }
        return ok(0, months).put("other_object", String.valueOf(firstMonth + 1));
    }

    /** Awards each badge whose rule the user now meets, and tells of the first new one. */
    private JSONObject earned(String userId) throws JSONException {
        JSONArray mine = userBadges.get(userId);
        JSONObject got = new JSONObject().put("badge", "No").put("badge_id", "").put("reward", "No").put("reward_action", "")
                .put("reward_offer", "").put("reward_source", "").put("reward_email_to_send", "");
        for (int i = 0; i < badges.length(); i++) {
            JSONObject badge = badges.getJSONObject(i);
            int count = (badge.getString("earn_by").equals("tasting") ? tastings : perfectQuizzes).get(userId).size();
            if (count >= badge.getInt("earn_count") && !has(mine, badge.getString("badges_id"))) {
                mine.put(new JSONObject().put("id", String.valueOf(nextId++)).put("badges_id", badge.getString("badges_id"))
                        .put("user_id", userId).put("created_date", now()));
                if (got.getString("badge").equals("No")) {
                    got.put("badge", "Yes").put("badge_id", badge.getString("badges_id"));
                    if (badge.getString("reward_offer").length() > 0) {
                        got.put("reward", "Yes");
                        for (String key : new String[] { "reward_action", "reward_offer", "reward_source", "reward_email_to_send" }) {
                            got.put(key, badge.getString(key));
                        }
                    }
                }
            }
        }
        return new JSONObject().put("userBadges", mine).put("gotBadgesOrReward", got);
    }

    private JSONObject comment(JSONObject user, String wineId, Map<String, Object> p) throws JSONException {
        String image = "";
        if (p.get("user_image") instanceof byte[]) {
            image = "user" + user.getString("user_id") + "_" + (nextId++) + ".jpg";
            uploads.put(image, (byte[]) p.get("user_image"));
        }
        user.put("user_name", p.get("user_name")).put("user_email", p.get("user_email"));
        comments.computeIfAbsent(wineId, k -> new ArrayList<>()).add(new JSONObject().put("user_name", p.get("user_name"))
                .put("user_image", image).put("comment_desc", p.get("comment")).put("comment_date", p.get("comment_date")));
        return ok(0, new JSONObject().put("user", user).put("wineComments", new JSONArray(comments.get(wineId))));
    }

    // ---------------------------------------------------------------- Foursquare

    private JSONObject foursquare(String path, Map<String, Object> p) throws JSONException {
        JSONObject response = new JSONObject();
        if (path.endsWith("/v2/checkins/add")) {
            // This check-in holds only id, venueId, shout and the token sent, where Foursquare
            // replies with a full check-in that includes venue and user.
            JSONObject checkin = new JSONObject().put("id", "c" + (nextId++)).put("venueId", p.get("venueId"))
                    .put("shout", p.get("shout")).put("token", p.get("oauth_token"));
            checkins.add(checkin);
            response.put("checkin", checkin);
        } else {
            // Only ll is read, not Foursquare's near; a missing or unparsable ll throws and handle
            // answers 500, where Foursquare answers 400 with param_error.
            String[] ll = String.valueOf(p.get("ll")).split(",");
            final double lat = Double.parseDouble(ll[0]);
            final double lng = Double.parseDouble(ll[1]);
            List<JSONObject> near = new ArrayList<>();
            for (int i = 0; i < venues.length(); i++) {
                near.add(venues.getJSONObject(i));
            }
            Collections.sort(near, (a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
            int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit").toString()) : 30;
            JSONArray items = new JSONArray(near.subList(0, Math.min(limit, near.size())));
            response.put("groups", new JSONArray().put(new JSONObject().put("type", "nearby").put("items", items)));
        }
        return new JSONObject().put("meta", new JSONObject().put("code", 200)).put("response", response);
    }

    private static double distance(JSONObject venue, double lat, double lng) {
        JSONObject location = venue.optJSONObject("location");
        double dLat = location.optDouble("lat") - lat;
        double dLng = location.optDouble("lng") - lng;
        return dLat * dLat + dLng * dLng;
    }

    // ---------------------------------------------------------------- plumbing

    private String now() {
        return now != null ? now : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private int questionCount(String quizId) throws JSONException {
        for (int i = 0; i < quizzes.length(); i++) {
            if (quizzes.getJSONObject(i).getString("quiz_id").equals(quizId)) {
                return quizzes.getJSONObject(i).getJSONArray("questions").length();
            }
        }
        return -1;
    }

    private static boolean has(JSONArray userBadges, String badgeId) throws JSONException {
        for (int i = 0; i < userBadges.length(); i++) {
            if (userBadges.getJSONObject(i).getString("badges_id").equals(badgeId)) {
                return true;
            }
        }
        return false;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int yi = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (xi != yi) {
                return Integer.compare(xi, yi);
            }
        }
        return 0;
    }

    private static JSONObject ok(int code, Object resObject) throws JSONException {
        return new JSONObject().put("res_code", code).put("res_msg", "Success").put("res_object", resObject);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("res_code", 1).put("res_msg", message).put("res_object", new JSONObject());
    }

    /** Query and body params, URL-decoded once; a multipart file part comes as its bytes. */
    private static Map<String, Object> params(HttpExchange exchange) throws IOException {
        Map<String, Object> params = new HashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, Object> params) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, Object> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                params.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static byte[] seedBytes(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed/" + name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static String seed(String name) {
        try {
            return new String(seedBytes(name), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }
}
