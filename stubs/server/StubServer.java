package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's servers (registration, service and recycle hosts; the app is pointed here by the
 * system property trashpass.server). Answers every endpoint the app calls from data.json beside this file and
 * keeps devices, tokens, device groups and reminders in memory. Run alone: main(port).
 */
public final class StubServer {
    private static final String DUPLICATE = "不可重覆設定：已被該行動裝置設定為垃圾投放點";
    private final HttpServer http;
    private final JSONObject data;
    /** The clock that "today" and the truck positions follow. */
    public volatile Clock clock = Clock.systemDefaultZone();
    /** The next this many requests are answered with an empty body (status 200). */
    public volatile int emptyAnswers;
    private final Map<String, JSONObject> groupById = new HashMap<>(), routeById = new HashMap<>(), nodeById = new HashMap<>();
    private final Map<String, JSONObject> nodeRoute = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>();   // e-mail (else phone) -> iAccount
    private final Map<String, String> tokens = new HashMap<>();     // token -> iAccount
    private final Map<String, String> phones = new HashMap<>();     // IMDI -> phone
    private final Map<String, String> deviceGroup = new HashMap<>(); // IMDI -> igi
    private final Map<String, Map<String, String>> reminders = new HashMap<>(); // IMDI -> node id -> minutes
    private final SecureRandom random = new SecureRandom();
    private int nextAccount = 1001;

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), UTF_8));
            for (JSONObject g : list(data.getJSONArray("groups"))) groupById.put(g.getString("igi"), g);
            for (JSONObject r : list(data.getJSONArray("routes"))) {
                routeById.put(r.getString("id"), r);
                for (JSONObject n : list(r.getJSONArray("nodes"))) {
                    nodeById.put(n.getString("id"), n);
                    nodeRoute.put(n.getString("id"), r);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on the port (0 = a free one); requests are served on one daemon thread. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        Thread starter = new Thread(server.http::start); // the dispatcher inherits the daemon flag of the thread that starts it
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("StubServer at " + server.url());
        Thread.currentThread().join();
    }

    /** The group the device set last (null if none). */
    public synchronized String groupOf(String imdi) {
        return deviceGroup.get(imdi);
    }

    /** Lets every token issued so far expire: a request with one is then answered NG_Portal_2300. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** The node ids of the device's reminders, in the order added. */
    public synchronized List<String> remindersOf(String imdi) {
        return new ArrayList<>(reminders.getOrDefault(imdi, Map.of()).keySet());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        byte[] out;
        if (emptyAnswers > 0) {
            emptyAnswers--;
            out = new byte[0];
        } else if (path.startsWith("/badge/")) {
            out = Base64.getDecoder().decode(data.optString("badge_png"));
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Object answer;
            try {
                answer = answer(path, query(ex.getRequestURI().getRawQuery()), new String(ex.getRequestBody().readAllBytes(), UTF_8));
            } catch (Exception e) {
                answer = error(e.toString());
            }
            out = answer.toString().getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object answer(String path, Map<String, String> q, String body) throws JSONException {
        int aspx = path.indexOf(".aspx/");
        String endpoint = aspx < 0 ? path : path.substring(aspx + 5); // WcfVTGMPub/ApiPub/PubService/WcfPortalPub alike
        if (endpoint.endsWith("/appRegV2")) return register(new JSONObject(body));
        if (endpoint.endsWith("/authV2")) return auth(new JSONObject(body));
        if (endpoint.equals("/md/regsvr/sync")) {
            String account = q.get("regsvr_ii");
            return accounts.containsValue(account) ? ok(new JSONObject().put("internal_md_id", "MD" + account)) : error("查無此帳號");
        }
        if (endpoint.startsWith("/api/")) return recycle(endpoint.substring(5), q, body);
        if (!tokens.containsKey(q.get("acde"))) return error("NG_Portal_2300");
        String imdi = q.get("imdi");
        switch (endpoint) {
            case "/auth/gtp/adr_lonlat": {
                String adr = q.getOrDefault("adr", ""), best = null;
                for (String place : data.getJSONObject("addresses").keySet()) {
                    if (adr.contains(place) && (best == null || place.length() > best.length())) best = place;
                }
                JSONArray detail = new JSONArray();
                if (best != null) {
                    JSONArray latLon = data.getJSONObject("addresses").getJSONArray(best);
                    detail.put(new JSONObject().put("latitude", latLon.getString(0)).put("longitude", latLon.getString(1)));
                }
                return ok(new JSONObject().put("detail", detail));
            }
            case "/auth/grp/q": {
                JSONArray detail = new JSONArray();
                boolean all = "-9999".equals(q.get("nm"));
                for (JSONObject g : list(data.getJSONArray("groups"))) {
                    if (all || g.getString("name").equals(q.get("nm")) && g.getString("sub_name").equals(q.get("sub_nm"))) {
                        detail.put(new JSONObject().put("name", g.getString("name")).put("sub_name", g.getString("sub_name"))
                                .put("enable_yn", g.getString("enable_yn")).put("internal_group_id", g.getString("igi"))
                                .put("pic_url", url() + "/badge/" + g.getString("igi") + ".png"));
                    }
                }
                return ok(new JSONObject().put("detail", detail));
            }
            case "/auth/md/df_g/s":
                deviceGroup.put(imdi, q.get("igi"));
                return ok(new JSONObject());
            case "/auth/gtp/stbl/v23":
                return ok(new JSONObject().put("detail", dropOffPoints(q)));
            case "/auth/gtp/by_time/i": {
                String node = q.get("indi_usp");
                if (!nodeById.containsKey(node) || !nodeRoute.get(node).getString("id").equals(q.get("irti"))) return error("查無此垃圾投放點");
                Map<String, String> mine = reminders.computeIfAbsent(imdi, k -> new LinkedHashMap<>());
                if (mine.containsKey(node)) return error(DUPLICATE);
                mine.put(node, q.get("min"));
                return ok(new JSONObject());
            }
            case "/auth/gtp/dtl/v21/q": {
                JSONArray detail = new JSONArray();
                for (Map.Entry<String, String> e : reminders.getOrDefault(imdi, Map.of()).entrySet()) {
                    JSONObject n = nodeById.get(e.getKey()), r = nodeRoute.get(e.getKey());
                    detail.put(new JSONObject().put("location", n.getString("location")).put("latitude", n.getString("lat"))
                            .put("longitude", n.getString("lon")).put("arrive_hhmm", n.getString("arrive"))
                            .put("internal_node_id", e.getKey()).put("internal_route_id", r.getString("id"))
                            .put("alarm_before_y_minute", e.getValue()).put("week_day", r.getString("week_day"))
                            .put("car_plate", plate(r)));
                }
                return ok(new JSONObject().put("detail", detail));
            }
            case "/auth/gtp/d":
                for (String node : q.getOrDefault("indi_usp", "").split(",")) reminders.getOrDefault(imdi, new HashMap<>()).remove(node);
                return ok(new JSONObject());
            case "/auth/vt/latest/lonlat/q": {
                JSONArray detail = new JSONArray();
                for (JSONObject v : vehicles(q.get("irti"))) {
                    detail.put(new JSONObject().put("vehicle_type", v.getString("type")).put("car_plate", v.getString("plate")));
                }
                return ok(new JSONObject().put("detail", detail));
            }
            case "/auth/vt/today/latest/q": {
                // The explorer polls with an empty id until a route is chosen: no vehicles yet.
                if ("".equals(q.get("irti"))) return ok(new JSONObject().put("internal_node_id", "").put("detail", new JSONArray()));
                JSONObject r = routeById.get(q.get("irti"));
                if (r == null) return error("查無此路線");
                int at = reached(r);
                JSONArray detail = new JSONArray();
                for (JSONObject v : vehicles(r.getString("id"))) detail.put(truck(r, at, v));
                String node = at < 0 ? "" : r.getJSONArray("nodes").getJSONObject(at).getString("id");
                return ok(new JSONObject().put("internal_node_id", node).put("detail", detail));
            }
            case "/auth/rt/today/app/v21/q": {
                JSONObject r = routeById.get(q.get("irti"));
                if (r == null) return error("查無此路線");
                JSONArray nodes = r.getJSONArray("nodes"), detail = new JSONArray();
                for (JSONObject n : list(nodes)) {
                    detail.put(new JSONObject().put("internal_node_id", n.getString("id")).put("location", n.getString("location"))
                            .put("central_lat", n.getString("lat")).put("central_lon", n.getString("lon"))
                            .put("arrive_hhmm", n.getString("arrive")).put("leave_hhmm", n.getString("leave"))
                            .put("node_type", n.getString("type")));
                }
                return ok(new JSONObject().put("route_name", r.getString("name"))
                        .put("start_hhmm", nodes.getJSONObject(0).getString("arrive"))
                        .put("end_hhmm", nodes.getJSONObject(nodes.length() - 1).getString("leave"))
                        .put("scheduled_today_yn", runsOn(r, today()) ? "Y" : "N").put("detail", detail));
            }
            case "/auth/btn/q": {
                JSONArray detail = new JSONArray();
                for (JSONObject b : list(data.getJSONArray("bulletins"))) {
                    detail.put(new JSONObject().put("bulletin_type_id", b.getString("type")).put("contents", b.getString("contents"))
                            .put("effective_datetime_start", b.getString("start")).put("bulletin_file_name", b.getString("file"))
                            .put("internal_bulletin_record_id", b.getString("id")));
                }
                return ok(new JSONObject().put("detail", detail));
            }
            case "/auth/msg/q": {
                JSONArray detail = new JSONArray(), notices = data.getJSONArray("notices");
                for (int i = 0; i < notices.length(); i++) detail.put(new JSONObject().put("contents", notices.getString(i)));
                return ok(new JSONObject().put("detail", detail));
            }
            default:
                return error("NG_NoSuchApi " + endpoint);
        }
    }

    /** The recycle host's /api/*.aspx endpoints: object-shaped answers, no token. */
    private Object recycle(String api, Map<String, String> q, String body) throws JSONException {
        JSONObject g = groupById.get(q.get("group_id"));
        switch (api) {
            case "ws_bind_md_tel_no.aspx": {
                JSONObject request = new JSONObject(body);
                phones.put(request.getString("md_id"), request.getString("md_tel"));
                return new JSONObject().put("result", "OK").put("message", "");
            }
            case "ws_del_mobile_device.aspx": {
                String imdi = new JSONObject(body).getString("md_id");
                phones.remove(imdi);
                deviceGroup.remove(imdi);
                reminders.remove(imdi);
                accounts.values().remove(imdi.substring(2)); // IMDI = "MD" + iAccount
                return new JSONObject().put("result", "OK").put("message", "");
            }
            case "ws_get_node_detail_by_node_id.aspx": {
                JSONObject n = nodeById.get(q.get("node_id")), r = routeById.get(q.get("route_id"));
                if (n == null || nodeRoute.get(q.get("node_id")) != r) return new JSONObject().put("result", "NG").put("message", "查無此節點");
                return new JSONObject().put("result", "OK").put("node", new JSONObject().put("location", n.getString("location"))
                        .put("week_day", r.getString("week_day")).put("arrive_hhmm", n.getString("arrive"))
                        .put("minutes_to_first_node", String.valueOf(minutesToFirst(r, n))));
            }
        }
        if (g == null) return new JSONObject().put("result", "NG").put("message", "查無此群組");
        switch (api) {
            case "ws_get_route_list_by_group_id.aspx": {
                JSONArray routes = new JSONArray();
                for (JSONObject r : list(data.getJSONArray("routes"))) {
                    if (!r.getString("igi").equals(g.getString("igi"))) continue;
                    JSONArray nodes = r.getJSONArray("nodes");
                    routes.put(new JSONObject().put("Internal_Route_ID", r.getString("id")).put("Name", r.getString("name"))
                            .put("Memo", r.getString("memo")).put("Start_hhmm", nodes.getJSONObject(0).getString("arrive"))
                            .put("End_hhmm", nodes.getJSONObject(nodes.length() - 1).getString("leave"))
                            .put("today_job", runsOn(r, today()) ? "Y" : "N"));
                }
                return new JSONObject().put("result", "OK").put("route_list", routes);
            }
            case "ws_get_car_location_by_group_id.aspx": {
                // car_list keys: vehicle_type, car_plate, latitude, longitude, direction (as the route endpoints)
                JSONArray cars = new JSONArray();
                for (JSONObject r : list(data.getJSONArray("routes"))) {
                    if (!r.getString("igi").equals(g.getString("igi"))) continue;
                    int at = reached(r);
                    for (JSONObject v : vehicles(r.getString("id"))) cars.put(truck(r, at, v).put("car_plate", v.getString("plate")));
                }
                return new JSONObject().put("group", new JSONObject().put("group_sub_name", g.getString("sub_name"))
                        .put("group_gmap", new JSONObject().put("lat", g.getString("lat")).put("lng", g.getString("lng"))
                                .put("zoom", g.getString("zoom")))).put("car_list", cars);
            }
            case "ws_group_app_ui_by_group_id.aspx":
                return new JSONObject().put("group_app_ui", g.getString("app_ui"));
            default:
                return new JSONObject().put("result", "NG").put("message", "NG_NoSuchApi " + api);
        }
    }

    private JSONObject register(JSONObject request) throws JSONException {
        String key = request.optString("email").isEmpty() ? request.optString("telno") : request.optString("email");
        if (key.isEmpty()) return new JSONObject().put("rs", "NG").put("iAccount", "");
        String account = accounts.get(key);
        if (account != null) return new JSONObject().put("rs", "DEVICEEXISTED").put("iAccount", account);
        account = String.valueOf(nextAccount++);
        accounts.put(key, account);
        return new JSONObject().put("rs", "OK").put("iAccount", account);
    }

    private JSONObject auth(JSONObject request) throws JSONException {
        String account = request.optString("internalid");
        if (!"auth".equals(request.optString("action")) || !accounts.containsValue(account)) {
            return new JSONObject().put("rs", "NG").put("token", "");
        }
        String token = String.format("%016x", random.nextLong());
        tokens.put(token, account);
        return new JSONObject().put("rs", "OK").put("token", token);
    }

    /** Stops (UW/US) of the group's routes on the asked day and time window within 1 km, nearest first. */
    private JSONArray dropOffPoints(Map<String, String> q) throws JSONException {
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        String spdy = q.getOrDefault("spdy", "-9999"), day = q.get("wkdy_lst");
        if (spdy.matches("\\d{8}")) day = weekDigit(LocalDate.parse(spdy, DateTimeFormatter.BASIC_ISO_DATE));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : list(data.getJSONArray("routes"))) {
            if (!r.getString("igi").equals(q.get("igi")) || !runsOn(r, day)) continue;
            JSONArray nodes = r.getJSONArray("nodes");
            for (int i = 0; i < nodes.length(); i++) {
                JSONObject n = nodes.getJSONObject(i), next = nodes.getJSONObject(Math.min(i + 1, nodes.length() - 1));
                String arrive = n.getString("arrive");
                double distance = metres(lat, lon, n.getDouble("lat"), n.getDouble("lon"));
                if (!n.getString("type").startsWith("U") || distance > 1000 || arrive.compareTo(q.getOrDefault("shm", "0000")) < 0
                        || arrive.compareTo(q.getOrDefault("ehm", "2359")) > 0) continue;
                found.add(new JSONObject().put("arrive_hhmm", arrive).put("leave_hhmm", n.getString("leave"))
                        .put("central_lat", n.getString("lat")).put("central_lon", n.getString("lon"))
                        .put("distance", String.format(Locale.ROOT, "%.1f", distance)).put("location", n.getString("location"))
                        .put("internal_node_id", n.getString("id")).put("internal_route_id", r.getString("id"))
                        .put("week_day", r.getString("week_day")).put("next_node_lat", next.getString("lat"))
                        .put("next_node_lon", next.getString("lon"))
                        .put("minutes_to_first_node", String.valueOf(minutesToFirst(r, n))).put("car_plate", plate(r)));
            }
        }
        found.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        return new JSONArray(found);
    }

    /** Index of the last node whose time has passed today, -1 before the first or on a day off. */
    private int reached(JSONObject r) throws JSONException {
        LocalDateTime now = LocalDateTime.now(clock);
        String hhmm = String.format("%02d%02d", now.getHour(), now.getMinute());
        JSONArray nodes = r.getJSONArray("nodes");
        int at = -1;
        for (int i = 0; i < nodes.length() && runsOn(r, today()); i++) {
            if (nodes.getJSONObject(i).getString("arrive").compareTo(hhmm) <= 0) at = i;
        }
        return at;
    }

    /** A truck standing at node `at` (the first node before it starts), heading for the next node. */
    private static JSONObject truck(JSONObject r, int at, JSONObject v) throws JSONException {
        JSONArray nodes = r.getJSONArray("nodes");
        int i = Math.max(at, 0), from = Math.min(i, nodes.length() - 2);
        JSONObject n = nodes.getJSONObject(i), a = nodes.getJSONObject(from), b = nodes.getJSONObject(from + 1);
        double dLat = b.getDouble("lat") - a.getDouble("lat");
        double dLon = (b.getDouble("lon") - a.getDouble("lon")) * Math.cos(Math.toRadians(a.getDouble("lat")));
        long direction = Math.round((Math.toDegrees(Math.atan2(dLon, dLat)) + 360) % 360);
        return new JSONObject().put("vehicle_type", v.getString("type")).put("latitude", n.getString("lat"))
                .put("longitude", n.getString("lon")).put("direction", String.valueOf(direction));
    }

    private List<JSONObject> vehicles(String route) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : list(data.getJSONArray("vehicles"))) if (v.getString("route").equals(route)) out.add(v);
        return out;
    }

    private String plate(JSONObject r) throws JSONException {
        List<JSONObject> v = vehicles(r.getString("id"));
        return v.isEmpty() ? "" : v.get(0).getString("plate");
    }

    private static int minutesToFirst(JSONObject r, JSONObject n) throws JSONException {
        return minutes(n.getString("arrive")) - minutes(r.getJSONArray("nodes").getJSONObject(0).getString("arrive"));
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
    }

    /** The app's weekday digit: 1 = Sunday ... 7 = Saturday. */
    private static String weekDigit(LocalDate d) {
        return String.valueOf(d.getDayOfWeek().getValue() % 7 + 1);
    }

    private String today() {
        return weekDigit(LocalDate.now(clock));
    }

    private static boolean runsOn(JSONObject r, String day) throws JSONException {
        return day != null && day.length() == 1 && r.getString("week_day").contains(day);
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742000 * Math.asin(Math.sqrt(a));
    }

    private static JSONArray ok(JSONObject answer) throws JSONException {
        return new JSONArray().put(answer.put("return_message", ""));
    }

    private static JSONArray error(String message) {
        try {
            return new JSONArray().put(new JSONObject().put("return_message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }
}
