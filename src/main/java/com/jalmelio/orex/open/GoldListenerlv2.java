package com.jalmelio.orex.open;

import java.util.List;

/**
 * Native ad events: the load result from GoldFactory, and the per-ad events GoldNativeEventHandler
 * forwards (codes 50, 51, 54 to 57).
 */
public interface GoldListenerlv2 {
    void onAdExposed(GoldNativelv2 ad);

    void onAdClicked(GoldNativelv2 ad);

    void goldLoaded(List<GoldNativelv2> ad);

    void loadFail(XError error);

    void onVideoPause(GoldNativelv2 ad);

    void onVideoStart(GoldNativelv2 ad);

    void onVideoComplete(GoldNativelv2 ad);

    void onVideoError(GoldNativelv2 ad, XError error);
}
