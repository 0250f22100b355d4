/*
 * Replacement for the statistics collector of com.jalmelio.sdk.statistics (StatisticsConfig's event and
 * model URLs: /collect/ and the debug /collect/v1/). It decodes each upload and keeps it in memory so
 * tests can read back what the app reported: CollectApi.of(server).events / .uploads / .models.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectApi {

    /** One received event: its id, params, the time the app recorded it, and the upload's query params. */
    public static class Event {
        public String id;
        public Map<String, String> params;
        public long time;
        public String appid;
        public String key;
        public String rom;
    }

    private static final Map<StubServer, CollectApi> APIS = new ConcurrentHashMap<>();

    /** Every event received, in arrival order. */
    public final List<Event> events = new CopyOnWriteArrayList<>();
    /** The events of each event upload (one list per request). */
    public final List<List<Event>> uploads = new CopyOnWriteArrayList<>();
    /** The JSON of each module log received. */
    public final List<JsonObject> models = new CopyOnWriteArrayList<>();

    private final StubServer server;

    public CollectApi(StubServer server) {
        this.server = server;
        APIS.put(server, this);
        server.route("/collect/", this::collect);
        server.route("/collect/v1/", this::collect);
    }

    /** The collector of a running server. */
    public static CollectApi of(StubServer server) {
        return APIS.get(server);
    }

    /** Event ids received, in order. */
    public List<String> eventIds() {
        List<String> ids = new ArrayList<>();
        for (Event event : events) ids.add(event.id);
        return ids;
    }

    /**
     * Event uploads: query type=event, body = UTF-8 JSON {"appkey","rom","events":[{id,params,time}]}.
     * Module logs: form field data = the module's JSON.
     */
    private Object collect(StubServer.Request request) {
        if (request.param("appid") == null || request.param("appid").isEmpty()) {
            throw new IllegalArgumentException("appid missing");
        }
        if ("event".equals(request.param("type"))) {
            JsonObject body = server.gson.fromJson(new String(request.body, StandardCharsets.UTF_8), JsonObject.class);
            JsonArray array = body.getAsJsonArray("events");
            List<Event> batch = new ArrayList<>();
            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();
                Event event = new Event();
                event.id = item.get("id").getAsString();
                event.params = server.gson.fromJson(item.get("params"), new TypeToken<Map<String, String>>() {}.getType());
                event.time = item.get("time").getAsLong();
                event.appid = request.param("appid");
                event.key = request.param("key");
                event.rom = body.has("rom") ? body.get("rom").getAsString() : null;
                batch.add(event);
            }
            uploads.add(batch);
            events.addAll(batch);
            return StubServer.ok(batch.size());
        }
        String data = request.param("data");
        if (data == null) {
            throw new IllegalArgumentException("neither events nor module data");
        }
        models.add(server.gson.fromJson(data, JsonObject.class));
        return StubServer.ok(null);
    }
}
