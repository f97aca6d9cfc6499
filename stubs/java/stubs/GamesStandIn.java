/*
 * Stand-in for the games hosts, which share one layout under /apk/games: the game lists
 * (https://games-cdn.example, GameListFetcher.java), the covers (https://games.example, GamesActivity.kt), the ROMs
 * (https://rom-server.example, RomManager.kt) and the emulator cores (https://downloads.example, CoreManager.kt).
 * It is NOT those servers: it answers on the XtreamStandIn server under /games, from stubs/data/games.json, with
 * every file built at start-up:
 *   GET /games/apk/games/{console}/games.json   {"games":[{name, file, size, cover, year, genre}]}, size = the served file's
 *   GET /games/apk/games/{console}/{file}       the ROM (an iNES image for .nes, filler bytes otherwise; a .zip holds
 *                                               the ROM named in "inner", or with "tracks" the cue sheet named in
 *                                               "inner" followed by the data tracks that it lists)
 *   GET /games/apk/games/{console}/{cover}      a generated PNG cover
 *   GET /games/apk/games/cores/{zip}            a zip holding the core file named in "cores" (a placeholder ELF, not a
 *                                               real libretro core: the native front-end is not rebuilt)
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class GamesStandIn {
    private static final String ROOT = "/games/apk/games/";
    private final Map<String, byte[]> files = new HashMap<>(); // path under ROOT -> body
    private final Map<String, JsonArray> lists = new HashMap<>(); // console -> games.json "games"

    private GamesStandIn(JsonObject data) throws IOException {
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("cores").entrySet())
            files.put("cores/" + c.getKey(), zip(c.getValue().getAsString(), core(c.getValue().getAsString())));
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("consoles").entrySet()) {
            JsonArray games = new JsonArray();
            for (JsonElement e : c.getValue().getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject(), out = new JsonObject();
                String file = g.get("file").getAsString();
                byte[] rom = g.has("inner") ? rom(g.get("inner").getAsString(), g.get("kb").getAsInt()) : rom(file, g.get("kb").getAsInt());
                byte[] body = g.has("tracks") ? disc(g.get("inner").getAsString(), g.getAsJsonArray("tracks"), g.get("kb").getAsInt())
                        : g.has("inner") ? zip(g.get("inner").getAsString(), rom) : rom;
                files.put(c.getKey() + "/" + file, body);
                out.add("name", g.get("name"));
                out.addProperty("file", file);
                out.addProperty("size", body.length);
                for (String k : new String[] {"cover", "year", "genre"}) if (g.has(k)) out.add(k, g.get(k));
                if (g.has("cover")) files.put(c.getKey() + "/" + g.get("cover").getAsString(), cover(c.getKey() + "/" + g.get("name").getAsString()));
                games.add(out);
            }
            lists.put(c.getKey(), games);
        }
    }

    /** Adds the /games routes to s, serving stubs/data/games.json. */
    public static GamesStandIn register(XtreamStandIn s) {
        try {
            GamesStandIn g = new GamesStandIn(JsonParser.parseString(Files.readString(XtreamStandIn.dataFile("games.json"))).getAsJsonObject());
            s.route("/games/", g::handle);
            return g;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String rel = path.startsWith(ROOT) ? path.substring(ROOT.length()) : "";
        String[] p = rel.split("/");
        if (p.length == 2 && p[1].equals("games.json") && lists.containsKey(p[0])) {
            JsonObject o = new JsonObject();
            o.add("games", lists.get(p[0]));
            XtreamStandIn.send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        } else if (files.containsKey(rel)) {
            String type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".zip") ? "application/zip" : "application/octet-stream";
            XtreamStandIn.send(ex, 200, type, files.get(rel));
        } else {
            XtreamStandIn.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** kb KiB of bytes seeded by the name; a .nes file is an iNES image (header, 16 KiB PRG banks, one 8 KiB CHR bank). */
    private static byte[] rom(String name, int kb) {
        boolean nes = name.endsWith(".nes");
        byte[] b = new byte[nes ? 16 + kb * 1024 : kb * 1024];
        new Random(name.hashCode()).nextBytes(b);
        if (nes) {
            byte[] header = {'N', 'E', 'S', 0x1A, (byte) ((kb - 8) / 16), 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            System.arraycopy(header, 0, b, 0, 16);
        }
        return b;
    }

    /** A placeholder shared object: ELF magic and a note, enough to be found, extracted and stored by CoreManager. */
    private static byte[] core(String soName) {
        byte[] note = ("stand-in for " + soName + "; not a libretro core\n").getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[64 + note.length];
        // Only the first seven ident bytes are set (64-bit, little-endian, version 1) and the rest
        // of the ELF header stays zero, so a loader would reject this file, while a real core
        // loads as a shared object.
        byte[] ident = {0x7F, 'E', 'L', 'F', 2, 1, 1};
        System.arraycopy(ident, 0, b, 0, ident.length);
        System.arraycopy(note, 0, b, 64, note.length);
        return b;
    }

    private static byte[] zip(String entry, byte[] content) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(content);
        }
        return bo.toByteArray();
    }

    /** A zip holding the cue sheet cue, then the tracks that it lists (kb KiB of filler each), in that order. */
    private static byte[] disc(String cue, JsonArray tracks, int kb) throws IOException {
        StringBuilder sheet = new StringBuilder();
        for (int i = 0; i < tracks.size(); i++)
            sheet.append(String.format("FILE \"%s\" BINARY\n  TRACK %02d %s\n    INDEX 01 00:00:00\n",
                    tracks.get(i).getAsString(), i + 1, i == 0 ? "MODE2/2352" : "AUDIO"));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry(cue));
            z.write(sheet.toString().getBytes(StandardCharsets.US_ASCII));
            for (JsonElement t : tracks) {
                z.putNextEntry(new ZipEntry(t.getAsString()));
                z.write(rom(t.getAsString(), kb));
            }
        }
        return bo.toByteArray();
    }

    /** A 2:3 cover in a colour picked from the key, with a light band. */
    private static byte[] cover(String key) throws IOException {
        BufferedImage img = new BufferedImage(120, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xffff) / 65535f, 0.6f, 0.75f));
        g.fillRect(0, 0, 120, 180);
        g.setColor(Color.WHITE);
        g.fillRect(0, 130, 120, 20);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }
}
