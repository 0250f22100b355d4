/*
 * Maps AdEvent codes to GoldListenerlv2 calls: 51 exposed, 50 clicked, 54 pause, 55 start, 56
 * complete, and 57 video error with the event's error. Null events and codes with no case are
 * ignored. Each call casts event.target to GoldNativelv2, so a target of another type throws
 * ClassCastException, while a null target is passed on as null.
 */
package com.jalmelio.orex.core;

import com.jalmelio.orex.open.GoldListenerlv2;
import com.jalmelio.orex.open.GoldNativelv2;

public class GoldNativeEventHandler implements EventHandler {

	GoldListenerlv2 listener;

	public GoldNativeEventHandler(GoldListenerlv2 listener) {
		this.listener = listener;
	}

	@Override
	public void dispatch(AdEvent event) {
		if (event != null) {
			switch (event.code) {
			case 51:
				// ad exposed
				if (listener != null) {
					listener.onAdExposed((GoldNativelv2) event.target);
				}
				break;
			case 50:
				// ad click
				if (listener != null) {
					listener.onAdClicked((GoldNativelv2) event.target);
				}
				break;
			case 54:
				if (listener != null) {
					listener.onVideoPause((GoldNativelv2) event.target);
				}
				break;
			case 55:
				if (listener != null) {
					listener.onVideoStart((GoldNativelv2) event.target);
				}
				break;
			case 56:
				if (listener != null) {
					listener.onVideoComplete((GoldNativelv2) event.target);
				}
				break;
			case 57:
				if (listener != null) {
					listener.onVideoError((GoldNativelv2) event.target,
							event.error);
				}
				break;
			}
		}
	}
}
