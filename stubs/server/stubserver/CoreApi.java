/*
 * Replacement server, core part: the comic API's token check, the report collector the app's crash
 * and activity uploads go to (Config.getStatisticsAlcUrl), and the plain web page a push's
 * "active" action opens.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CoreApi {
    /** The collector's RSA private key; the app's RSAUtils holds the public half. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALmmqWIae9s6Td8hMFOymw33aY3/x37qdeno5oBEtNAOhLt7Kagmk4vJGV9uuhO8jYuJAUGBNmZcSz/8yPH2EBs6GWCQqTdxlpqU3U9hSBde3vstWoycnDl6KRmwKHAJvhZWj0x31GXePsF8z+BjoTzmdTmsjWczkricto4Ehn7rAgMBAAECgYBHGvMzNOuNSuZ6eI627+h9T+6oyXeSP6DL5z0pkacjLPxfhkutMKFAX9SM/a7dUlFwSRgnC6NXTzAvINWh/tmpvPaBi1kyL4OmuMZRQaxhEf6lA+9fSViP5g+wjem6WtRfp2vwWtx4Dd3xQLXy3qDw948qVt6jg7By1qPTwtjYAQJBANpvvIshtXteBKTfsltQD47FZcg9HOTFkYEZby4UE3t6Zftt3X1bbo5OAO/9jqpHPDI+cIYW66NBBhTIXiHbrAECQQDZk5srp7MnTzwcwLdOQvvtb0Dch1vdKuqGHWCM7Z0T7CMyTxiGdoeHr+WTQ+B9uJxkyNAqqjo6FrPBAZyWZ5rrAkEAucC5MgupW86Y3mgIMRSFFmEQ69XkYzsLQCCT5jhWVPPCE6za5EZDXqpAq9UQZAcNzqBAahbFrV+XP0cgnWREAQJBALFnBRJnPlBC7sSS7eNGApvqJnypcWG36FlKArtl0rm3xEr06w5X/tHHveyBX72ilQIoKnNfMPLEJ/SrF74a49kCQG4H/+D/cqvzUZz6JVJ1VI6Oedi+/m3SW0dh8pL0a8VUgkaUXevpyrc2YCmWa1tSGotePgDHZwacwhQSsHI+WCQ=";
    private static final int HEADER_LENGTH = 128;

    /** Every upload the collector got, in order: its decoded JSON ({content, base}). */
    private final List<JsonObject> reports = new ArrayList<>();

    public CoreApi(StubServer server) {
        // GET /api/token/check?token=...: 200 with {login, uid} for a token the passport issued,
        // 401 otherwise.
        server.route("/api/token/check", request -> {
            String user = server.user(request);
            if (user == null) {
                return StubServer.error(401, "token expired");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("login", user);
            data.put("uid", uid(user));
            return StubServer.ok(data);
        });

        // POST /alc/: one report upload (RSA-wrapped DES key, then the deflated DES-encrypted JSON);
        // answered with HTTP 200 and kept. GET /alc/ lists what was kept.
        server.route("/alc/", request -> {
            synchronized (reports) {
                if ("POST".equals(request.method)) {
                    reports.add(decode(request.body));
                    return StubServer.ok(null);
                }
                return StubServer.ok(new ArrayList<>(reports));
            }
        });

        // GET /page/live?title=...: the activity page a push opens in LiveActivity.
        server.route("/page/live", request -> {
            String title = request.param("title") == null ? "活动" : request.param("title");
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>精彩活动进行中，追漫更新不错过。</p></body></html>";
        });
    }

    private static int uid(String user) {
        try {
            return Integer.parseInt(user);
        } catch (NumberFormatException e) {
            return Math.abs(user.hashCode());
        }
    }

    /** The upload's JSON, or {"undecodable": <base64 of the body>} when it isn't one. */
    static JsonObject decode(byte[] body) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, key);
            byte[] desKey = rsa.doFinal(Arrays.copyOfRange(body, 0, HEADER_LENGTH));
            byte[] encrypted = new InflaterInputStream(
                    new ByteArrayInputStream(body, HEADER_LENGTH, body.length - HEADER_LENGTH)).readAllBytes();
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey)));
            return new JsonParser().parse(new String(des.doFinal(encrypted), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            JsonObject raw = new JsonObject();
            raw.addProperty("undecodable", Base64.getEncoder().encodeToString(body));
            return raw;
        }
    }
}
