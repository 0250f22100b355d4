/*
 * Replacement server, the "mine" part: the comic API's user profile (info, nickname and gender
 * update, avatar upload and the avatar image served back), the feedback endpoint, and the daily
 * sign-in H5 page of the third party ("懒人科技") that LrqdSignActivity loads.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class UserApi {

    /** Larger avatars are refused with code 403, which the app shows as "too large". */
    public static final int MAX_AVATAR_BYTES = 2 * 1024 * 1024;
    /** The app's Config.getLanrenAppsecert(): the sign-in page checks the URL's sign with it. */
    static final String LANREN_APP_SECRET = "YOUR_LANREN_APP_SECRET";
    /** The signed keys, in the sorted order the app's TreeMap gives them. */
    private static final String[] LANREN_SIGNED = {"appKey", "idfa", "imei", "nickName", "sex", "time", "userId"};

    public static class Profile {
        public long userId;
        public String nickname;
        public int gender;
        public byte[] avatar;
        public int avatarVersion;
    }

    public static class Feedback {
        public String userId;
        public String content;
        public String contact;
        public String version;
        public byte[] log;
    }

    private final StubServer server;
    /** passport user id -> profile, made with defaults on the user's first request. */
    public final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    public final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();

    public UserApi(StubServer server) {
        this.server = server;
        server.route("/api/user/info", this::info);
        server.route("/api/user/update", this::update);
        server.route("/api/user/avatar", this::uploadAvatar);
        server.route("/img/avatar", this::avatarImage);
        server.route("/api/feedback", this::feedback);
        server.route("/lrqd", this::signInPage);
    }

    private Profile profile(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) {
            return null;
        }
        return profiles.computeIfAbsent(user, id -> {
            Profile p = new Profile();
            // The app reads userId as a number; a passport id that is not one gets the next free number.
            p.userId = id.matches("\\d{1,18}") ? Long.parseLong(id) : 10000 + profiles.size() + 1;
            p.nickname = "漫画迷" + p.userId;
            return p;
        });
    }

    private Object info(StubServer.Request request) {
        Profile p = profile(request);
        if (p == null) {
            return StubServer.error(401, "未登录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", p.userId);
        data.put("nickname", p.nickname);
        data.put("gender", p.gender);
        data.put("avatar", p.avatar == null ? "" : server.url() + "/img/avatar?user=" + p.userId + "&v=" + p.avatarVersion);
        return StubServer.ok(data);
    }

    /** Changes the nickname or the gender, whichever parameter is present. */
    private Object update(StubServer.Request request) {
        Profile p = profile(request);
        if (p == null) {
            return StubServer.error(401, "未登录");
        }
        String nickname = request.param("nickname");
        if (nickname != null) {
            if (nickname.trim().isEmpty()) {
                return StubServer.error(400, "昵称不能为空");
            }
            p.nickname = nickname;
            return StubServer.ok(true);
        }
        int gender = request.intParam("gender", -1);
        if (gender != 1 && gender != 2) {
            return StubServer.error(400, "性别无效");
        }
        p.gender = gender;
        return StubServer.ok(true);
    }

    /** Multipart part "avatar" (image/jpeg). */
    private Object uploadAvatar(StubServer.Request request) {
        Profile p = profile(request);
        if (p == null) {
            return StubServer.error(401, "未登录");
        }
        byte[] image = part(request, "avatar");
        if (image == null || image.length == 0) {
            return StubServer.error(400, "没有图片");
        }
        if (image.length > MAX_AVATAR_BYTES) {
            return StubServer.error(403, "图片过大");
        }
        p.avatar = image;
        p.avatarVersion++;
        return StubServer.ok(true);
    }

    private Object avatarImage(StubServer.Request request) {
        String user = request.param("user");
        for (Profile p : profiles.values()) {
            if (String.valueOf(p.userId).equals(user) && p.avatar != null) {
                return p.avatar;
            }
        }
        return StubServer.error(404, "没有头像");
    }

    /** content, contact, version in the query; the debug log zip as multipart part "log" when sent. */
    private Object feedback(StubServer.Request request) {
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return StubServer.error(400, "反馈内容不能为空");
        }
        Feedback f = new Feedback();
        f.userId = server.user(request);
        f.content = content;
        f.contact = request.param("contact");
        f.version = request.param("version");
        f.log = part(request, "log");
        feedbacks.add(f);
        return StubServer.ok(true);
    }

    /**
     * The sign-in page. It checks the sign (MD5 of key+value in key order, then the secret), and
     * talks to the app through its bridge: window.app (or window.jalmelio) .login() when logged
     * out; the app calls back notifyLoginSuccess() once the login is done.
     */
    private Object signInPage(StubServer.Request request) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String key : LANREN_SIGNED) {
            text.append(key).append(request.params.getOrDefault(key, ""));
        }
        boolean valid = md5(text + LANREN_APP_SECRET).equals(request.param("sign"));
        boolean logged = valid && !"0".equals(request.param("userId"));
        String status = !valid ? "签名校验失败" : logged ? "你好，" + escape(request.param("nickName")) + "，今天还没有签到" : "登录后即可签到领红包";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>签到领红包</title>"
                + "<style>body{font-family:sans-serif;text-align:center;padding:24px;color:#333}"
                + "button{font-size:16px;padding:10px 32px;border:0;border-radius:4px;background:#ff6a5c;color:#fff}</style>"
                + "</head><body><h2>每日签到领红包</h2><p id=\"status\">" + status + "</p>"
                + "<button id=\"action\" onclick=\"act()\"" + (valid ? "" : " disabled") + ">" + (logged ? "签到" : "登录") + "</button>"
                + "<script>var logged=" + logged + ";"
                + "function bridge(){return window.app||window.jalmelio;}"
                + "function act(){if(!logged){bridge().login();return;}"
                + "document.getElementById('status').innerText='签到成功，获得红包1个';"
                + "document.getElementById('action').disabled=true;}"
                + "function notifyLoginSuccess(){logged=true;"
                + "document.getElementById('status').innerText='登录成功，点击签到';"
                + "document.getElementById('action').innerText='签到';}"
                + "</script></body></html>";
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The bytes of one part of a multipart/form-data body, found by its field name, or null. */
    static byte[] part(StubServer.Request request, String name) {
        String type = request.headers.get("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "");
        // ISO-8859-1 maps every byte to one char and back, so binary parts survive the split.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String section : body.split(Pattern.quote("--" + boundary))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !section.substring(0, headerEnd).contains("name=\"" + name + "\"")) {
                continue;
            }
            String content = section.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }
}
