/*
 * Unchanging record of one tracked ad event: its name, view snapshot and ad model, stamped with
 * wall-clock milliseconds when constructed.
 */
package com.jalmelio.orex.core.track;

import com.jalmelio.orex.core.AdModel;

/**
 * One tracking event ("show", "click", "download", "install", "play") of one ad.
 */
public class TrackEvent {
	public final String name;
	public final ViewInfo info;
	public final AdModel model;
	public final long time;

	public TrackEvent(String name, ViewInfo info, AdModel model) {
		this.name = name;
		this.info = info;
		this.model = model;
		this.time = System.currentTimeMillis();
	}

	@Override
	public String toString() {
		// Null-safe on model, so an event without an AdModel prints pid=null aid=null.
		return name + " pid=" + (model == null ? null : model.pid) + " aid=" + (model == null ? null : model.aid)
				+ " view=" + info + " time=" + time;
	}
}
