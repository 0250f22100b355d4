/*
 * Replacement for the ad tracker that modload's report info points at (StatReporter pings each
 * "get>>URL" / "post>>URL" of an event such as "install"; the ad backend is not in the tree, so
 * the path is ours): GET /adtrack?event=…&pkg=… is recorded and answered with an empty body.
 * orex's tracker (core.track.DefaultEventSender) sends its events here too:
 * GET /adtrack?event=show|click|download|install|play&pid=…&aid=….
 * Tests read the pings back with AdTrackApi.of(server).pings.
 */
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdTrackApi {

    private static final Map<StubServer, AdTrackApi> APIS = new ConcurrentHashMap<>();

    /** Every ping received, in arrival order (method, params, headers such as user-agent). */
    public final List<StubServer.Request> pings = new CopyOnWriteArrayList<>();

    public AdTrackApi(StubServer server) {
        APIS.put(server, this);
        server.route("/adtrack", request -> {
            pings.add(request);
            return "";
        });
    }

    /** The tracker of a running server. */
    public static AdTrackApi of(StubServer server) {
        return APIS.get(server);
    }
}
