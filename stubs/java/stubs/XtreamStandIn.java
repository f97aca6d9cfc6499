/*
 * Stand-in for an Xtream-Codes IPTV server, used by the tests and by the README start.
 * It is NOT the real server (that one can't be had): it answers, on 127.0.0.1 only, the requests
 * the app makes, built from its own data file stubs/data/xtream.json:
 *   GET /player_api.php?username=&password=[&action=...]   login (no action) and the list/info/EPG actions
 *   GET /xmltv.php?username=&password=                      an XMLTV guide from the same EPG data
 *   GET /live|movie|series/{user}/{pass}/{id}.{ext}         tiny generated media (HLS playlist for .m3u8)
 *   GET /images/...png                                      generated placeholder artwork for the icons
 * '{base}' in a data string becomes this server's http://host:port (the Host the client used).
 * EPG start times in the data are minutes from the start of the current UTC hour, so there is always
 * a current programme. More stand-in routes can be added to the same server with route(...); startAll and
 * main (the README start) add those of the other stand-ins (UpdateStandIn, SubtitleStandIn, GamesStandIn, SupportStandIn).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

public class XtreamStandIn {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss +0000").withZone(ZoneOffset.UTC);
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    /**
     * Every stream path serves these same bytes, a one-second WAV tone, whatever the id or the
     * extension (.ts, .mp4, .mkv, .avi). A real panel sends the channel's or the file's own media.
     */
    private static final byte[] MEDIA = tone();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final List<String> requests = new ArrayList<>();
    private volatile Clock clock = Clock.systemUTC();

    private XtreamStandIn(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the data file found by {@link #locateData()}. */
    public static XtreamStandIn start(int port) { return start(port, locateData()); }

    public static XtreamStandIn start(int port, Path dataFile) {
        try {
            JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
            XtreamStandIn s = new XtreamStandIn(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
            s.server.setExecutor(s.pool);
            s.route("/player_api.php", s::playerApi);
            s.route("/xmltv.php", s::xmltv);
            for (String kind : new String[] {"/live/", "/movie/", "/series/"}) s.route(kind, s::stream);
            s.route("/images/", s::image);
            s.route("/", ex -> send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)));
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** stubs/data/xtream.json under the working directory, else under the directory in system property stubs.dir. */
    public static Path locateData() {
        Path p = Path.of("stubs", "data", "xtream.json");
        if (Files.isRegularFile(p)) return p;
        String dir = System.getProperty("stubs.dir");
        if (dir != null && Files.isRegularFile(Path.of(dir, "data", "xtream.json"))) return Path.of(dir, "data", "xtream.json");
        throw new IllegalStateException("xtream.json not found: tried " + p.toAbsolutePath() + " and ${stubs.dir}/data/xtream.json (stubs.dir=" + dir + ")");
    }

    public int port() { return server.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() { server.stop(0); pool.shutdownNow(); }
    /** Fixes "now" for EPG times and server_info (tests); the default is the system clock. */
    public void setClock(Clock clock) { this.clock = clock; }

    /** Every request seen so far, oldest first, as raw path plus "?query" when there is one. */
    public List<String> requests() { synchronized (requests) { return List.copyOf(requests); } }
    public void clearRequests() { synchronized (requests) { requests.clear(); } }

    /** Adds a route to this server; every route is logged in requests() and accepts only GET and HEAD. */
    public void route(String pathPrefix, HttpHandler h) { route(pathPrefix, h, "GET", "HEAD"); }

    /** Adds a route that accepts the given methods (others get 405); logged in requests() like every route. */
    public void route(String pathPrefix, HttpHandler h, String... methods) {
        server.createContext(pathPrefix, ex -> {
            String q = ex.getRequestURI().getRawQuery();
            synchronized (requests) { requests.add(ex.getRequestURI().getRawPath() + (q == null ? "" : "?" + q)); }
            try {
                if (!Arrays.asList(methods).contains(ex.getRequestMethod())) send(ex, 405, "text/plain", new byte[0]);
                else h.handle(ex);
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
    }

    /** start(port) plus the other stand-ins' routes (/updates, /subtitles-cache, /subtitles-api, /games, /support). */
    public static XtreamStandIn startAll(int port) {
        XtreamStandIn s = start(port);
        UpdateStandIn.register(s);
        SubtitleStandIn.register(s);
        GamesStandIn.register(s);
        SupportStandIn.register(s);
        return s;
    }

    /** A file beside xtream.json in stubs/data (the other stand-ins' data). */
    static Path dataFile(String name) { return locateData().resolveSibling(name); }

    public static void main(String[] args) throws InterruptedException {
        XtreamStandIn s = startAll(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    // ---- player_api.php -------------------------------------------------------------------------

    private void playerApi(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if (!authorized(q.get("username"), q.get("password"))) { // what real panels answer, whatever the action
            sendJson(ex, obj("user_info", obj("auth", 0)));
            return;
        }
        String cat = q.get("category_id");
        JsonElement out = switch (q.getOrDefault("action", "")) {
            case "" -> login(ex);
            case "get_live_categories" -> data.get("live_categories");
            case "get_vod_categories" -> data.get("vod_categories");
            case "get_series_categories" -> data.get("series_categories");
            case "get_live_streams" -> list("live_streams", cat, this::liveItem);
            case "get_vod_streams" -> list("vod_streams", cat, this::vodItem);
            case "get_series" -> list("series", cat, this::seriesItem);
            case "get_vod_info" -> vodInfo(find("vod_streams", "stream_id", q.get("vod_id")));
            case "get_series_info" -> seriesInfo(find("series", "series_id", q.get("series_id")));
            case "get_short_epg" -> epgListings(q.get("stream_id"), parseInt(q.get("limit"), 4), false);
            case "get_simple_data_table" -> epgListings(q.get("stream_id"), Integer.MAX_VALUE, true);
            default -> new JsonArray();
        };
        sendJson(ex, out);
    }

    private JsonObject login(HttpExchange ex) {
        JsonObject user = data.getAsJsonObject("user").deepCopy();
        user.addProperty("auth", 1);
        JsonObject srv = data.getAsJsonObject("server").deepCopy();
        String host = ex.getRequestHeaders().getFirst("Host");
        srv.addProperty("url", host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", ""));
        srv.addProperty("port", String.valueOf(port()));
        long now = clock.instant().getEpochSecond();
        srv.addProperty("timestamp_now", now);
        srv.addProperty("time_now", EPG_TIME.format(Instant.ofEpochSecond(now)));
        return obj("user_info", user, "server_info", srv);
    }

    private interface Shape { JsonObject of(JsonObject src, int num); }

    private JsonArray list(String key, String categoryId, Shape shape) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (categoryId == null || categoryId.isEmpty() || categoryId.equals(str(o, "category_id"))) out.add(shape.of(o, out.size() + 1));
        }
        return out;
    }

    private JsonObject liveItem(JsonObject s, int num) {
        JsonObject o = obj("num", num, "name", s.get("name"), "stream_type", "live");
        copy(s, o, "stream_id", "stream_icon", "epg_channel_id", "added", "category_id");
        o.addProperty("custom_sid", "");
        copy(s, o, "tv_archive");
        o.addProperty("direct_source", "");
        copy(s, o, "tv_archive_duration");
        return o;
    }

    private JsonObject vodItem(JsonObject s, int num) {
        JsonObject o = obj("num", num, "name", s.get("name"), "stream_type", "movie");
        copy(s, o, "stream_id", "stream_icon", "rating");
        o.addProperty("rating_5based", fiveBased(s));
        copy(s, o, "added", "category_id", "container_extension");
        o.addProperty("custom_sid", "");
        o.addProperty("direct_source", "");
        return o;
    }

    private JsonObject seriesItem(JsonObject s, int num) {
        JsonObject o = obj("num", num);
        copy(s, o, "name", "series_id", "cover", "plot", "cast", "director", "genre", "releaseDate", "last_modified", "rating");
        o.addProperty("rating_5based", fiveBased(s));
        copy(s, o, "backdrop_path", "youtube_trailer", "episode_run_time", "category_id");
        return o;
    }

    private JsonObject vodInfo(JsonObject m) {
        if (m == null) return obj("info", new JsonArray(), "movie_data", new JsonArray());
        JsonObject info = obj("movie_image", m.get("stream_icon"), "cover_big", m.get("stream_icon"));
        copy(m, info, "tmdb_id", "name", "o_name", "plot");
        info.add("description", m.get("plot"));
        copy(m, info, "cast", "director", "genre", "releasedate", "rating", "duration_secs");
        info.addProperty("duration", duration(parseInt(str(m, "duration_secs"), 0)));
        copy(m, info, "youtube_trailer", "backdrop_path");
        JsonObject md = new JsonObject();
        copy(m, md, "stream_id", "name", "added", "category_id", "container_extension");
        md.addProperty("custom_sid", "");
        md.addProperty("direct_source", "");
        return obj("info", info, "movie_data", md);
    }

    private JsonObject seriesInfo(JsonObject s) {
        if (s == null) return obj("seasons", new JsonArray(), "info", new JsonArray(), "episodes", new JsonArray());
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement se : s.getAsJsonArray("seasons")) {
            JsonObject season = se.getAsJsonObject();
            int n = season.get("season_number").getAsInt();
            JsonArray eps = new JsonArray();
            for (JsonElement ee : season.getAsJsonArray("episodes")) {
                JsonObject e = ee.getAsJsonObject();
                JsonObject info = obj("movie_image", "{base}/images/episode/" + str(e, "id") + ".png");
                copy(e, info, "plot", "releasedate", "rating", "duration_secs");
                info.addProperty("duration", duration(parseInt(str(e, "duration_secs"), 0)));
                eps.add(obj("id", str(e, "id"), "episode_num", e.get("episode_num"), "title", e.get("title"),
                        "container_extension", e.get("container_extension"), "info", info, "custom_sid", "",
                        "added", s.get("last_modified"), "season", n, "direct_source", ""));
            }
            seasons.add(obj("air_date", season.get("air_date"), "episode_count", eps.size(), "id", n, "name", season.get("name"),
                    "overview", season.get("overview"), "season_number", n, "cover", s.get("cover"), "cover_big", s.get("cover")));
            episodes.add(String.valueOf(n), eps);
        }
        JsonObject info = seriesItem(s, 0);
        info.remove("num");
        return obj("seasons", seasons, "info", info, "episodes", episodes);
    }

    private JsonObject findEpisode(String id) {
        for (JsonElement s : data.getAsJsonArray("series"))
            for (JsonElement se : s.getAsJsonObject().getAsJsonArray("seasons"))
                for (JsonElement e : se.getAsJsonObject().getAsJsonArray("episodes"))
                    if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    // ---- EPG --------------------------------------------------------------------------------------

    private record Programme(int index, String channel, long start, long stop, String title, String desc) {}

    /** The channel's programmes, sorted, with times anchored at the start of the current UTC hour. */
    private List<Programme> programmes(String channel) {
        List<Programme> out = new ArrayList<>();
        JsonArray list = channel == null ? null : data.getAsJsonObject("epg").getAsJsonArray(channel);
        if (list == null) return out;
        // Unlike a real guide with fixed times, the times are worked out again from the clock on
        // every request. For example, at 14:47 UTC an entry with start 30 and minutes 60 runs from
        // 14:30 to 15:30.
        long hour = clock.instant().getEpochSecond() / 3600 * 3600;
        for (int i = 0; i < list.size(); i++) {
            JsonObject p = list.get(i).getAsJsonObject();
            long start = hour + p.get("start").getAsLong() * 60;
            out.add(new Programme(i, channel, start, start + p.get("minutes").getAsLong() * 60, str(p, "title"), str(p, "description")));
        }
        out.sort((a, b) -> Long.compare(a.start, b.start));
        return out;
    }

    /** get_short_epg: programmes not yet over, up to limit; get_simple_data_table: all, with now_playing. */
    private JsonObject epgListings(String streamId, int limit, boolean table) {
        JsonArray out = new JsonArray();
        JsonObject ch = find("live_streams", "stream_id", streamId);
        long now = clock.instant().getEpochSecond();
        Base64.Encoder b64 = Base64.getEncoder();
        for (Programme p : programmes(ch == null ? null : str(ch, "epg_channel_id"))) {
            if (out.size() >= limit) break;
            if (!table && p.stop <= now) continue;
            // Programme ids are made up as stream_id times 100 plus the entry's index in the data.
            // For example, stream 7 with entry index 2 gives "702", and the id stays the same
            // while the times move on each hour.
            JsonObject o = obj("id", String.valueOf(ch.get("stream_id").getAsInt() * 100 + p.index), "epg_id", "1",
                    "title", b64.encodeToString(p.title.getBytes(StandardCharsets.UTF_8)), "lang", "en",
                    "start", EPG_TIME.format(Instant.ofEpochSecond(p.start)), "end", EPG_TIME.format(Instant.ofEpochSecond(p.stop)),
                    "description", b64.encodeToString(p.desc.getBytes(StandardCharsets.UTF_8)), "channel_id", p.channel,
                    "start_timestamp", String.valueOf(p.start), "stop_timestamp", String.valueOf(p.stop));
            // has_archive is fixed at 0, even for channels whose data sets tv_archive, so the
            // table never offers catch-up.
            if (table) { o.addProperty("now_playing", p.start <= now && now < p.stop ? 1 : 0); o.addProperty("has_archive", 0); }
            out.add(o);
        }
        return obj("epg_listings", out);
    }

    private void xmltv(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if (!authorized(q.get("username"), q.get("password"))) { send(ex, 401, "text/plain", new byte[0]); return; }
        String base = base(ex);
        StringBuilder channels = new StringBuilder(), progs = new StringBuilder();
        for (JsonElement e : data.getAsJsonArray("live_streams")) {
            JsonObject s = e.getAsJsonObject();
            String id = str(s, "epg_channel_id");
            if (id.isEmpty()) continue;
            channels.append("  <channel id=\"").append(xml(id)).append("\">\n    <display-name>").append(xml(str(s, "name")))
                    .append("</display-name>\n    <icon src=\"").append(xml(str(s, "stream_icon").replace("{base}", base))).append("\"/>\n  </channel>\n");
            for (Programme p : programmes(id))
                progs.append("  <programme start=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(p.start)))
                        .append("\" stop=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(p.stop))).append("\" channel=\"").append(xml(id))
                        .append("\">\n    <title lang=\"en\">").append(xml(p.title)).append("</title>\n    <desc lang=\"en\">")
                        .append(xml(p.desc)).append("</desc>\n  </programme>\n");
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"XtreamStandIn\">\n" + channels + progs + "</tv>\n")
                .getBytes(StandardCharsets.UTF_8);
        String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (enc != null && enc.contains("gzip")) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bo)) { gz.write(body); }
            body = bo.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(ex, 200, "application/xml; charset=utf-8", body);
    }

    // ---- streams and images -----------------------------------------------------------------------

    /** /{live|movie|series}/{user}/{pass}/{id}.{ext}: 403 for wrong credentials, 404 for an unknown id. */
    private void stream(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        if (p.length != 5) { send(ex, 404, "text/plain", new byte[0]); return; }
        if (!authorized(p[2], p[3])) { send(ex, 403, "text/plain", new byte[0]); return; }
        int dot = p[4].lastIndexOf('.');
        String id = dot < 0 ? p[4] : p[4].substring(0, dot), ext = dot < 0 ? "" : p[4].substring(dot + 1).toLowerCase();
        JsonObject item = switch (p[1]) {
            case "live" -> find("live_streams", "stream_id", id);
            case "movie" -> find("vod_streams", "stream_id", id);
            default -> findEpisode(id);
        };
        if (item == null) { send(ex, 404, "text/plain", new byte[0]); return; }
        if (ext.equals("m3u8")) { // one 1-second segment, served by this same route as {id}.ts
            // The playlist always ends with EXT-X-ENDLIST, so even a live channel plays as a
            // finished one-segment clip instead of a sliding live playlist.
            String m3u8 = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:1.0,\n" + id + ".ts\n#EXT-X-ENDLIST\n";
            send(ex, 200, "application/vnd.apple.mpegurl", m3u8.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = switch (ext) {
            case "ts" -> "video/mp2t";
            case "mp4" -> "video/mp4";
            case "mkv" -> "video/x-matroska";
            case "avi" -> "video/x-msvideo";
            default -> "application/octet-stream";
        };
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")).trim());
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            int len = MEDIA.length;
            long from = m.group(1).isEmpty() ? Math.max(0, len - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
            long to = m.group(1).isEmpty() || m.group(2).isEmpty() ? len - 1 : Math.min(Long.parseLong(m.group(2)), len - 1);
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, type, new byte[0]);
            } else {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
                send(ex, 206, type, Arrays.copyOfRange(MEDIA, (int) from, (int) to + 1));
            }
            return;
        }
        send(ex, 200, type, MEDIA);
    }

    /** Placeholder artwork: a flat colour picked from the path; square for live icons, 16:9 backdrops, 2:3 posters. */
    private void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.endsWith(".png")) { send(ex, 404, "text/plain", new byte[0]); return; }
        boolean live = path.startsWith("/images/live/"), wide = path.contains("backdrop");
        // Artwork is made on each request as a flat colour with a white band. Its size is fixed by
        // the kind of path, whatever size the path names.
        BufferedImage img = new BufferedImage(wide ? 320 : live ? 128 : 200, wide ? 180 : live ? 128 : 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.55f, 0.8f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.WHITE);
        g.fillRect(0, img.getHeight() * 3 / 4, img.getWidth(), img.getHeight() / 12);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        send(ex, 200, "image/png", bo.toByteArray());
    }

    /** 1 second of a 440 Hz tone as 8 kHz 8-bit mono WAV (8044 bytes): the payload of every media path. */
    private static byte[] tone() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        return b.array();
    }

    // ---- helpers ----------------------------------------------------------------------------------

    private boolean authorized(String user, String pass) {
        JsonObject u = data.getAsJsonObject("user");
        return user != null && pass != null && user.equals(str(u, "username")) && pass.equals(str(u, "password"));
    }

    private JsonObject find(String key, String idField, String id) {
        if (id == null) return null;
        for (JsonElement e : data.getAsJsonArray(key))
            if (id.trim().equals(str(e.getAsJsonObject(), idField))) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.add(k, from.has(k) ? from.get(k).deepCopy() : null);
    }

    /** obj("a", 1, "b", "x", "c", jsonElement, ...): a JSON object from name/value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement j ? j.deepCopy() : v instanceof Number n ? new JsonPrimitive(n)
                    : v == null ? null : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static double fiveBased(JsonObject o) {
        try { return Math.round(Double.parseDouble(str(o, "rating")) * 5) / 10.0; } catch (NumberFormatException e) { return 0; }
    }

    private static String duration(int secs) { return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60); }

    private static int parseInt(String s, int dflt) {
        try { return s == null ? dflt : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? url() : "http://" + host;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).replace("{base}", base(ex)).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
