package com.nornedex.comics.widget.rx;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listeners that let through only the first click of a burst: further clicks on the same
 * view within the window are dropped.
 */
public class PreventMultiClickUtils {
    private static final long DEFAULT_WINDOW_MS = 500;

    public static void preventRepeatedClick(View view, View.OnClickListener listener) {
        preventRepeatedClick(view, listener, DEFAULT_WINDOW_MS);
    }

    public static void preventRepeatedClick(View view, final View.OnClickListener listener, final long windowMs) {
        view.setOnClickListener(new View.OnClickListener() {
            private long mLastClick = -1;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (mLastClick >= 0 && now - mLastClick < windowMs) {
                    return;
                }
                mLastClick = now;
                listener.onClick(v);
            }
        });
    }
}
