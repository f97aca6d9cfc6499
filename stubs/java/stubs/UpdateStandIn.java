/*
 * Stand-in for the app's update server (https://updates.example, read by unnamed/UpdateInfoFetcher.kt and
 * AppUpdater.kt). It is NOT the real server: it answers on the XtreamStandIn server under /updates, from
 * stubs/data/updates.json:
 *   GET /updates/apk/update.json[?t=ms]   {latestVersionCode, latestVersion, releaseNotes, apkUrl} (the keys that
 *                                         SettingsActivity's check reads); apkUrl points at this server
 *   GET /updates/apk/{apk}                the APK named in the data: a zip built at start-up, over the 10 000
 *                                         bytes AppUpdater asks of a download, with Content-Length
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateStandIn {
    private final XtreamStandIn server;
    private final JsonObject data;
    private final byte[] apk;

    private UpdateStandIn(XtreamStandIn server, JsonObject data) {
        this.server = server;
        this.data = data;
        this.apk = apk(data.get("latestVersion").getAsString());
    }

    /** Adds the /updates routes to s, serving stubs/data/updates.json. */
    public static UpdateStandIn register(XtreamStandIn s) {
        try {
            UpdateStandIn u = new UpdateStandIn(s, JsonParser.parseString(Files.readString(XtreamStandIn.dataFile("updates.json"))).getAsJsonObject());
            s.route("/updates/", u::handle);
            return u;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Publishes another release (tests of "newer" and "not newer"); the APK stays the same file. */
    public synchronized void setVersion(int versionCode, String versionName) {
        data.addProperty("latestVersionCode", versionCode);
        data.addProperty("latestVersion", versionName);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), apkName = data.get("apk").getAsString();
        if (path.equals("/updates/apk/update.json")) {
            JsonObject o = new JsonObject();
            synchronized (this) {
                o.add("latestVersionCode", data.get("latestVersionCode"));
                o.add("latestVersion", data.get("latestVersion"));
            }
            o.add("releaseNotes", data.get("releaseNotes"));
            o.addProperty("apkUrl", server.base(ex) + "/updates/apk/" + apkName);
            ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store, must-revalidate");
            XtreamStandIn.send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/updates/apk/" + apkName)) {
            XtreamStandIn.send(ex, 200, "application/vnd.android.package-archive", apk);
        } else {
            XtreamStandIn.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** A zip laid out like an APK (manifest, dex, a stored asset of 16 KiB); not installable, only downloadable. */
    private static byte[] apk(String versionName) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bo)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                // The manifest is plain-text XML, where a real APK holds it as compiled binary
                // XML, and classes.dex holds only the dex magic.
                zip.write(("<manifest package=\"com.melbetra.iptv\" android:versionName=\"" + versionName + "\"/>\n").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write("dex\n035\0".getBytes(StandardCharsets.US_ASCII));
                byte[] asset = new byte[16384];
                for (int i = 0; i < asset.length; i++) asset[i] = (byte) (i * 31 + i / 256);
                ZipEntry e = new ZipEntry("assets/update.bin");
                e.setMethod(ZipEntry.STORED);
                e.setSize(asset.length);
                CRC32 crc = new CRC32();
                crc.update(asset);
                e.setCrc(crc.getValue());
                zip.putNextEntry(e);
                zip.write(asset);
            }
            return bo.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
