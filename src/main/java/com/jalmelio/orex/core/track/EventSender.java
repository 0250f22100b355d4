package com.jalmelio.orex.core.track;

import android.content.Context;

/**
 * Sends a tracking event somewhere.
 */
public interface EventSender {
	void send(Context context, TrackEvent event);
}
