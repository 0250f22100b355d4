/*
 * Replacement server, bookshelf and reader part (stands in for the comic API's subscribe, history and
 * catalogue endpoints and for the outside comic sites the reader shows): subscriptions per user with
 * their order, top flag and update flag; reading history per user; a comic's catalogue; and one plain
 * HTML page per seed chapter.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShelfApi {

    /**
     * Page sizes are fixed. The page method reads only the page parameter, so a client cannot ask
     * for another size.
     */
    static final int SUBSCRIBED_PAGE = 9;
    static final int HISTORY_PAGE = 6;

    private final StubServer server;
    /** Seed comics by id, in seed order. */
    private final Map<String, JsonObject> comics = new LinkedHashMap<>();
    /** user -> comic id -> subscription. */
    private final Map<String, Map<String, Subscription>> subscriptions = new HashMap<>();
    /** user -> comic id -> last read chapter; iteration order is oldest read first. */
    private final Map<String, LinkedHashMap<String, Reading>> histories = new HashMap<>();
    /** Orders subscribe and top actions; a higher number is more recent. */
    private long sequence;

    static class Subscription {
        long order;
        long top;
    }

    static class Reading {
        String url;
        String title;
        long time;
    }

    public ShelfApi(StubServer server) {
        this.server = server;
        for (JsonElement e : server.data.getAsJsonArray("comics")) {
            JsonObject comic = e.getAsJsonObject();
            comics.put(comic.get("id").getAsString(), comic);
            JsonArray chapters = comic.getAsJsonArray("chapters");
            // Seed paths look like the source site's reader pages (/kuaikan/comics/, /u17/r/, /dmzj/view/):
            // the app keeps a chapter as the reading history only on such pages (ADFilterTool.isDetailUrl).
            for (int i = 0; i < chapters.size(); i++) {
                final JsonObject chapter = chapters.get(i).getAsJsonObject();
                // Each seed chapter URL is served by this same server as a generated page of four
                // coloured blocks, in place of the outside site's reader.
                server.route(chapter.get("url").getAsString(), request -> chapterPage(comic, chapter));
            }
        }
        server.route("/api/subscribe/list", this::subscribedList);
        server.route("/api/subscribe/add", this::subscribe);
        server.route("/api/subscribe/remove", this::unsubscribe);
        server.route("/api/subscribe/state", this::subscribeState);
        server.route("/api/subscribe/remove/multi", this::unsubscribeMany);
        server.route("/api/subscribe/top", this::setTop);
        server.route("/api/history/list", this::historyList);
        server.route("/api/history/add", this::addHistory);
        server.route("/api/history/delete", this::deleteHistory);
        server.route("/api/comic/catalogue", this::catalogue);
    }

    // ---------------------------------------------------------------- subscriptions

    /** Params: lastTime (s, 0 at first); comics updated after it are marked new. Top ones first, then newest subscription first. */
    private synchronized Object subscribedList(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        long lastTime = parseLong(request.param("lastTime"));
        List<Map.Entry<String, Subscription>> entries = new ArrayList<>(subscriptionsOf(user).entrySet());
        entries.sort((a, b) -> a.getValue().top != b.getValue().top
                ? Long.compare(b.getValue().top, a.getValue().top)
                : Long.compare(b.getValue().order, a.getValue().order));
        List<Object> all = new ArrayList<>();
        for (Map.Entry<String, Subscription> entry : entries) {
            Map<String, Object> comic = comic(user, entry.getKey());
            // The seed's mtime never changes while the server runs. So whether a comic counts as
            // new depends only on the seed data and the client's lastTime.
            comic.put("isNew", comics.get(entry.getKey()).get("mtime").getAsLong() > lastTime);
            all.add(comic);
        }
        return StubServer.ok(page(server, request, all, SUBSCRIBED_PAGE));
    }

    /** Param comicId. 500 when already subscribed (the client counts that as done). */
    private synchronized Object subscribe(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        String id = request.param("comicId");
        if (!comics.containsKey(id)) return StubServer.error(404, "no such comic");
        Map<String, Subscription> subs = subscriptionsOf(user);
        if (subs.containsKey(id)) return StubServer.error(500, "already subscribed");
        Subscription sub = new Subscription();
        sub.order = ++sequence;
        subs.put(id, sub);
        return StubServer.ok(true);
    }

    private synchronized Object unsubscribe(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        if (subscriptionsOf(user).remove(request.param("comicId")) == null) return StubServer.error(404, "not subscribed");
        return StubServer.ok(true);
    }

    /** data: whether the current user follows comicId. */
    private synchronized Object subscribeState(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        return StubServer.ok(subscriptionsOf(user).containsKey(request.param("comicId")));
    }

    /** Param comicIds, a comma-separated list. */
    private synchronized Object unsubscribeMany(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        String ids = request.param("comicIds");
        if (ids == null || ids.isEmpty()) return StubServer.error(400, "no comicIds");
        for (String id : ids.split(",")) {
            subscriptionsOf(user).remove(id.trim());
        }
        return StubServer.ok(true);
    }

    /** Puts comicId first in the list, ahead of comics set on top before. */
    private synchronized Object setTop(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        Subscription sub = subscriptionsOf(user).get(request.param("comicId"));
        if (sub == null) return StubServer.error(404, "not subscribed");
        sub.top = ++sequence;
        return StubServer.ok(true);
    }

    // ---------------------------------------------------------------- history

    /** Most recently read first. */
    private synchronized Object historyList(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        List<String> ids = new ArrayList<>(historyOf(user).keySet());
        List<Object> all = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            all.add(comic(user, ids.get(i)));
        }
        return StubServer.ok(page(server, request, all, HISTORY_PAGE));
    }

    /** Params comicId, watchTime (s), chapterUrl, title (the page title). An empty chapterUrl keeps the last one. */
    private synchronized Object addHistory(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        String id = request.param("comicId");
        if (!comics.containsKey(id)) return StubServer.error(404, "no such comic");
        LinkedHashMap<String, Reading> history = historyOf(user);
        Reading reading = history.remove(id);
        if (reading == null) {
            reading = new Reading();
            reading.url = chapterUrl(comics.get(id), 0);
        }
        String url = request.param("chapterUrl");
        if (url != null && !url.isEmpty()) reading.url = url;
        reading.title = request.param("title");
        // watchTime is stored as sent. A missing or unparsable value becomes 0 through parseLong
        // rather than an error.
        reading.time = parseLong(request.param("watchTime"));
        history.put(id, reading);
        return StubServer.ok(true);
    }

    /** Param ids, comma-separated comic ids. */
    private synchronized Object deleteHistory(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        String ids = request.param("ids");
        if (ids == null || ids.isEmpty()) return StubServer.error(400, "no ids");
        for (String id : ids.split(",")) {
            historyOf(user).remove(id.trim());
        }
        return StubServer.ok(true);
    }

    // ---------------------------------------------------------------- catalogue and pages

    /** Param comicId. Chapters newest first; the client reverses them once on arrival. */
    private synchronized Object catalogue(StubServer.Request request) {
        JsonObject seed = comics.get(request.param("comicId"));
        if (seed == null) return StubServer.error(404, "no such comic");
        JsonArray seedChapters = seed.getAsJsonArray("chapters");
        List<Object> chapters = new ArrayList<>();
        for (int i = seedChapters.size() - 1; i >= 0; i--) {
            Map<String, Object> chapter = new LinkedHashMap<>();
            chapter.put("title", seedChapters.get(i).getAsJsonObject().get("title").getAsString());
            chapter.put("chapterUrl", chapterUrl(seed, i));
            chapters.add(chapter);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", seed.get("title").getAsString());
        data.put("desc", seed.get("desc").getAsString());
        // The subscriber count covers only subscriptions made on this running server, so a fresh
        // server reports 0 for every comic.
        data.put("subNum", String.valueOf(subscriberCount(seed.get("id").getAsString())));
        data.put("source", seed.get("source").getAsString());
        data.put("category", new String[]{seed.get("category").getAsString()});
        data.put("end_status", seed.get("end_status").getAsInt());
        data.put("chapters", chapters);
        return StubServer.ok(data);
    }

    private String chapterPage(JsonObject comic, JsonObject chapter) {
        String title = comic.get("title").getAsString() + " " + chapter.get("title").getAsString();
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(title).append("</title></head>")
                .append("<body style=\"margin:0;font-family:sans-serif\"><h2 style=\"text-align:center\">").append(title).append("</h2>");
        String[] colors = {"#FFCDD2", "#C8E6C9", "#BBDEFB", "#FFF9C4"};
        for (int i = 0; i < colors.length; i++) {
            html.append("<div style=\"height:480px;margin:8px;background:").append(colors[i])
                    .append(";display:flex;align-items:center;justify-content:center;font-size:32px\">")
                    .append(chapter.get("title").getAsString()).append(" · ").append(i + 1).append("</div>");
        }
        return html.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- shared

    /** A seed comic in the app's Comic form, with this user's subscription and history. */
    private Map<String, Object> comic(String user, String id) {
        JsonObject seed = comics.get(id);
        JsonArray seedChapters = seed.getAsJsonArray("chapters");
        List<Object> chapters = new ArrayList<>();
        for (int i = 0; i < seedChapters.size(); i++) {
            Map<String, Object> chapter = new LinkedHashMap<>();
            chapter.put("title", seedChapters.get(i).getAsJsonObject().get("title").getAsString());
            chapter.put("url", chapterUrl(seed, i));
            chapters.add(chapter);
        }
        Reading reading = user == null ? null : historyOf(user).get(id);
        Map<String, Object> history = new LinkedHashMap<>();
        history.put("url", reading == null ? "" : reading.url);
        history.put("title", reading == null ? "" : reading.title);
        history.put("time", reading == null ? 0 : reading.time);
        JsonObject seedAuthor = seed.getAsJsonObject("author");
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("uid", seedAuthor.get("uid").getAsString());
        author.put("nickname", seedAuthor.get("nickname").getAsString());
        // Seed paths are relative. The server's own base URL is put in front so that avatars and
        // covers load from this server.
        author.put("avatar_url", server.url() + seedAuthor.get("avatar_url").getAsString());

        Map<String, Object> comic = new LinkedHashMap<>();
        comic.put("id", id);
        comic.put("title", seed.get("title").getAsString());
        comic.put("category", seed.get("category").getAsString());
        comic.put("source", seed.get("source").getAsString());
        comic.put("cover", server.url() + seed.get("cover").getAsString());
        comic.put("lastComicDesc", "更新至" + seedChapters.get(seedChapters.size() - 1).getAsJsonObject().get("title").getAsString());
        comic.put("subNum", String.valueOf(subscriberCount(id)));
        comic.put("isContinue", reading != null);
        comic.put("isNew", false);
        comic.put("isSub", user != null && subscriptionsOf(user).containsKey(id));
        comic.put("mtime", seed.get("mtime").getAsLong());
        comic.put("resid", seed.get("resid").getAsInt());
        comic.put("comicUrl", chapterUrl(seed, 0));
        comic.put("author", author);
        comic.put("chapters", chapters);
        comic.put("history", history);
        return comic;
    }

    private String chapterUrl(JsonObject seed, int index) {
        return server.url() + seed.getAsJsonArray("chapters").get(index).getAsJsonObject().get("url").getAsString();
    }

    private int subscriberCount(String id) {
        int count = 0;
        for (Map<String, Subscription> subs : subscriptions.values()) {
            if (subs.containsKey(id)) count++;
        }
        return count;
    }

    /** {list, meta{total, limit, page, pages, start, next}}; next is the absolute URL of the next page, "" on the last. */
    static Map<String, Object> page(StubServer server, StubServer.Request request, List<Object> all, int size) {
        int page = Math.max(1, request.intParam("page", 1));
        int start = Math.min((page - 1) * size, all.size());
        int end = Math.min(start + size, all.size());
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("total", all.size());
        meta.put("limit", size);
        meta.put("page", page);
        meta.put("pages", (all.size() + size - 1) / size);
        meta.put("start", start);
        // The next-page URL carries only the page parameter, so other query parameters, such as
        // lastTime, are not repeated on it.
        meta.put("next", end < all.size() ? server.url() + request.path + "?page=" + (page + 1) : "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(all.subList(start, end)));
        data.put("meta", meta);
        return data;
    }

    private Map<String, Subscription> subscriptionsOf(String user) {
        return subscriptions.computeIfAbsent(user, u -> new HashMap<>());
    }

    private LinkedHashMap<String, Reading> historyOf(String user) {
        return histories.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
