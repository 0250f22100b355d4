/*
 * Supplies an empty implementation of every GoldListenerlv2 callback, so a caller can subclass it
 * and override only the load, exposure, click or video events it needs while the rest do nothing.
 */
package com.jalmelio.orex.open;

import java.util.List;

public class AbstractGoldListenerlv2 implements GoldListenerlv2 {

    @Override
    public void onAdExposed(GoldNativelv2 ad) {
    }

    @Override
    public void onAdClicked(GoldNativelv2 ad) {
    }

    @Override
    public void goldLoaded(List<GoldNativelv2> ad) {
    }

    @Override
    public void loadFail(XError error) {
    }

    @Override
    public void onVideoPause(GoldNativelv2 ad) {
    }

    @Override
    public void onVideoStart(GoldNativelv2 ad) {
    }

    @Override
    public void onVideoComplete(GoldNativelv2 ad) {
    }

    @Override
    public void onVideoError(GoldNativelv2 ad, XError error) {
    }
}
