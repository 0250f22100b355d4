// Stand-in for the ByteDance (Pangle/TT) ad SDK's feed ad: a plain placeholder with a fixed title
// and description, whose icon, image and ad mark are one-colour images from the "comics.server"
// setting's media route. It reports onAdShow once, when its container is first on screen, and
// onAdClicked on each tap.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import com.jalmelio.Config;

class PlaceholderFeedAd implements TTFeedAd {
    static final String IMAGE_URL = "http://creative.example/img/cover.png";

    final int imageWidth;
    final int imageHeight;
    boolean shown;

    PlaceholderFeedAd(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    static String image(int w, int h, String color) {
        return Config.server(IMAGE_URL) + "?w=" + w + "&h=" + h + "&color=" + color;
    }

    @Override
    public String getTitle() {
        return "占位广告";
    }

    @Override
    public String getDescription() {
        return "一条示例广告，点开无去处";
    }

    @Override
    public String getIconUrl() {
        return image(72, 72, "ff8a3d");
    }

    @Override
    public String getImageUrl() {
        return image(imageWidth, imageHeight, "3f7fbf");
    }

    @Override
    public String getAdLogoUrl() {
        return image(48, 28, "000000");
    }

    @Override
    public void registerViewForInteraction(final ViewGroup container, View clickView, final AdInteractionListener listener) {
        final Runnable showTask = new Runnable() {
            @Override
            public void run() {
                if (!shown && container.isShown()) {
                    shown = true;
                    listener.onAdShow(PlaceholderFeedAd.this);
                }
            }
        };
        if (container.isAttachedToWindow()) {
            container.post(showTask);
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                container.post(showTask);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                container.removeCallbacks(showTask);
            }
        });
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, PlaceholderFeedAd.this);
            }
        });
    }
}
