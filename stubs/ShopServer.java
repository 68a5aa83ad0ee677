/*
 * Stand-in for the app's web server, which cannot be had: its five .php endpoints and the images
 * they name, answered from stubs/shops.json and stubs/img on 127.0.0.1. It also routes every
 * https request of the JVM to itself, so the app's own URLs reach it unchanged.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopServer {
    /** The port is kept in a system property so that every Robolectric sandbox's classes find it. */
    private static final String PORT = "stubs.port";
    private static final int PAGE = 5;
    /** Each contact form that reached the server, as its fields. */
    public static final List<Map<String, String>> messages = new ArrayList<>();
    private static HttpServer server;
    private static JSONObject data;

    /** Starts the server once per class loader, points https at it, and makes its port the current one. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shops.json")), StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ShopServer::handle);
            server.start();
            try {
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        return new URL("http", "127.0.0.1", Integer.getInteger(PORT), url.getFile()).openConnection();
                    }
                });
            } catch (Error alreadySetByAnotherSandbox) {
            }
        }
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json";
        try {
            if (path.equals("/app/cat_list.php")) {
                body = bytes(data.getJSONArray("categories"));
            } else if (path.equals("/app/cityList.php")) {
                Set<String> cities = new LinkedHashSet<>();
                JSONArray shops = data.getJSONArray("shops");
                for (int i = 0; i < shops.length(); i++) {
                    cities.add(shops.getJSONObject(i).getString("city"));
                }
                JSONArray answer = new JSONArray();
                for (String city : cities) {
                    answer.put(new JSONObject().put("cityName", city));
                }
                body = bytes(answer);
            } else if (path.equals("/app/shop_list.php")) {
                body = bytes(shops(query.get("catid"), null, Integer.parseInt(query.get("offset")), PAGE));
            } else if (path.equals("/app/located_shop_list.php")) {
                body = bytes(shops(query.get("catId"), query.get("cityName"), 0, Integer.MAX_VALUE));
            } else if (path.equals("/app/contactUs.php")) {
                synchronized (messages) {
                    messages.add(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                body = "TRUE".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                Path image = Paths.get("stubs/img").resolve(Paths.get(path).getFileName().toString());
                if (!path.startsWith("/img/") || !Files.isRegularFile(image)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = Files.readAllBytes(image);
                type = "image/png";
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The category's shops with an id above offset, in id order, in the city if one is given. */
    private static JSONArray shops(String category, String city, int offset, int limit) throws Exception {
        JSONArray all = data.getJSONArray("shops");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < all.length() && answer.length() < limit; i++) {
            JSONObject shop = all.getJSONObject(i);
            if (shop.getString("category").equals(category) && shop.getInt("id") > offset
                    && (city == null || shop.getString("city").equalsIgnoreCase(city.trim()))) {
                answer.put(new JSONObject().put("catid", String.valueOf(shop.getInt("id")))
                        .put("shopName", shop.getString("shopName")).put("postalCode", shop.getString("postalCode"))
                        .put("imgUrl", shop.getString("imgUrl")).put("phone", shop.getString("phone"))
                        .put("address", shop.getString("address")));
            }
        }
        return answer;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static byte[] bytes(JSONArray json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
