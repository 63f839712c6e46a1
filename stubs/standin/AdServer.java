package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replaces the ad server, which can't be had here: a plain HTTP server on 127.0.0.1 that holds
 * the ad config (the JSON a host builds its Data from), answers select, keeps the click and shown
 * reports and the events, and keeps every request it took so a test or the example can read it.
 */
public final class AdServer {
    private final HttpServer mServer;
    private volatile JsonArray mNetworks;
    /**
     * Request bodies as they came, in order.
     */
    public final List<JsonObject> selects = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> shown = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> clicks = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * The SDK version header of the latest Api request.
     */
    public volatile String sdkVersion;

    /**
     * Starts at a free port on 127.0.0.1; hand it a config before the SDK selects.
     */
    public AdServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/select", exchange -> answer(exchange, select(take(exchange, selects))));
        mServer.createContext("/report/", exchange -> {
            take(exchange, exchange.getRequestURI().getPath().endsWith("/click") ? clicks : shown);
            answer(exchange, "{\"response\":{}}");
        });
        mServer.createContext("/events", exchange -> {
            events.add(read(exchange));
            answer(exchange, "");
        });
        mServer.start();
    }

    /**
     * @return the base URL for Api, ending in '/'
     */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /**
     * @return the URL for a config's eventListener
     */
    public String eventsUrl() {
        return url() + "events";
    }

    /**
     * Holds another config from now on.
     */
    public void setConfig(String config) {
        mNetworks = JsonParser.parseString(config).getAsJsonObject()
                .getAsJsonObject("config").getAsJsonArray("networks");
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The ids of the networks that own the given unit ids, in the config's order; null, for a
     * 401, when a unit id is not in the config.
     */
    private String select(JsonObject request) {
        int found = 0;
        JsonArray chosen = new JsonArray();
        for (JsonElement network : mNetworks) {
            boolean owns = false;
            for (JsonElement unit : network.getAsJsonObject().getAsJsonArray("units")) {
                for (JsonElement id : request.getAsJsonArray("ids")) {
                    if (id.getAsString().equals(unit.getAsJsonObject().get("id").getAsString())) {
                        found++;
                        owns = true;
                    }
                }
            }
            if (owns) {
                chosen.add(network.getAsJsonObject().get("id"));
            }
        }
        if (found < request.getAsJsonArray("ids").size()) {
            return null;
        }
        JsonObject select = new JsonObject();
        select.add("networks", chosen);
        JsonObject answer = new JsonObject();
        answer.add("response", select);
        return new Gson().toJson(answer);
    }

    private JsonObject take(HttpExchange exchange, List<JsonObject> into) throws IOException {
        sdkVersion = exchange.getRequestHeaders().getFirst("Sdk-Version");
        JsonObject body = read(exchange);
        into.add(body);
        return body;
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * A null body answers 401, asking the SDK to init again.
     */
    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 401 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
