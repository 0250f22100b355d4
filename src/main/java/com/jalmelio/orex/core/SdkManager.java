package com.jalmelio.orex.core;

import android.content.Context;

import com.jalmelio.orex.tt.AdSdkManager;

/**
 * Holds the ad library's context and config, and starts the ad platforms (platform 6, the TT SDK)
 * once, from GoldMine.init in the application's onCreate.
 */
public class SdkManager {
	private static final SdkManager instance = new SdkManager();

	Context context;
	// A default config until init, so logging settings can be read at any time.
	SdkConfig config = new SdkConfig();
	boolean debug;

	public static SdkManager getInstance() {
		return instance;
	}

	public void init(Context context, SdkConfig config) {
		this.context = context.getApplicationContext();
		this.config = config;
		// The app is registered with the platform under its package name and label.
		AdSdkManager.init(this.context, this.context.getPackageName(),
				this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()).toString());
	}

	public void setDebug() {
		debug = true;
	}

	public boolean isDebug() {
		return debug;
	}

	public SdkConfig getConfig() {
		return config;
	}

	public Context getContext() {
		return context;
	}
}
