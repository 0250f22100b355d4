// Stand-in for the ByteDance (Pangle/TT) ad SDK's TTAdNative: the splash ad request and its
// listener. Callbacks come on the main thread.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);
}
