package com.jalmelio.orex.core.track;

import android.content.Context;

import com.jalmelio.orex.common.utils.AppUtils;

/**
 * The tree names no tracking server, so the default sender writes each event to the library's log.
 */
public class DefaultEventSender implements EventSender {

	@Override
	public void send(Context context, TrackEvent event) {
		if (event != null) {
			AppUtils.log("TRACK " + event);
		}
	}
}
