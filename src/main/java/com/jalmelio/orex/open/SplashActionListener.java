package com.jalmelio.orex.open;

/**
 * Splash ad events, as SplashEventHandler forwards them (codes 10 to 13).
 */
public interface SplashActionListener {
    void onPresented();

    void onFailed(XError error);

    void onDismiss();

    void onClicked();
}
