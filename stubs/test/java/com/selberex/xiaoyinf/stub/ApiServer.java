// Stand-in of the app's API server (an ad service that can't be had here): a small working
// server on a free loopback port, answering the app's POSTed JSON with {code, msg, data} from
// api-data.json beside it. Tests and the start command run it in-process.
package com.selberex.xiaoyinf.stub;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer implements AutoCloseable {
    /** The ads, covers and configs it answers with; tests may change them. */
    public final JsonObject data;
    /** The bodies of the activations it was sent. */
    public final List<JsonObject> activations = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ApiServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("/api-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for the api.host setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "success");
        switch (exchange.getRequestURI().getPath()) {
            case "/yg-api/common/adShow/getAdvertiseList":
                answer.add("data", select("ads", request, "packageName", "type"));
                break;
            case "/yg-api/common/adShow/getCoverImageList":
                JsonArray covers = select("covers", request, "type", "classType");
                int pageSize = request.get("pageSize").getAsInt();
                int from = (request.get("pageNum").getAsInt() - 1) * pageSize;
                JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < Math.min(from + pageSize, covers.size()); i++) {
                    page.add(covers.get(i));
                }
                answer.add("data", page);
                break;
            case "/yg-api/common/adShow/getAdConfig":
                JsonArray configs = select("configs", request, "packageName");
                if (configs.size() == 0) {
                    answer.addProperty("code", 404);
                    answer.addProperty("msg", "no config for this package");
                } else {
                    answer.add("data", configs.get(0));
                }
                break;
            case "/yg-api/advertisementController/youmeng/active":
                activations.add(request);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The entries of the named list whose given keys equal the request's. */
    private JsonArray select(String list, JsonObject request, String... keys) {
        JsonArray selected = new JsonArray();
        for (JsonElement entry : data.getAsJsonArray(list)) {
            boolean matches = true;
            for (String key : keys) {
                matches &= entry.getAsJsonObject().get(key).equals(request.get(key));
            }
            if (matches) {
                selected.add(entry);
            }
        }
        return selected;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
