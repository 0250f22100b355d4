/*
 * WebChromeClient that passes page progress, title and favicon to the TitleBar and handles HTML5
 * fullscreen video. onShowCustomView moves the player frame into rootContainer, hides contentView
 * and sets fullscreen window flags. onHideCustomView, also reached through exitFullscreen,
 * reverses these steps and tells the WebView the custom view is gone. The fullscreen field pairs
 * the two, so a hide without a matching show does nothing.
 */
package com.jalmelio.orex.gold.module.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * True only between a FrameLayout onShowCustomView and the matching hide.
     */
    private boolean fullscreen;
    /**
     * The normal browser layout, made invisible while a video is fullscreen.
     */
    private View contentView;
    private FrameLayout fullscreenContainer;
    Context context;
    /**
     * Holds the fullscreen frame and is visible only while fullscreen.
     */
    private ViewGroup rootContainer;
    private CustomViewCallback customViewCallback;
    TitleBar titleBar;
    private WebView webView;

    public VideoChromeClient(Context context, TitleBar titleBar, View contentView, ViewGroup rootContainer, WebView webView) {
        this.context = context;
        this.titleBar = titleBar;
        this.contentView = contentView;
        this.rootContainer = rootContainer;
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (titleBar != null) {
            titleBar.updateProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleBar != null) {
            // The page title becomes the address bar's display text.
            titleBar.setDisplayUrl(title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (titleBar != null) {
            titleBar.setFavicon(icon);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Custom views that are not FrameLayouts are ignored, leaving fullscreen false and the
        // callback unstored.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout)view;
            View focusedChild = frameLayout.getFocusedChild();
            this.fullscreen = true;
            this.fullscreenContainer = frameLayout;
            this.customViewCallback = callback;
            this.contentView.setVisibility(View.INVISIBLE);
            // -1 is MATCH_PARENT, so the frame fills the container in both directions.
            this.rootContainer.addView(this.fullscreenContainer, new ViewGroup.LayoutParams(-1, -1));
            this.rootContainer.setVisibility(View.VISIBLE);
            // The frame's focused child picks the branch: a VideoView gets this class as its
            // player listener, and a SurfaceView with JavaScript enabled gets an ended hook
            // injected into the page.
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView)focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else if (this.webView != null && this.webView.getSettings().getJavaScriptEnabled() && focusedChild instanceof SurfaceView) {
                // Hooks the end of an HTML5 video so the page can report it.
                String injection = "javascript:var _ytrp_html5_video_last";
                injection = injection + ";var _ytrp_html5_video = document.getElementsByTagName(\'video\')[0]";
                injection = injection + ";if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                injection = injection + "_ytrp_html5_video_last = _ytrp_html5_video";
                injection = injection + ";function _ytrp_html5_video_ended() {";
                injection = injection + "_VideoEnabledWebView.notifyVideoEnd();";
                injection = injection + "}";
                injection = injection + "_ytrp_html5_video.addEventListener(\'ended\', _ytrp_html5_video_ended);";
                injection = injection + "}";
                // Loading a javascript: URL runs the script in the current page; the script skips
                // adding a listener when the first video element is the one it hooked before.
                this.webView.loadUrl(injection);
            }

            // Applied only after the frame is attached, and only inside the FrameLayout branch.
            this.setFullscreenFlags(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (this.fullscreen) {
            this.rootContainer.setVisibility(View.INVISIBLE);
            this.rootContainer.removeView(this.fullscreenContainer);
            this.contentView.setVisibility(View.VISIBLE);
            // The flag is cleared first so a re-entrant onHideCustomView from the callback does nothing.
            this.fullscreen = false;
            if (this.customViewCallback != null) {
                this.customViewCallback.onCustomViewHidden();
            }

            // Cleared so the next show starts fresh and the old frame and callback are not held.
            this.fullscreenContainer = null;
            this.customViewCallback = null;
            this.setFullscreenFlags(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // An empty full-size frame is shown while a video loads.
        FrameLayout frameLayout = new FrameLayout(this.context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return frameLayout;
    }

    /**
     * Returns true only when it actually closed fullscreen, so the caller can treat the event as
     * handled.
     */
    public boolean exitFullscreen() {
        boolean next = false;
        if (this.fullscreen) {
            this.onHideCustomView();
            next = true;
        }
        return next;
    }

    /**
     * Needs context to be an Activity; any exception, including a failed cast, is swallowed, so
     * the window change then does nothing.
     */
    private void setFullscreenFlags(boolean enable) {
        try {
            if (enable) {
                WindowManager.LayoutParams attributes = ((Activity)this.context).getWindow().getAttributes();
                // FLAG_KEEP_SCREEN_ON keeps the display awake during playback; the else branch
                // clears both flags again.
                attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attributes.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                ((Activity)this.context).getWindow().setAttributes(attributes);
                // 1 is SYSTEM_UI_FLAG_LOW_PROFILE, which dims the system bars on API 14 and later;
                // 0 in the else branch restores them.
                if (Build.VERSION.SDK_INT >= 14) {
                    ((Activity)this.context).getWindow().getDecorView().setSystemUiVisibility(1);
                }
            } else {
                WindowManager.LayoutParams attributes = ((Activity)this.context).getWindow().getAttributes();
                attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attributes.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                ((Activity)this.context).getWindow().setAttributes(attributes);
                if (Build.VERSION.SDK_INT >= 14) {
                    ((Activity)this.context).getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }
        } catch (Exception e) {
        }
    }
}
