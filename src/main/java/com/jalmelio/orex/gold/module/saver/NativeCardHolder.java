/*
 * Base ad card layout that ties an ad tracker to view lifecycle tracking and image-load callbacks.
 * Every constructor creates a ViewLifecycleHelper and the default click listener. setTracker
 * stores the ad and starts the helper, and window, screen and visibility changes reach the helper
 * as booleans. When the helper reports the view on top with an ad set, the ad is exposed and the
 * helper stopped. A successful image load dispatches event code 20 to the action listener.
 */
package com.jalmelio.orex.gold.module.saver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalmelio.orex.core.AdEvent;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.core.AdView;
import com.jalmelio.orex.core.BannerEventHandler;
import com.jalmelio.orex.core.EventHandler;
import com.jalmelio.orex.ad.base.ViewLifecycleHelper;
import com.jalmelio.orex.gold.module.banner.controller.BannerController;
import com.jalmelio.sdk.imageloader.RecyclingImageView;

public class NativeCardHolder extends RelativeLayout implements ViewLifecycleHelper.CardLifecycleListener, AdView, RecyclingImageView.ImageLoadListener {
	/**
	 * Public so that the click listeners in this package can reach the ad and the event handler.
	 */
	public AdTracker ad;
	public EventHandler actionListener;
	public ViewLifecycleHelper windowStateHelper;

	public NativeCardHolder(Context context) {
		super(context);
		initHelper();
	}

	public NativeCardHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHelper();
	}

	public NativeCardHolder(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initHelper();
	}

	public NativeCardHolder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initHelper();
	}

	/**
	 * Runs from each constructor, before any layout inflation, so a subclass can replace the click
	 * listener afterwards, as BatteryLargeCard does.
	 */
	public void initHelper(){
		this.windowStateHelper = new ViewLifecycleHelper(this, this);
		this.setOnClickListener(new CardHolderClickListener(this));
	}

	public int getType() {
		return 0;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setTracker(AdTracker tracker) {
		this.ad = tracker;
		if (windowStateHelper != null){
			windowStateHelper.start();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Tracking stops on detach and starts again only through a new setTracker call.
		if (windowStateHelper != null){
			windowStateHelper.stop();
		}
	}

	public void sendLoadAction() {
		if (actionListener != null) {
			actionListener.dispatch(new AdEvent().setCode(20));
		}
	}

	@Override
	public void load() {

	}

	@Override
	public void setActionListener(EventHandler listener) {
		this.actionListener = listener;
	}

	/**
	 * The sub-handler is attached only when the action listener is a BannerController and the
	 * sub-listener a BannerEventHandler; in every other case the call does nothing.
	 */
	@Override
	public void setSubActionListener(EventHandler subListener) {
		if ((this.actionListener != null) && (this.actionListener instanceof BannerController) && (subListener instanceof BannerEventHandler)) {
			((BannerController) this.actionListener).attachSubHandler((BannerEventHandler) subListener);
		}
	}

	@Override
	public void loadSuccess() {
		sendLoadAction();
	}

	@Override
	public void loadFail() {

	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// SCREEN_STATE_ON maps to true and any other state to false.
		if (windowStateHelper != null)
			windowStateHelper.onScreenStateChanged(screenState == View.SCREEN_STATE_ON);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (windowStateHelper != null)
			windowStateHelper.onVisibilityChanged(visibility == View.VISIBLE);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (windowStateHelper != null)
			windowStateHelper.onWindowVisibilityChanged(visibility == View.VISIBLE);
	}

	@Override
	public void onViewOnTopChanged(boolean isViewOnTop) {
		// The ad is exposed only while an ad is set, and the helper is then stopped until
		// setTracker starts it again.
		if (isViewOnTop && ad != null){
			ad.expose(this);
			if (windowStateHelper != null){
				windowStateHelper.stop();
			}
		}
	}
}
