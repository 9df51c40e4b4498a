/*
 * Stand-in for the Pushy push service's API, which can't be had here: an HTTPS endpoint on a free
 * port of the loopback address that registers devices (/register gives a fresh token and auth key)
 * and checks their credentials (/devices/auth). Its self-signed certificate is made by the JDK's
 * keytool when it starts; sslContext() trusts it. Point the SDK at it with
 * Pushy.setEnterpriseConfig(url(), ..., context).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PushyServer {
    private static final char[] PASSWORD = "pushy-stand-in".toCharArray();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpsServer server;
    private final SSLContext sslContext;
    /** The auth key of each registered device token. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();

    public PushyServer() throws Exception {
        File keyStoreFile = new File(Files.createTempDirectory("pushy").toFile(), "pushy.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "pushy", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the certificate");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/register", this::register);
        server.createContext("/devices/auth", this::authenticate);
        server.start();
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An SSL context that trusts this server's certificate. */
    public SSLContext sslContext() {
        return sslContext;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The request body is never read, so every call gets a new random token and key whatever it
     * sends, unlike Pushy's service, which registers a device only for a known app.
     */
    private void register(HttpExchange exchange) throws IOException {
        String token = new BigInteger(88, random).toString(16);
        String auth = new BigInteger(256, random).toString(16);
        devices.put(token, auth);
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        reply.addProperty("auth", auth);
        send(exchange, reply);
    }

    private void authenticate(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        String token = body.has("token") ? body.get("token").getAsString() : "";
        String auth = body.has("auth") ? body.get("auth").getAsString() : "";
        JsonObject reply = new JsonObject();
        boolean known = auth.equals(devices.get(token));
        reply.addProperty("success", known);
        if (!known) {
            reply.addProperty("error", "The device could not be authenticated.");
        }
        send(exchange, reply);
    }

    private void send(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
