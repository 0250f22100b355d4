// Stand-in for the ByteDance (Pangle/TT) ad SDK's splash ad: a plain placeholder (a coloured block
// with the word 广告 and a 跳过 skip control). It reports onAdShow once it is on screen, onAdClicked
// when tapped, onAdSkip when 跳过 is tapped, and onAdTimeOver after SHOW_MILLIS of showing.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

class PlaceholderSplashAd implements TTSplashAd {
    static final long SHOW_MILLIS = 3000;
    // The placeholder leads nowhere when tapped.
    static final int INTERACTION_NONE = 0;

    final FrameLayout view;
    AdInteractionListener listener;
    boolean shown;
    boolean ended;

    final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            if (!shown && listener != null) {
                shown = true;
                listener.onAdShow(view, INTERACTION_NONE);
                view.postDelayed(timeOverTask, SHOW_MILLIS);
            }
        }
    };

    final Runnable timeOverTask = new Runnable() {
        @Override
        public void run() {
            if (!ended && listener != null) {
                ended = true;
                listener.onAdTimeOver();
            }
        }
    };

    PlaceholderSplashAd(Context context) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0xFF, 0x8A, 0x3D));

        TextView word = new TextView(context);
        word.setText("广告");
        word.setTextColor(Color.WHITE);
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        view.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        skip.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        skip.setPadding(pad * 2, pad, pad * 2, pad);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(pad, pad * 3, pad, pad);
        view.addView(skip, skipParams);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, INTERACTION_NONE);
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.removeCallbacks(timeOverTask);
                if (!ended && listener != null) {
                    ended = true;
                    listener.onAdSkip();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Posted, so a listener set right after the view is added is already in place.
                view.post(showTask);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                view.removeCallbacks(showTask);
                view.removeCallbacks(timeOverTask);
            }
        });
    }

    @Override
    public View getSplashView() {
        return view;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        // The placeholder installs no app, so there is no download to report.
    }
}
