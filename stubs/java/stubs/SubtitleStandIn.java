/*
 * Stand-in for the two subtitle hosts of unnamed/GetSubtitleCoroutine.kt: the subtitle cache server
 * (https://subtitles-cache.example/apk/subtitles/index.php) and an OpenSubtitles-style search API (REST v1 shape).
 * It is NOT either real service: it answers on the XtreamStandIn server from stubs/data/subtitles.json:
 *   GET  /subtitles-cache/apk/subtitles/index.php?action=get&key=K      the cached .srt for K, else 404
 *   POST /subtitles-cache/apk/subtitles/index.php?action=upload&key=K   body = the .srt; stored for later gets
 *   GET  /subtitles-api/api/v1/subtitles?tmdb_id|parent_tmdb_id|imdb_id|parent_imdb_id|query|languages|
 *        season_number|episode_number|year                             {total_count, data:[{id, attributes:{
 *        language, download_count, release, feature_details, files:[{file_id, file_name}]}}]} from its index
 *   POST /subtitles-api/api/v1/download  body {"file_id":N}              {link, file_name, requests, remaining}
 *   GET  /subtitles-api/download/{file_id}/{file_name}                  the .srt
 * The api/v1 calls need the header Api-Key with the key in the data file (401 otherwise), as the real API does.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubtitleStandIn {
    private final XtreamStandIn server;
    private final JsonObject data;
    private final Map<String, String> cache = new ConcurrentHashMap<>();
    private int downloads;

    private SubtitleStandIn(XtreamStandIn server, JsonObject data) {
        this.server = server;
        this.data = data;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("cache").entrySet())
            cache.put(e.getKey(), srt(file(e.getValue().getAsInt())));
    }

    /** Adds /subtitles-cache/ and /subtitles-api/ to s, serving stubs/data/subtitles.json. */
    public static SubtitleStandIn register(XtreamStandIn s) {
        try {
            SubtitleStandIn t = new SubtitleStandIn(s, JsonParser.parseString(Files.readString(XtreamStandIn.dataFile("subtitles.json"))).getAsJsonObject());
            s.route("/subtitles-cache/", t::cache, "GET", "HEAD", "POST");
            s.route("/subtitles-api/", t::api, "GET", "HEAD", "POST");
            return t;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The keys the cache server holds now (seeded ones and uploads). */
    public List<String> cachedKeys() { return List.copyOf(cache.keySet()); }

    private void cache(HttpExchange ex) throws IOException {
        Map<String, String> q = XtreamStandIn.query(ex);
        String key = q.getOrDefault("key", ""), action = q.getOrDefault("action", "");
        if (!ex.getRequestURI().getPath().equals("/subtitles-cache/apk/subtitles/index.php") || key.isEmpty()) {
            XtreamStandIn.send(ex, 404, "text/plain", new byte[0]);
        } else if (action.equals("get") && !ex.getRequestMethod().equals("POST")) {
            String srt = cache.get(key);
            XtreamStandIn.send(ex, srt == null ? 404 : 200, "application/x-subrip; charset=utf-8", srt == null ? new byte[0] : srt.getBytes(StandardCharsets.UTF_8));
        } else if (action.equals("upload") && ex.getRequestMethod().equals("POST")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!body.contains("-->")) { json(ex, 400, "{\"status\":\"error\",\"message\":\"not a subtitle\"}"); return; }
            cache.put(key, body);
            json(ex, 200, "{\"status\":\"ok\",\"key\":\"" + key.replace("\"", "") + "\"}");
        } else {
            json(ex, 400, "{\"status\":\"error\",\"message\":\"unknown action\"}");
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/subtitles-api/download/")) { // the temporary link that download hands out
            String[] p = path.split("/");
            JsonObject f = p.length == 5 ? file(parse(p[3])) : null;
            if (f == null || !f.get("file_name").getAsString().equals(p[4])) XtreamStandIn.send(ex, 404, "text/plain", new byte[0]);
            else XtreamStandIn.send(ex, 200, "application/x-subrip; charset=utf-8", srt(f).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!data.get("api_key").getAsString().equals(ex.getRequestHeaders().getFirst("Api-Key"))) {
            json(ex, 401, "{\"message\":\"You cannot consume this service\",\"status\":401}");
            return;
        }
        if (path.equals("/subtitles-api/api/v1/subtitles") && !ex.getRequestMethod().equals("POST")) {
            json(ex, 200, search(XtreamStandIn.query(ex)).toString());
        } else if (path.equals("/subtitles-api/api/v1/download") && ex.getRequestMethod().equals("POST")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject f = null;
            try { f = file(JsonParser.parseString(body).getAsJsonObject().get("file_id").getAsInt()); } catch (RuntimeException ignored) { }
            if (f == null) { json(ex, 404, "{\"message\":\"Invalid file_id\",\"status\":404}"); return; }
            int n;
            synchronized (this) { n = ++downloads; }
            JsonObject o = new JsonObject();
            o.addProperty("link", server.base(ex) + "/subtitles-api/download/" + f.get("file_id").getAsInt() + "/" + f.get("file_name").getAsString());
            o.add("file_name", f.get("file_name"));
            o.addProperty("requests", n);
            o.addProperty("remaining", Math.max(0, data.get("daily_downloads").getAsInt() - n));
            // The quota message is a fixed string. The request count is kept in memory for as long
            // as this server runs, not counted per day as the real API's daily quota is.
            o.addProperty("message", "Your quota will be renewed in 23 hours");
            json(ex, 200, o.toString());
        } else {
            json(ex, 404, "{\"message\":\"not found\",\"status\":404}");
        }
    }

    /** The index entries that every given parameter matches, most downloaded first, in the API's answer shape. */
    private JsonObject search(Map<String, String> q) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            if (!same(q.get("tmdb_id"), f, "tmdb_id") || !same(q.get("parent_tmdb_id"), f, "tmdb_id")
                    || !imdb(q.get("imdb_id"), f) || !imdb(q.get("parent_imdb_id"), f)
                    || !same(q.get("year"), f, "year") || !same(q.get("season_number"), f, "season") || !same(q.get("episode_number"), f, "episode"))
                continue;
            String langs = q.getOrDefault("languages", "");
            if (!langs.isEmpty() && !List.of(langs.toLowerCase(Locale.ROOT).split(",")).contains(f.get("language").getAsString())) continue;
            String title = words(f.get("title").getAsString());
            boolean all = true;
            for (String w : words(q.getOrDefault("query", "")).split(" ")) all &= w.isEmpty() || (" " + title + " ").contains(" " + w + " ");
            if (all) hits.add(f);
        }
        hits.sort((a, b) -> b.get("download_count").getAsInt() - a.get("download_count").getAsInt());
        JsonArray out = new JsonArray();
        for (JsonObject f : hits) {
            JsonObject feature = new JsonObject();
            feature.addProperty("feature_type", f.has("season") ? "Episode" : "Movie");
            for (String k : new String[] {"year", "title", "tmdb_id", "imdb_id", "season", "episode"})
                if (f.has(k)) feature.add(k.equals("season") ? "season_number" : k.equals("episode") ? "episode_number" : k, f.get(k));
            JsonObject file = new JsonObject();
            file.add("file_id", f.get("file_id"));
            file.addProperty("cd_number", 1);
            file.add("file_name", f.get("file_name"));
            JsonArray files = new JsonArray();
            files.add(file);
            JsonObject attrs = new JsonObject();
            attrs.addProperty("subtitle_id", f.get("file_id").getAsString());
            attrs.add("language", f.get("language"));
            attrs.add("download_count", f.get("download_count"));
            attrs.addProperty("release", f.get("file_name").getAsString().replaceFirst("\\.srt$", ""));
            attrs.add("feature_details", feature);
            attrs.add("files", files);
            JsonObject item = new JsonObject();
            item.addProperty("id", f.get("file_id").getAsString());
            item.addProperty("type", "subtitle");
            item.add("attributes", attrs);
            out.add(item);
        }
        JsonObject o = new JsonObject();
        // Everything goes out on one page: every hit is returned at once with total_pages 1,
        // whatever page the request asks for.
        o.addProperty("total_pages", 1);
        o.addProperty("total_count", out.size());
        o.addProperty("per_page", 60);
        o.addProperty("page", 1);
        o.add("data", out);
        return o;
    }

    private static boolean same(String asked, JsonObject f, String key) {
        return asked == null || asked.isEmpty() || (f.has(key) && f.get(key).getAsString().equals(asked.trim()));
    }

    /** IMDb ids compare as numbers, with or without the "tt" prefix and leading zeros. */
    private static boolean imdb(String asked, JsonObject f) {
        return asked == null || asked.isEmpty() || (f.has("imdb_id") && parse(asked.replace("tt", "")) == parse(f.get("imdb_id").getAsString().replace("tt", "")));
    }

    private static String words(String s) { return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim(); }

    private static int parse(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    private JsonObject file(int id) {
        for (JsonElement e : data.getAsJsonArray("files"))
            if (e.getAsJsonObject().get("file_id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** SubRip text of an index entry: its lines as cues of three seconds each, from 00:00:01. */
    private static String srt(JsonObject f) {
        StringBuilder b = new StringBuilder();
        JsonArray lines = f.getAsJsonArray("lines");
        for (int i = 0; i < lines.size(); i++) {
            int from = 1 + i * 3;
            b.append(i + 1).append('\n').append(String.format("00:%02d:%02d,000 --> 00:%02d:%02d,500", from / 60, from % 60, (from + 2) / 60, (from + 2) % 60))
                    .append('\n').append(lines.get(i).getAsString()).append("\n\n");
        }
        return b.toString();
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        XtreamStandIn.send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
