package com.welrilio.sap.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the outside servers the SDK talks to: one HTTP server on 127.0.0.1 (ephemeral
 * port). Runs and tests start it and point the code at url():
 * <ul>
 * <li>PATH_PROPERTY: the base property sync of BaseRequestService. Reads the posted "params"
 * (BaseParamsObject JSON) and answers a PropertyObject JSON whose baseJsonUrl is the URL asked and
 * whose baseJsonTag is the posted tag plus one ("1" when the posted tag is no number).</li>
 * <li>PATH_APPINFO: the app-info config of d.AppInfoTask:
 * {"work_interval":mWorkInterval,"intro":"&lt;intro&gt;&lt;interval&gt;mIntroInterval&lt;/interval&gt;&lt;/intro&gt;"}.</li>
 * <li>any other path: the keyword list of Sap_BrowserActivity.KeywordListTask. Reads the posted
 * "sKwd" and answers {"data":[{"sap_keyword":..,"sap_url":..},..]}: the keyword, then each of its
 * words when it has several; no entries for an empty keyword.</li>
 * </ul>
 * A request it cannot read gets 400.
 */
public class Sap_LoopbackServer {

    public static final String PATH_PROPERTY = "/property";
    public static final String PATH_APPINFO = "/appinfo";
    public static final String KEYWORD_SEARCH_URL = "https://www.keyword.example/search?q=";

    public static int mWorkInterval = 120;
    public static int mIntroInterval = 30;

    public static HttpServer mServer;

    /** Starts the server once; returns its base URL, e.g. http://127.0.0.1:41234 */
    public static synchronized String start() throws IOException {
        if (mServer == null) {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            mServer.createContext("/", Sap_LoopbackServer::handle);
            mServer.start();
        }
        return url();
    }

    public static synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public static String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = readForm(exchange);
            if (path.equals(PATH_PROPERTY)) {
                body = property(url() + exchange.getRequestURI(), form);
            } else if (path.equals(PATH_APPINFO)) {
                body = new JSONObject()
                        .put("work_interval", mWorkInterval)
                        .put("intro", "<intro><interval>" + mIntroInterval + "</interval></intro>")
                        .toString();
            } else {
                body = keywords(form);
            }
        } catch (Exception e) {
            code = 400;
            body = "";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    public static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    public static String property(String askedUrl, Map<String, String> form) throws Exception {
        String tag = new JSONObject(form.get("params")).optString("baseJsonTag", "");
        String nextTag;
        try {
            nextTag = String.valueOf(Integer.parseInt(tag.trim()) + 1);
        } catch (NumberFormatException e) {
            nextTag = "1";
        }
        return new JSONObject().put("baseJsonUrl", askedUrl).put("baseJsonTag", nextTag).toString();
    }

    public static String keywords(Map<String, String> form) throws Exception {
        JSONArray data = new JSONArray();
        String keyword = form.containsKey("sKwd") ? form.get("sKwd").trim() : "";
        if (!keyword.isEmpty()) {
            List<String> words = new ArrayList<>();
            words.add(keyword);
            String[] parts = keyword.split("\\s+");
            if (parts.length > 1)
                words.addAll(Arrays.asList(parts));
            for (String word : words) {
                data.put(new JSONObject()
                        .put("sap_keyword", word)
                        .put("sap_url", KEYWORD_SEARCH_URL + URLEncoder.encode(word, "UTF-8")));
            }
        }
        return new JSONObject().put("data", data).toString();
    }
}
