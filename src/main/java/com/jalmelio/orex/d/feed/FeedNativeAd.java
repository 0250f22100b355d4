package com.jalmelio.orex.d.feed;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.jalmelio.orex.core.AdEvent;
import com.jalmelio.orex.core.AdModel;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.orig.GoldAdContainer;

import java.util.Collections;
import java.util.List;

/**
 * A platform 6 (TT) feed ad as a GoldNativelv2: a large image with icon, title and description.
 * Once bound, its show and clicks are tracked and reported to the listener as 51 and 50.
 */
public class FeedNativeAd extends AdTracker implements GoldNativelv2 {
    // 封面类型: a large image (3 would be a media view)
    static final int POSTER_LARGE_IMAGE = 1;

    final TTFeedAd ad;

    public FeedNativeAd(AdModel model, TTFeedAd ad) {
        super(model);
        this.ad = ad;
    }

    @Override
    public void bindAdView(final GoldAdContainer container) {
        ad.registerViewForInteraction(container, container, new TTFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTFeedAd feedAd) {
                onClicked(container);
                if (listener != null) {
                    listener.dispatch(new AdEvent().setCode(50).setTarget(FeedNativeAd.this));
                }
            }

            @Override
            public void onAdShow(TTFeedAd feedAd) {
                expose(container);
                if (listener != null) {
                    listener.dispatch(new AdEvent().setCode(51).setTarget(FeedNativeAd.this));
                }
            }
        });
    }

    @Override
    public String getIcon() {
        return ad.getIconUrl();
    }

    @Override
    public String getMark() {
        return ad.getAdLogoUrl();
    }

    @Override
    public String getDesc() {
        return ad.getDescription();
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getMainCover() {
        return ad.getImageUrl();
    }

    @Override
    public List<String> getCovers() {
        return Collections.singletonList(ad.getImageUrl());
    }

    @Override
    public int getInfoType() {
        return 0;
    }

    @Override
    public int getPosterType() {
        return POSTER_LARGE_IMAGE;
    }

    /** The feed ad installs no app: no status and no download progress. */
    @Override
    public int getAppStatus() {
        return 0;
    }

    @Override
    public int getDlProgress() {
        return 0;
    }

    @Override
    public View getMediaView() {
        return null;
    }
}
