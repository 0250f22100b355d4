/*
 * Gives an empty body to every ModActionListener callback, covering render results, exposure,
 * clicks, load outcome and video events, so a subclass overrides only what it uses;
 * GoldModFactory.load accepts such a subclass as its listener.
 */
package com.jalmelio.orex.open;

import java.util.List;

public class AbstractModActionListener implements ModActionListener {

    @Override
    public void onRenderFail(GoldMod mod) {
    }

    @Override
    public void onRenderSuccess(GoldMod mod) {
    }

    @Override
    public void onAdExposed(GoldMod mod) {
    }

    @Override
    public void onAdClicked(GoldMod mod) {
    }

    @Override
    public void goldLoaded(List<GoldMod> ad) {
    }

    @Override
    public void loadFail(XError error) {
    }

    @Override
    public void onVideoPause(GoldMod mod) {
    }

    @Override
    public void onVideoStart(GoldMod mod) {
    }

    @Override
    public void onVideoComplete(GoldMod mod) {
    }

    @Override
    public void onVideoError(GoldMod mod, XError error) {
    }
}
