/*
 * Replacement server, discover part (stand-in for the comic API's discover endpoints): the
 * recommend page with its banners and sections, a section's whole list, the category tabs and a
 * category's comics with the sort / serial-finished / free-paid filters, the rankings, and search
 * with suggestions and hot words. Comics come from the seed "comics"; sections, banners, category
 * tabs, hot words and the page size from the seed "discover". Everything is read from server.data
 * on each request, so changes to it show at once. Every URL and cover sent is server.url() + path.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class DiscoverApi {

    /** A comic updated within this many seconds of the newest update counts as new. */
    private static final long NEW_WINDOW_SECONDS = 3 * 24 * 3600;
    private static final int MAX_SUGGESTIONS = 10;

    private final StubServer server;

    public DiscoverApi(StubServer server) {
        this.server = server;
        server.route("/api/recommend", request -> StubServer.ok(recommend()));
        server.route("/api/recommend/whole", this::whole);
        server.route("/api/category/tabs", request -> StubServer.ok(discover().getAsJsonArray("categories")));
        server.route("/api/category/comics", this::category);
        server.route("/api/rank", this::rank);
        server.route("/api/search", this::search);
        server.route("/api/search/suggestion", this::suggestion);
        server.route("/api/search/hot", request -> StubServer.ok(hotWords()));
        server.route("/page/discover/event", request ->
                "<html><head><title>新年活动</title></head><body><h1>新年活动</h1><p>活动期间追漫免费看。</p></body></html>");
    }

    private JsonObject discover() {
        return server.data.getAsJsonObject("discover");
    }

    private List<JsonObject> comics(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("comics")) {
            if (filter.test(element.getAsJsonObject())) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    /** "hot" sorts by popularity, anything else by last update; both newest/most first. */
    private static Comparator<JsonObject> order(String sort) {
        String field = "hot".equals(sort) ? "hot" : "mtime";
        return Comparator.comparingLong((JsonObject c) -> c.get(field).getAsLong()).reversed();
    }

    private String absolute(String path) {
        return path == null || path.isEmpty() ? "" : server.url() + path;
    }

    /** A seed comic in the client's Comic shape; newest is the latest update of all comics. */
    private Map<String, Object> comic(JsonObject c, long newest) {
        JsonArray chapters = c.getAsJsonArray("chapters");
        JsonObject author = c.getAsJsonObject("author");
        Map<String, Object> comic = new LinkedHashMap<>();
        comic.put("id", c.get("id").getAsString());
        comic.put("title", c.get("title").getAsString());
        comic.put("category", c.get("category").getAsString());
        comic.put("source", c.get("source").getAsString());
        comic.put("cover", absolute(c.get("cover").getAsString()));
        comic.put("lastComicDesc", chapters.size() == 0 ? ""
                : "更新至" + chapters.get(chapters.size() - 1).getAsJsonObject().get("title").getAsString());
        comic.put("subNum", String.valueOf(c.get("hot").getAsLong()));
        comic.put("isNew", c.get("mtime").getAsLong() > newest - NEW_WINDOW_SECONDS);
        comic.put("mtime", c.get("mtime").getAsLong());
        comic.put("resid", c.get("resid").getAsInt());
        Map<String, Object> writer = new LinkedHashMap<>();
        writer.put("uid", author.get("uid").getAsString());
        writer.put("nickname", author.get("nickname").getAsString());
        writer.put("avatar_url", absolute(author.get("avatar_url").getAsString()));
        comic.put("author", writer);
        // Nothing read yet: the client fills the history url as the user reads.
        Map<String, Object> history = new LinkedHashMap<>();
        history.put("url", "");
        history.put("title", "");
        history.put("time", 0);
        comic.put("history", history);
        // The reader opens a comic's chapters from these; the catalogue's are not copied into it.
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : chapters) {
            Map<String, Object> chapter = new LinkedHashMap<>();
            chapter.put("title", e.getAsJsonObject().get("title").getAsString());
            chapter.put("url", absolute(e.getAsJsonObject().get("url").getAsString()));
            list.add(chapter);
        }
        comic.put("chapters", list);
        comic.put("comicUrl", list.isEmpty() ? "" : list.get(0).get("url"));
        return comic;
    }

    private List<Map<String, Object>> comicList(List<JsonObject> seeds) {
        long newest = 0;
        for (JsonObject seed : comics(c -> true)) {
            newest = Math.max(newest, seed.get("mtime").getAsLong());
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject seed : seeds) {
            list.add(comic(seed, newest));
        }
        return list;
    }

    /** The comics of a section, best first; its "end" narrows them to that end_status. */
    private List<JsonObject> sectionComics(JsonObject section) {
        List<JsonObject> list = comics(c -> !section.has("end")
                || c.get("end_status").getAsInt() == section.get("end").getAsInt());
        list.sort(order(section.get("sort").getAsString()));
        return list;
    }

    private Map<String, Object> recommend() {
        List<Object> sections = new ArrayList<>();
        for (JsonElement element : discover().getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject();
            List<JsonObject> list = sectionComics(section);
            boolean whole = !section.has("whole") || section.get("whole").getAsBoolean();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("title", section.get("title").getAsString());
            data.put("icon", absolute(section.get("icon").getAsString()));
            data.put("hasMore", whole ? server.url() + "/api/recommend/whole?section=" + section.get("key").getAsString() : "");
            data.put("mode", section.get("mode").getAsString());
            data.put("list", comicList(list.subList(0, Math.min(list.size(), section.get("size").getAsInt()))));
            sections.add(data);
        }
        List<Object> banners = new ArrayList<>();
        JsonArray seeds = discover().getAsJsonArray("banners");
        for (int i = 0; i < seeds.size(); i++) {
            JsonObject seed = seeds.get(i).getAsJsonObject();
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("cover", absolute(seed.get("cover").getAsString()));
            banner.put("title", seed.get("title").getAsString());
            banner.put("type", seed.get("type").getAsString());
            banner.put("index", i);
            if (seed.has("channel")) {
                banner.put("channel", seed.get("channel").getAsInt());
            }
            if (seed.has("targetUrl")) {
                banner.put("targetUrl", absolute(seed.get("targetUrl").getAsString()));
            }
            if (seed.has("comicId")) {
                String id = seed.get("comicId").getAsString();
                List<Map<String, Object>> comic = comicList(comics(c -> c.get("id").getAsString().equals(id)));
                if (!comic.isEmpty()) {
                    banner.put("data", comic.get(0));
                }
            }
            banners.add(banner);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tuijian", sections);
        data.put("banner", banners);
        return data;
    }

    /** The whole list of one section (all comics by popularity without one), in one page. */
    private Object whole(StubServer.Request request) {
        String key = request.param("section");
        if (key == null || key.isEmpty()) {
            List<JsonObject> all = comics(c -> true);
            all.sort(order("hot"));
            return StubServer.ok(comicList(all));
        }
        for (JsonElement element : discover().getAsJsonArray("sections")) {
            if (key.equals(element.getAsJsonObject().get("key").getAsString())) {
                return StubServer.ok(comicList(sectionComics(element.getAsJsonObject())));
            }
        }
        return StubServer.error(404, "no such section: " + key);
    }

    /**
     * One category's comics. sort "hot" or by update; end "1" finished, "2" serialising; charge
     * "true" free, "false" paid (the seed's charge marks a paid comic); empty means either.
     */
    private Object category(StubServer.Request request) {
        int id = request.intParam("categoryId", -1);
        boolean known = false;
        for (JsonElement element : discover().getAsJsonArray("categories")) {
            known |= element.getAsJsonObject().get("id").getAsInt() == id;
        }
        if (!known) {
            return StubServer.error(404, "no such category: " + request.param("categoryId"));
        }
        String end = request.params.getOrDefault("end", "");
        String charge = request.params.getOrDefault("charge", "");
        List<JsonObject> list = comics(c -> {
            boolean finished = c.get("end_status").getAsInt() == 1;
            boolean paid = c.get("charge").getAsBoolean();
            return c.get("categoryId").getAsInt() == id
                    && (!"1".equals(end) || finished) && (!"2".equals(end) || !finished)
                    && (!"true".equals(charge) || !paid) && (!"false".equals(charge) || paid);
        });
        list.sort(order(request.param("sort")));
        return StubServer.ok(page(list, request, "/api/category/comics?"));
    }

    private Object rank(StubServer.Request request) {
        int rankId = request.intParam("rankId", -1);
        List<JsonObject> list = comics(c -> {
            for (JsonElement id : c.getAsJsonArray("rankIds")) {
                if (id.getAsInt() == rankId) {
                    return true;
                }
            }
            return false;
        });
        if (list.isEmpty()) {
            return StubServer.error(404, "no such rank: " + request.param("rankId"));
        }
        list.sort(order("hot"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", comicList(list));
        data.put("meta", meta(list.size(), list.size(), 1, ""));
        return StubServer.ok(data);
    }

    private static boolean contains(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** Comics whose title, author, category or source holds the keyword; next pages carry it. */
    private Object search(StubServer.Request request) {
        String keyword = request.params.getOrDefault("keyword", "").trim();
        List<JsonObject> list = keyword.isEmpty() ? new ArrayList<>() : comics(c ->
                contains(c.get("title").getAsString(), keyword)
                        || contains(c.getAsJsonObject("author").get("nickname").getAsString(), keyword)
                        || contains(c.get("category").getAsString(), keyword)
                        || contains(c.get("source").getAsString(), keyword));
        list.sort(order("hot"));
        String next = "/api/search?keyword=" + URLEncoder.encode(keyword, StandardCharsets.UTF_8) + "&";
        return StubServer.ok(page(list, request, next));
    }

    /** Titles that start with the keyword, then titles that hold it elsewhere. */
    private Object suggestion(StubServer.Request request) {
        String keyword = request.params.getOrDefault("keyword", "").trim();
        Set<String> words = new LinkedHashSet<>();
        if (!keyword.isEmpty()) {
            List<JsonObject> all = comics(c -> true);
            all.sort(order("hot"));
            for (JsonObject c : all) {
                String title = c.get("title").getAsString();
                if (title.toLowerCase(Locale.ROOT).startsWith(keyword.toLowerCase(Locale.ROOT))) {
                    words.add(title);
                }
            }
            for (JsonObject c : all) {
                String title = c.get("title").getAsString();
                if (contains(title, keyword)) {
                    words.add(title);
                }
            }
        }
        List<String> list = new ArrayList<>(words);
        return StubServer.ok(list.subList(0, Math.min(list.size(), MAX_SUGGESTIONS)));
    }

    private Map<String, Object> hotWords() {
        List<Object> list = new ArrayList<>();
        for (JsonElement word : discover().getAsJsonArray("hotWords")) {
            Map<String, Object> keyWord = new LinkedHashMap<>();
            keyWord.put("word", word.getAsString());
            list.add(keyWord);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    /**
     * The requested page ("page", from 1) of list; meta.next is nextBase + "page=N" while more
     * follow, and empty on the last page.
     */
    private Map<String, Object> page(List<JsonObject> list, StubServer.Request request, String nextBase) {
        int limit = discover().get("pageSize").getAsInt();
        int page = Math.max(1, request.intParam("page", 1));
        int from = Math.min(list.size(), (page - 1) * limit);
        int to = Math.min(list.size(), from + limit);
        String next = to < list.size() ? server.url() + nextBase + "page=" + (page + 1) : "";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", comicList(list.subList(from, to)));
        data.put("meta", meta(list.size(), limit, page, next));
        return data;
    }

    private static Map<String, Object> meta(int total, int limit, int page, String next) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("total", total);
        meta.put("limit", limit);
        meta.put("page", page);
        meta.put("pages", limit == 0 ? 0 : (total + limit - 1) / limit);
        meta.put("next", next);
        return meta;
    }
}
