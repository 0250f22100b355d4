/*
 * Extends WebView to report scroll deltas to an optional callback set through
 * setOnScrollChangedCallback. Each constructor calls applyMotionFix. On API levels 14 to 18, that
 * uses reflection to reach the motion service inside the WebView's provider and core, and replaces
 * its handler and update task. The first three constructors also switch to a hardware layer; the
 * two four-argument constructors do not.
 */
package com.jalmelio.orex.orig.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 监听滑动的webview
 */
public class ObservableWebView extends WebView {
    /**
     * Null unless set; while null, scroll changes are not reported.
     */
    private OnScrollChangedCallback scrollCallback;

    public ObservableWebView(final Context context) {
        super(context);

        applyMotionFix();

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public ObservableWebView(final Context speechRecognitionWebView, final AttributeSet attrs) {
        super(speechRecognitionWebView, attrs);
        applyMotionFix();

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        applyMotionFix();

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Unlike the first three constructors, this one and the next leave the layer type unchanged.
     */
    public ObservableWebView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        applyMotionFix();
    }

    public ObservableWebView(final Context context, final AttributeSet attrs, final int defStyle, final boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        applyMotionFix();
    }

    @Override
    protected void onScrollChanged(final int newX, final int newY, final int oldX, final int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        if (scrollCallback != null) {
            // Reports the change since the last scroll rather than the position: scrolling from y
            // 100 to y 140 gives dy 40.
            scrollCallback.onScrolled(newX - oldX, newY - oldY);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        scrollCallback = onScrollChangedCallback;
    }

    /**
     * 代码补丁
     */
    private void applyMotionFix() {
        // Runs only from ICE_CREAM_SANDWICH through JELLY_BEAN_MR2 inclusive, that is, API 14 to
        // 18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            hookMotionService();
        }
    }

    /**
     * 替换DeviceMotionService的Handler和更新任务
     */
    private void hookMotionService() {
        // Follows mProvider to mWebViewCore, then getDeviceMotionService. If any member is
        // missing, the catch prints the stack trace and construction goes on. If mUpdateRunnable
        // alone is missing, the handler has already been replaced.
        try {
            Object cproviderWeb;
            Field providerField;
            providerField = WebView.class.getDeclaredField("mProvider");
            providerField.setAccessible(true);
            cproviderWeb = providerField.get(ObservableWebView.this);
            providerField = cproviderWeb.getClass().getDeclaredField("mWebViewCore");
            providerField.setAccessible(true);
            Object webCoreObj = providerField.get(cproviderWeb);
            // 得到DeviceMotionService
            Method sComputeHorizontalOrientationMethod = webCoreObj.getClass().getDeclaredMethod("getDeviceMotionService");
            sComputeHorizontalOrientationMethod.setAccessible(true);
            Object deviceMotionServiceObj = sComputeHorizontalOrientationMethod.invoke(webCoreObj);
            Field handlerField = deviceMotionServiceObj.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            // The new Handler binds to the Looper of the thread building the view. On a thread
            // with no Looper it throws, and the catch above handles that.
            Object objHandler = new Handler();
            handlerField.set(deviceMotionServiceObj, objHandler);
            Field runnableField = deviceMotionServiceObj.getClass().getDeclaredField("mUpdateRunnable");
            runnableField.setAccessible(true);
            // The service's update task becomes a WebViewScrollRunnable, whose run does nothing.
            runnableField.set(deviceMotionServiceObj, new WebViewScrollRunnable(ObservableWebView.this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 滑动回调
     */
    public interface OnScrollChangedCallback {
        public void onScrolled(int dx, int dy);
    }

}
