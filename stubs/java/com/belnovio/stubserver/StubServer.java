/*
 * Serves several HTTP endpoints from one HttpServer bound to loopback; the constructor registers
 * every context and then starts it. The server picks the longest matching path prefix, so any path
 * not listed falls to log, which records the decoded URI in mLogHits. Ad and upgrade replies are
 * JSON files under stubs/data, chosen by a query value, with {server} replaced by mBase; a default
 * is sent when the file is missing or the name fails the [\w.]+ check in dataFile. Short ids are
 * the map size plus one in base 36, and redirect resolves them with a 302. Bigscreen ads are built
 * from the body's place_id.
 */
package com.belnovio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the outside servers that the plug-in calls, on loopback: the ad server
 * (/Ad.aspx?p=), the log server (every other path), the short-url service (/shorturl?url=, /s/),
 * the upgrade service (/upgrade?package=) and the Baidu big-screen ad API (POST /bigscreen/ads).
 * Ads, upgrades and the placeholder images come from stubs/data; "{server}" in a data file reads
 * as this server's address.
 */
public class StubServer {
    private static final File DATA = new File("stubs/data");
    private static final Pattern NAME = Pattern.compile("[\\w.]+");
    private static final Pattern PLACE_ID = Pattern.compile("\"place_id\"\\s*:\\s*\"([^\"]*)\"");
    private final HttpServer mServer;
    private final String mBase;
    private final List<String> mLogHits = new CopyOnWriteArrayList<String>();
    private final Map<String, String> mShortUrls = new ConcurrentHashMap<String, String>();

    public StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mBase = "http://" + getAddress();
        mServer.createContext("/", this::log);
        mServer.createContext("/Ad.aspx", exchange -> answer(exchange, 200, json("ads", query(exchange).get("p"), "{\"ads\":[]}")));
        mServer.createContext("/upgrade", exchange -> answer(exchange, 200, json("upgrade", query(exchange).get("package"), "{}")));
        mServer.createContext("/shorturl", this::shortUrl);
        mServer.createContext("/s/", this::redirect);
        mServer.createContext("/bigscreen/ads", this::bigScreenAd);
        mServer.createContext("/img/", this::image);
        mServer.start();
    }

    /** host:port, as the plug-in's domain settings take it. */
    public String getAddress() {
        return "127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The log server's hits so far: path and query of each. */
    public List<String> getLogHits() {
        return mLogHits;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void log(HttpExchange exchange) throws IOException {
        String hit = URLDecoder.decode(exchange.getRequestURI().toString(), "UTF-8");
        mLogHits.add(hit);
        System.out.println("[log server] " + hit);
        answer(exchange, 200, "ok");
    }

    private void shortUrl(HttpExchange exchange) throws IOException {
        String url = query(exchange).get("url");
        if (url == null) {
            answer(exchange, 400, "no url");
            return;
        }
        String id = Integer.toString(mShortUrls.size() + 1, 36);
        mShortUrls.put(id, url);
        answer(exchange, 200, mBase + "/s/" + id);
    }

    private void redirect(HttpExchange exchange) throws IOException {
        String url = mShortUrls.get(exchange.getRequestURI().getPath().substring("/s/".length()));
        if (url == null) {
            answer(exchange, 404, "unknown short url");
            return;
        }
        exchange.getResponseHeaders().set("Location", url);
        answer(exchange, 302, "");
    }

    /** One ad built from the request's place id; an error code for an empty one. */
    private void bigScreenAd(HttpExchange exchange) throws IOException {
        Matcher matcher = PLACE_ID.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String placeId = matcher.find() ? matcher.group(1) : "";
        if (placeId.isEmpty()) {
            answer(exchange, 200, "{\"error_code\":1001,\"error_msg\":\"no place id\"}");
            return;
        }
        answer(exchange, 200, "{\"error_code\":0,\"expiration_time\":600,\"jp_adlogo\":\"" + mBase + "/img/logo.png\","
                + "\"jp_adtext\":\"" + mBase + "/img/logotext.png\",\"ad\":{\"title\":\"Ad " + placeId + "\","
                + "\"ad_show_duration\":5,\"material\":{\"material_url\":\"" + mBase + "/img/bigscreen.png\","
                + "\"material_width\":690,\"material_height\":360},"
                + "\"win_notice_url\":[\"" + mBase + "/bigscreen/notice?place_id=" + placeId + "\"],"
                + "\"third_monitor_url\":[\"" + mBase + "/bigscreen/monitor?place_id=" + placeId + "\"]}}");
    }

    private void image(HttpExchange exchange) throws IOException {
        File file = dataFile("img", exchange.getRequestURI().getPath().substring("/img/".length()));
        if (file == null || !file.isFile()) {
            answer(exchange, 404, "no image");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        answer(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    /** The text of stubs/data/folder/name.json, or none when there is no such file. */
    private String json(String folder, String name, String none) throws IOException {
        File file = dataFile(folder, name + ".json");
        return file != null && file.isFile() ? Files.readString(file.toPath()).replace("{server}", mBase) : none;
    }

    private static File dataFile(String folder, String name) {
        return NAME.matcher(name).matches() ? new File(new File(DATA, folder), name) : null;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0)
                    query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        answer(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server on the port given, on loopback. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0]));
        System.out.println("Stand-in servers on " + server.getAddress());
    }
}
