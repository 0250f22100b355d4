package com.jalmelio.orex.common.lifecycle;

import android.view.View;

/**
 * Tells whether a view is really seen: registered, screen on, the view visible and its window
 * visible. Each time all of them become true the listener hears onShown, with firstShow true only
 * the first time.
 */
public class ViewLifecycleHelper {

    public interface CardLifecycleListener {
        void onShown(boolean firstShow);
    }

    View view;
    CardLifecycleListener listener;
    boolean registered;
    boolean screenOn = true;
    boolean visible;
    boolean windowVisible;
    boolean shown;
    boolean everShown;

    public ViewLifecycleHelper(View view, CardLifecycleListener listener) {
        this.view = view;
        this.listener = listener;
    }

    /**
     * Starts watching from the view's present state.
     */
    public void register() {
        registered = true;
        visible = view.getVisibility() == View.VISIBLE;
        windowVisible = view.getWindowVisibility() == View.VISIBLE;
        update();
    }

    public void unregister() {
        registered = false;
        update();
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
        update();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        update();
    }

    public void setWindowVisible(boolean windowVisible) {
        this.windowVisible = windowVisible;
        update();
    }

    private void update() {
        boolean now = registered && screenOn && visible && windowVisible;
        if (now && !shown && listener != null) {
            listener.onShown(!everShown);
            everShown = true;
        }
        shown = now;
    }
}
