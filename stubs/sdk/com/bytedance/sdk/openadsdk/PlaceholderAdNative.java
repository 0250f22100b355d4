// Stand-in for the ByteDance (Pangle/TT) ad SDK's ad loader: every splash request is filled with a
// local placeholder ad, every feed request with one placeholder feed ad. Before TTAdSdk.init, or
// without a code id, it answers onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;

class PlaceholderAdNative implements TTAdNative {
    static final int ERROR_NOT_INIT = 4000;
    static final int ERROR_NO_CODE_ID = 4001;

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());

    PlaceholderAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
        // The placeholder is made locally and at once, so the answer always comes before the timeout.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.isInitialized()) {
                    listener.onError(ERROR_NOT_INIT, "TTAdSdk is not initialized");
                } else if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, "no code id in the ad slot");
                } else {
                    listener.onSplashAdLoad(new PlaceholderSplashAd(context));
                }
            }
        });
    }

    @Override
    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.isInitialized()) {
                    listener.onError(ERROR_NOT_INIT, "TTAdSdk is not initialized");
                } else if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, "no code id in the ad slot");
                } else {
                    // The image comes in the size the slot accepts.
                    listener.onFeedAdLoad(Collections.<TTFeedAd>singletonList(
                            new PlaceholderFeedAd(adSlot.imageWidth, adSlot.imageHeight)));
                }
            }
        });
    }
}
