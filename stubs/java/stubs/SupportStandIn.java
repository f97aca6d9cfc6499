/*
 * Stand-in for the third-party support chat page (https://tawk.to/chat/{property}/{widget}, loaded by
 * SupportChatService, unnamed/SupportChatFragment and SupportActivity). It is NOT that service: it answers on the
 * XtreamStandIn server, from stubs/data/support.json, with a plain HTML chat page and no script (the app's own
 * script, injected on page load, reads the page's ".message" elements):
 *   GET /support/chat/{property}/{widget}[?message=text]   the conversation of that widget; a message adds the
 *                                                         visitor's line and the agent's reply from the data
 */
package stubs;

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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SupportStandIn {
    private record Line(boolean agent, String text) {}

    private final JsonObject data;
    private final Map<String, List<Line>> chats = new ConcurrentHashMap<>();

    private SupportStandIn(JsonObject data) { this.data = data; }

    /** Adds the /support routes to s, serving stubs/data/support.json. */
    public static SupportStandIn register(XtreamStandIn s) {
        try {
            SupportStandIn t = new SupportStandIn(JsonParser.parseString(Files.readString(XtreamStandIn.dataFile("support.json"))).getAsJsonObject());
            s.route("/support/", t::handle);
            return t;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        if (p.length != 5 || !p[2].equals("chat")) { XtreamStandIn.send(ex, 404, "text/plain", new byte[0]); return; }
        // There is one conversation per property and widget, shared by every client, where the
        // real chat keeps one per visitor.
        List<Line> chat = chats.computeIfAbsent(p[3] + "/" + p[4], k -> {
            List<Line> l = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("greeting")) l.add(new Line(true, e.getAsString()));
            return l;
        });
        String msg = XtreamStandIn.query(ex).getOrDefault("message", "").trim();
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(esc(data.get("title").getAsString())).append("</title></head>\n<body>\n<div id=\"supportDeskChat\" class=\"chat-window\">\n");
        synchronized (chat) {
            if (!msg.isEmpty()) {
                chat.add(new Line(false, msg));
                chat.add(new Line(true, reply(msg)));
            }
            for (Line l : chat)
                html.append(l.agent ? "  <div class=\"message\">" : "  <div class=\"message visitor\" data-sender=\"visitor\">")
                        .append("<b>").append(esc(l.agent ? data.get("agent").getAsString() : "You")).append(":</b> ").append(esc(l.text)).append("</div>\n");
        }
        html.append("</div>\n<form method=\"get\"><input name=\"message\" placeholder=\"Type a message\"><button>Send</button></form>\n</body></html>\n");
        XtreamStandIn.send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The first reply whose keyword the message contains, else the default reply. */
    private String reply(String msg) {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("replies").entrySet())
            if (msg.toLowerCase().contains(e.getKey())) return e.getValue().getAsString();
        return data.get("default_reply").getAsString();
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
