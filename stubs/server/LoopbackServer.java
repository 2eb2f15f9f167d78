// Stand-in for the maker's servers (AB-test configs, server time, content store, statistics,
// buy tracking): one small HTTP server on the loopback interface. It keeps what it is sent and
// answers from that. start() points the app at it by setting the "xeffect.server" system property;
// register() lets other stand-ins add their endpoints. It starts with the data in DATA (A/B configs,
// store modules, cartoon templates by category), whose "{server}" stands for its own address, and serves the
// plain placeholder art that data names: /art/<rrggbb>.png is a square of that colour. It also stands
// for the maker's file host under /res/: each file its data's "resources" names is a square of the
// colour given, or the placeholder file of that name beside the data (a video).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class LoopbackServer {
    public static final String PROPERTY = "xeffect.server";
    /** The data file the stand-in starts with, from the project's root. */
    public static final String DATA = "stubs/server/data.json";

    private final HttpServer http;
    private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();
    /** AB-test id to its config objects. */
    public final Map<Integer, JsonArray> abConfigs = new ConcurrentHashMap<>();
    /** Store module id to the module's JSON. */
    public final Map<String, JsonObject> modules = new ConcurrentHashMap<>();
    /** File host path to its placeholder: a colour (rrggbb) or a file beside the data. */
    public final Map<String, String> resources = new ConcurrentHashMap<>();
    /** Android id to what the buy tracking knows of that install. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    public final List<JsonObject> actions = new CopyOnWriteArrayList<>();
    /** The coin server: each user's coins, awards taken and sign-in days. */
    public final MoneyHandler money = new MoneyHandler();

    private LoopbackServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        register("/abtest/config", this::abTest);
        register("/adv_time/time/getCurrentTime", ex -> reply(ex, 200, "{\"currentTime\":" + System.currentTimeMillis() + "}"));
        register("/launcherzthemestore/rest/store/module/", this::module);
        register("/statistic/upload", ex -> collect(ex, events));
        register("/track/action", ex -> collect(ex, actions));
        register("/buytracker/userinfo", this::userInfo);
        register("/api/v3/", money::serve);
        register("/baby/", new BabyHandler()::serve);
        CartoonHandler cartoon = new CartoonHandler();
        register("/cartoon/", cartoon::serve);
        register("/s3/", cartoon::store);
        register("/art/", this::art);
        register("/res/", this::resource);
        String text = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text.replace("{server}", url())).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("abtest").entrySet()) {
            abConfigs.put(Integer.parseInt(e.getKey()), e.getValue().getAsJsonArray());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("modules").entrySet()) {
            modules.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        cartoon.setTemplates(data.get("cartoon").toString());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("resources").entrySet()) {
            resources.put(e.getKey(), e.getValue().getAsString());
        }
    }

    /** Starts on the given port (0 picks a free one) and points the app at it. */
    public static LoopbackServer start(int port) throws IOException {
        LoopbackServer server = new LoopbackServer(port);
        server.http.start();
        System.setProperty(PROPERTY, server.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        LoopbackServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Loopback server at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Requests whose path starts with pathPrefix go to handler; the longest prefix wins. */
    public void register(String pathPrefix, HttpHandler handler) {
        handlers.put(pathPrefix, handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String best = null;
        for (String prefix : handlers.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        try {
            if (best == null) reply(ex, 404, "{\"success\":false}");
            else handlers.get(best).handle(ex);
        } finally {
            ex.close();
        }
    }

    /** GET answers the stored configs of the ids in "sid"; POST ?id=N stores a config object or array. */
    private void abTest(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if ("POST".equals(ex.getRequestMethod())) {
            JsonElement body = JsonParser.parseString(body(ex));
            JsonArray cfgs = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
            if (body.isJsonObject()) cfgs.add(body);
            abConfigs.put(Integer.parseInt(q.get("id")), cfgs);
            reply(ex, 200, "{\"success\":true}");
            return;
        }
        String sid = q.get("sid");
        if (sid == null || sid.isEmpty()) {
            reply(ex, 400, "{\"success\":false}");
            return;
        }
        String[] ids = sid.split(",");
        JsonObject datas = new JsonObject();
        for (String s : ids) {
            int id = Integer.parseInt(s.trim());
            JsonArray cfgs = abConfigs.getOrDefault(id, new JsonArray());
            JsonObject info = new JsonObject();
            info.addProperty("abtest_id", cfgs.size() == 0 ? 0 : id);
            info.addProperty("filter_id", cfgs.size() == 0 ? 0 : 1);
            info.add("cfgs", cfgs);
            datas.add(ids.length == 1 ? "infos" : "infos_" + id, info);
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.add("datas", datas);
        reply(ex, 200, result.toString());
    }

    /**
     * GET answers the stored module in the store's reply form: "data" maps the module's id, and each
     * of its child modules' ids, to that module on the page asked for. POST stores the body as that module.
     */
    private void module(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/launcherzthemestore/rest/store/module/".length());
        if ("POST".equals(ex.getRequestMethod())) {
            modules.put(id, JsonParser.parseString(body(ex)).getAsJsonObject());
            reply(ex, 200, "{\"success\":true}");
            return;
        }
        JsonObject module = modules.get(id);
        if (module == null) {
            reply(ex, 404, "{\"success\":false,\"errorCode\":404}");
            return;
        }
        String page = query(ex).get("pageId");
        JsonObject data = new JsonObject();
        data.add(id, onPage(module, page));
        JsonArray children = module.getAsJsonArray("childmodules");
        if (children != null) {
            for (JsonElement child : children) {
                data.add(child.getAsJsonObject().get("moduleId").getAsString(), onPage(child.getAsJsonObject(), page));
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        reply(ex, 200, result.toString());
    }

    /** GET /res/<path>: the file host's file, as its placeholder; 404 for a path the data doesn't name. */
    private void resource(HttpExchange ex) throws IOException {
        String placeholder = resources.get(ex.getRequestURI().getPath().substring("/res/".length()));
        if (placeholder == null) {
            reply(ex, 404, "{\"success\":false}");
        } else if (placeholder.matches("[0-9a-fA-F]{6}")) {
            square(ex, placeholder);
        } else {
            byte[] bytes = Files.readAllBytes(Paths.get(DATA).resolveSibling(placeholder));
            ex.getResponseHeaders().set("Content-Type", placeholder.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream body = ex.getResponseBody()) {
                body.write(bytes);
            }
        }
    }

    /** The module as the page asked for (its "pageid" that page's number). */
    private static JsonObject onPage(JsonObject module, String page) {
        JsonObject copy = module.deepCopy();
        if (page != null) copy.addProperty("pageid", Integer.parseInt(page));
        return copy;
    }

    /** GET /art/<rrggbb>.png: a 256 px square of that colour, PNG. */
    private void art(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/art/".length());
        if (!name.matches("[0-9a-fA-F]{6}\\.png")) {
            reply(ex, 404, "{\"success\":false}");
            return;
        }
        square(ex, name.substring(0, 6));
    }

    private static void square(HttpExchange ex, String colour) throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(colour, 16)));
        g.fillRect(0, 0, 256, 256);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream body = ex.getResponseBody()) {
            out.writeTo(body);
        }
    }

    /** GET ?aid= answers what is known of the install (organic when nothing); POST ?aid= stores it. */
    private void userInfo(HttpExchange ex) throws IOException {
        String aid = String.valueOf(query(ex).get("aid"));
        if ("POST".equals(ex.getRequestMethod())) {
            users.put(aid, JsonParser.parseString(body(ex)).getAsJsonObject());
            reply(ex, 200, "{\"success\":true}");
            return;
        }
        JsonObject user = users.get(aid);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userFrom", 0);
            user.addProperty("channel", "");
            user.addProperty("campaign", "");
            user.addProperty("accountId", "");
        }
        reply(ex, 200, user.toString());
    }

    /** POST adds the JSON body to the list; GET answers the list. */
    private static void collect(HttpExchange ex, List<JsonObject> list) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            list.add(JsonParser.parseString(body(ex)).getAsJsonObject());
            reply(ex, 200, "{\"success\":true}");
        } else {
            reply(ex, 200, new Gson().toJson(list));
        }
    }

    public static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    public static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
