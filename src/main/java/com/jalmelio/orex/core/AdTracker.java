/*
 * Wraps an AdModel and reports view interactions for it. expose and each on* method build a
 * ViewInfo from the given View and pack it with the model into a TrackEvent labelled "show",
 * "click", "download", "install" or "play". They then pass that event and the view's Context to
 * the reporter. A null view makes any of them do nothing.
 */
package com.jalmelio.orex.core;

import android.content.Context;
import android.view.View;

import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.track.DefaultEventSender;
import com.jalmelio.orex.core.track.EventSender;
import com.jalmelio.orex.core.track.TrackEvent;
import com.jalmelio.orex.core.track.ViewInfo;
import com.jalmelio.orex.core.track.ViewInfoImpl;

public class AdTracker implements ContextInitializer {
	public AdModel model;
	public EventHandler listener;
	/**
	 * Public and replaceable, and each method checks it for null, so setting it to null stops all
	 * sends.
	 */
	public EventSender reporter;
	/**
	 * Limits expose to one report for each tracker instance.
	 */
	boolean reported = false;

	public AdTracker(AdModel model) {
		this.model = model;
		reporter = new DefaultEventSender();
	}

	public void setListener(EventHandler listener) {
		this.listener = listener;
	}

	public void expose(View view) {
		if (view != null && !reported) {
			AppUtils.log("ENTITY on expose =========================>");
			ViewInfo info = new ViewInfoImpl();
			info.setView(view);
			TrackEvent e = new TrackEvent("show", info, model);
			// The flag is set before sending, so a send that throws is not tried again on later
			// expose calls.
			reported = true;
			if (reporter != null) {
				reporter.send(view.getContext(), e);
			}
		}
	}

	/**
	 * No once-only guard here, so every click is reported.
	 */
	public void onClicked(View view) {
		if (view != null) {
			AppUtils.log("ENTITY on click =========================>");
			ViewInfo info = new ViewInfoImpl();
			info.setView(view);
			TrackEvent e = new TrackEvent("click", info, model);
			if (reporter != null) {
				reporter.send(view.getContext(), e);
			}
		}
	}

	public void onDownload(View view) {
		if (view != null) {
			AppUtils.log("ENTITY on download =========================>");
			ViewInfo info = new ViewInfoImpl();
			info.setView(view);
			TrackEvent e = new TrackEvent("download", info, model);
			if (reporter != null) {
				reporter.send(view.getContext(), e);
			}
		}
	}

	public void onInstall(View view) {
		if (view != null) {
			AppUtils.log("ENTITY on install =========================>");
			ViewInfo info = new ViewInfoImpl();
			info.setView(view);
			TrackEvent e = new TrackEvent("install", info, model);
			if (reporter != null) {
				reporter.send(view.getContext(), e);
			}
		}
	}

	public void onPlay(View view) {
		if (view != null) {
			AppUtils.log("ENTITY on play =========================>");
			ViewInfo info = new ViewInfoImpl();
			info.setView(view);
			TrackEvent e = new TrackEvent("play", info, model);
			if (reporter != null) {
				reporter.send(view.getContext(), e);
			}
		}
	}

	@Override
	public void init(Context context) {
		
	}
}
