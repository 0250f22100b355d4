/*
 * Pull-to-refresh header that switches between an arrow image, a progress spinner and a status
 * text to show the refresh state. The three child views are looked up once in onFinishInflate. It
 * must therefore be inflated from a layout that holds those ids before any state method runs, and
 * onInit is applied right then. Each public state method sets whether the image or the spinner is
 * visible and which text shows.
 */
package com.nornedex.comics.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornedex.comics.R;

/**
 * 下拉刷新 头部
 */
public class RefreshHeaderView extends LinearLayout {

    private Context mContext;
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private TextView mStatusText;
    private RotateAnimation mRotateAnimation;

    /**
     * Status texts meaning pull to refresh, release to refresh, and refreshing.
     */
    private String mTextInit = "下拉刷新";
    private String mTextCanRefreshing = "松开刷新";
    private String mTextRefreshing = "正在刷新";

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = (ImageView) findViewById(R.id.comics_refresh_imageView);
        mProgressBar = (ProgressBar) findViewById(R.id.comics_refresh_progress);
        mStatusText = (TextView) findViewById(R.id.comics_refresh_statusText);
        onInit();
    }

    public void onInit() {
        mImageView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mStatusText.setText(mTextInit);
        mImageView.setImageResource(R.drawable.comic_pull_refresh_down);
    }

    /**
     * Unlike onInit this keeps the current image, so after onCanRefreshing the up arrow remains
     * while the user drags back.
     */
    public void onBeingDragged() {
        mImageView.clearAnimation();
        mImageView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mStatusText.setText(mTextInit);
    }

    public void onCanRefreshing() {
        mImageView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mStatusText.setText(mTextCanRefreshing);
        mImageView.setImageResource(R.drawable.comic_pull_refresh_up);
    }

    public void onRefreshing() {
        mImageView.clearAnimation();
        mImageView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mStatusText.setText(mTextRefreshing);
    }

    /**
     * Hides both image and spinner so only the given text shows; any exception, such as from views
     * not yet found, is silently ignored.
     */
    public void onMessage(String msg) {
        try {
            mImageView.clearAnimation();
            mImageView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mStatusText.setText(msg);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the same spinner and refreshing text as onRefreshing.
     */
    public void hideInit() {
        mImageView.clearAnimation();
        mImageView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mStatusText.setText(mTextRefreshing);
    }
}
