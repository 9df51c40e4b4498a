/*
 * Stand-in for the event portal server that the app reaches at AppConstants.BASE_URL, which can't
 * be had here. It answers the app's four API calls from the data files in stubs/data (template.json,
 * users.json) and serves the pages, icons and receipts under that folder, on a free port of the
 * loopback address.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class EventPortalServer {
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Path data;
    /** Each add-pushnotification body received, in order: push_key, appscode and from. */
    public final List<JsonObject> pushRegistrations = new ArrayList<>();

    public EventPortalServer(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            switch (path) {
                case "mobile-template-data":
                    reply(exchange, "1", "", "", read("template.json"));
                    break;
                case "mobile-login":
                    login(exchange, body(exchange));
                    break;
                case "mobile-forgotpassword":
                    forgotPassword(exchange, body(exchange));
                    break;
                case "add-pushnotification":
                    addPushNotification(exchange, body(exchange));
                    break;
                default:
                    serveFile(exchange, path);
            }
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, JsonObject body) throws IOException {
        String username = decode(body, "username");
        String password = decode(body, "password");
        for (JsonElement element : read("users.json").getAsJsonArray()) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(username) && user.get("password").getAsString().equals(password)) {
                JsonObject profile = new JsonObject();
                profile.add("userDetails", user.get("userDetails"));
                profile.add("paymentDetails", user.get("paymentDetails"));
                profile.addProperty("latestReceiptUrl", url() + "receipts/" + user.get("receipt").getAsString());
                reply(exchange, "1", "Welcome, " + user.getAsJsonObject("userDetails").get("displayName").getAsString(), "", profile);
                return;
            }
        }
        reply(exchange, "", "", "Invalid username or password.", null);
    }

    private void forgotPassword(HttpExchange exchange, JsonObject body) throws IOException {
        String email = body.has("email") ? body.get("email").getAsString() : "";
        for (JsonElement user : read("users.json").getAsJsonArray()) {
            if (user.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                reply(exchange, "1", "A password reset link has been sent.", "", null);
                return;
            }
        }
        reply(exchange, "", "", "No account uses this email address.", null);
    }

    private void addPushNotification(HttpExchange exchange, JsonObject body) throws IOException {
        synchronized (pushRegistrations) {
            pushRegistrations.add(body);
        }
        if (!body.has("push_key") || body.get("push_key").getAsString().isEmpty()) {
            reply(exchange, "", "", "No push key.", null);
        } else {
            reply(exchange, body.get("appscode").getAsString(), "Push key saved.", "", null);
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String type = path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
        if (path.startsWith("receipts/")) {
            path += ".pdf";
            type = "application/pdf";
        }
        Path file = data.resolve(path).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, Files.readAllBytes(file));
        }
    }

    /** The app's Base64 (android.util.Base64.DEFAULT) ends with a newline, which the MIME decoder skips. */
    private static String decode(JsonObject body, String field) {
        if (!body.has(field) || body.get(field).isJsonNull()) {
            return "";
        }
        return new String(Base64.getMimeDecoder().decode(body.get(field).getAsString()), StandardCharsets.UTF_8);
    }

    private JsonObject body(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        return body == null ? new JsonObject() : body;
    }

    private JsonElement read(String name) throws IOException {
        return gson.fromJson(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8), JsonElement.class);
    }

    private void reply(HttpExchange exchange, String successCode, String successMsg, String errorMsg, JsonElement data) throws IOException {
        JsonObject response = new JsonObject();
        response.addProperty("successCode", successCode);
        response.addProperty("successMsg", successMsg);
        response.addProperty("errorMsg", errorMsg);
        if (data != null) {
            response.add("data", data);
        }
        JsonObject root = new JsonObject();
        root.add("response", response);
        send(exchange, 200, "application/json", gson.toJson(root).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
