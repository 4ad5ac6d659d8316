/*
 * Stand-in for the crash-report server: takes POST /v2/reportcrash.json over HTTPS on port 8000,
 * checks the request's signature with the app's id and secret, and keeps the reports it accepts.
 * Its key is the JVM's default one: crash-reports.p12 beside this file, a self-signed certificate
 * for crash-reports.example (password crashserver), given as javax.net.ssl.keyStore.
 * Run it with: java -Djavax.net.ssl.keyStore=... -Djavax.net.ssl.keyStorePassword=crashserver
 *                   crashserver.CrashReportServer APP_ID SECRET
 */
package crashserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

public class CrashReportServer {
    public static final int PORT = 8000;

    private final String mAppId;
    private final String mSecret;
    private final HttpsServer mServer;
    /* the bodies of the accepted reports */
    public final List<String> reports = new CopyOnWriteArrayList<String>();

    public CrashReportServer(String appId, String secret) throws IOException, NoSuchAlgorithmException {
        mAppId = appId;
        mSecret = secret;
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        mServer.createContext("/v2/reportcrash.json", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        boolean accepted = "POST".equals(exchange.getRequestMethod())
                && mAppId.equals(query.get("app_id"))
                && signature(query, body).equals(query.get("sig"));
        if (accepted) {
            reports.add(new String(body, StandardCharsets.UTF_8));
        }
        exchange.sendResponseHeaders(accepted ? 200 : 403, -1);
        exchange.close();
    }

    /* SHA-1 of app id, version, secret, installation, crash id and body, URL-safe Base64 without padding */
    private String signature(Map<String, String> query, byte[] body) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (String part : new String[] { mAppId, query.get("version"), mSecret,
                                              query.get("installation"), query.get("crash_id") }) {
                md.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
            }
            md.update(body);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException, NoSuchAlgorithmException {
        new CrashReportServer(args[0], args[1]);
        System.out.println("Crash-report server listening on port " + PORT);
    }
}
