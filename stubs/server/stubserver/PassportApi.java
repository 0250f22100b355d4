/*
 * The passport API of com.jalmelio.account (JalmelioAccountService, ThirdPartyAccountService):
 * phone users with password, SMS codes per phone and scene, tokens in StubServer.tokens, sign-in
 * with a QQ / WeChat / Weibo access token, and the product list seeded under "passport".
 * Business errors travel as HTTP 200 with a code other than 200.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

public class PassportApi {

    private static final String[] TYPES = {"qq", "wechat", "weibo"};

    /** user id -> {"id","phone","password"} plus "qq"/"wechat"/"weibo": the bound third-party access token. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** "phone/scene" -> the last SMS code sent. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final StubServer server;

    public PassportApi(StubServer server) {
        this.server = server;
        server.route("/api/token/login", r -> {
            JsonObject user = byField("phone", r.param("username"));
            if (user == null) return StubServer.error(4002, "手机号未注册");
            if (!user.get("password").getAsString().equals(r.param("password"))) return StubServer.error(4003, "密码错误");
            return token(user);
        });
        server.route("/api/account/register", r -> {
            String phone = r.param("username"), password = r.param("password");
            if (byField("phone", phone) != null) return StubServer.error(4005, "手机号已注册");
            if (badPassword(password)) return StubServer.error(4007, "密码必须为8-20位字符");
            if (!checkCode(phone, "register", r.param("code"))) return StubServer.error(4004, "验证码错误");
            JsonObject user = newUser();
            user.addProperty("phone", phone);
            user.addProperty("password", password);
            return token(user);
        });
        server.route("/api/token/refresh", r -> {
            String id = server.user(r);
            if (id == null) return StubServer.error(4001, "登录已失效，请重新登录");
            server.tokens.remove(r.param("token"));
            return token(users.get(id));
        });
        server.route("/api/verifycode/sms", r -> {
            String phone = r.param("phone"), scene = r.param("scene");
            if (phone == null || !phone.matches("^1[3-9][0-9]{9}$")) return StubServer.error(4006, "无效的手机号");
            boolean registered = byField("phone", phone) != null;
            if (registered && ("register".equals(scene) || "bind".equals(scene))) return StubServer.error(4005, "手机号已注册");
            if (!registered && "repwd".equals(scene)) return StubServer.error(4002, "手机号未注册");
            // No text message is sent. The six-digit code is only kept here, replacing any earlier
            // code for the same phone and scene, and a test reads it through smsCode.
            codes.put(phone + "/" + scene, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
            return StubServer.ok(true);
        });
        server.route("/api/account/password/reset", r -> {
            JsonObject user = byField("phone", r.param("phone"));
            if (user == null) return StubServer.error(4002, "手机号未注册");
            if (badPassword(r.param("password"))) return StubServer.error(4007, "密码必须为8-20位字符");
            if (!checkCode(r.param("phone"), "repwd", r.param("code"))) return StubServer.error(4004, "验证码错误");
            user.addProperty("password", r.param("password"));
            return StubServer.ok(true);
        });
        server.route("/api/account/password", r -> withPassword(r, r.param("old_password"), user -> {
            if (badPassword(r.param("new_password"))) return StubServer.error(4007, "密码必须为8-20位字符");
            user.addProperty("password", r.param("new_password"));
            return StubServer.ok(true);
        }));
        server.route("/api/account/password/verify", r -> withPassword(r, r.param("password"), user -> StubServer.ok(true)));
        server.route("/api/account/phone", r -> {
            String id = server.user(r), password = r.param("password");
            if (id == null) return StubServer.error(4001, "登录已失效，请重新登录");
            JsonObject user = users.get(id);
            // A user from a third-party sign-in has no password yet: the one given becomes theirs.
            if (user.has("password") && !user.get("password").getAsString().equals(password)) return StubServer.error(4003, "密码错误");
            if (badPassword(password)) return StubServer.error(4007, "密码必须为8-20位字符");
            if (byField("phone", r.param("phone")) != null) return StubServer.error(4005, "手机号已注册");
            if (!checkCode(r.param("phone"), "bind", r.param("code"))) return StubServer.error(4004, "验证码错误");
            user.addProperty("phone", r.param("phone"));
            user.addProperty("password", password);
            return StubServer.ok(true);
        });
        server.route("/api/account/info", r -> {
            String id = server.user(r);
            if (id == null) return StubServer.error(4001, "登录已失效，请重新登录");
            JsonObject user = users.get(id);
            Map<String, Object> info = new HashMap<>();
            Map<String, Boolean> bind = new HashMap<>();
            for (String type : TYPES) bind.put(type, user.has(type));
            info.put("id", id);
            info.put("phone", user.has("phone") ? user.get("phone").getAsString() : null);
            info.put("bind", bind);
            return StubServer.ok(info);
        });
        server.route("/api/products", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement product : server.data.getAsJsonObject("passport").getAsJsonArray("products")) {
                // The asking app is not offered to itself.
                if (!product.getAsJsonObject().get("package").getAsString().equals(r.param("package"))) list.add(product);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            return StubServer.ok(data);
        });
        server.route("/api/token/oauth", r -> {
            String type = oauthType(r), accessToken = r.param("access_token");
            // Nothing is checked with QQ, WeChat or Weibo. Any non-empty access token is taken as
            // it is, and the token string itself identifies the third-party account in byField.
            if (type == null || accessToken == null || accessToken.isEmpty()) return StubServer.error(4008, "授权失败");
            JsonObject user = byField(type, accessToken);
            if (user == null) {
                // First sign-in with this third-party account: it becomes a new user.
                user = newUser();
                user.addProperty(type, accessToken);
            }
            return token(user);
        });
        server.route("/api/account/oauth", r -> {
            String id = server.user(r), type = oauthType(r), accessToken = r.param("access_token");
            if (id == null) return StubServer.error(4001, "登录已失效，请重新登录");
            if (type == null) return StubServer.error(4008, "授权失败");
            if (accessToken == null) {
                users.get(id).remove(type);
                return StubServer.ok(true);
            }
            JsonObject owner = byField(type, accessToken);
            if (owner != null && !owner.get("id").getAsString().equals(id)) return StubServer.error(4009, "该帐号已绑定其他用户");
            users.get(id).addProperty(type, accessToken);
            return StubServer.ok(true);
        });
    }

    /** The last SMS code sent to a phone for a scene (register, bind, repwd, other), or null. */
    public String smsCode(String phone, String scene) {
        return codes.get(phone + "/" + scene);
    }

    private JsonObject newUser() {
        JsonObject user = new JsonObject();
        String id = String.valueOf(nextId.getAndIncrement());
        user.addProperty("id", id);
        users.put(id, user);
        return user;
    }

    private Map<String, Object> token(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(token, user.get("id").getAsString());
        Map<String, Object> data = new HashMap<>();
        data.put("token", token);
        return StubServer.ok(data);
    }

    private JsonObject byField(String field, String value) {
        if (value == null) return null;
        for (JsonObject user : users.values()) {
            if (user.has(field) && user.get(field).getAsString().equals(value)) return user;
        }
        return null;
    }

    private boolean checkCode(String phone, String scene, String code) {
        // A code is good for one use.
        return code != null && codes.remove(phone + "/" + scene, code);
    }

    private static boolean badPassword(String password) {
        return password == null || password.length() < 8 || password.length() > 20;
    }

    private static String oauthType(StubServer.Request r) {
        for (String type : TYPES) if (type.equals(r.param("type"))) return type;
        return null;
    }

    private interface UserAction {
        Object run(JsonObject user);
    }

    /** Runs the action for the token's user when the password is that user's. */
    private Object withPassword(StubServer.Request r, String password, UserAction action) {
        String id = server.user(r);
        if (id == null) return StubServer.error(4001, "登录已失效，请重新登录");
        JsonObject user = users.get(id);
        if (!user.has("password") || !user.get("password").getAsString().equals(password)) return StubServer.error(4003, "密码错误");
        return action.run(user);
    }
}
