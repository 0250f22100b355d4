/*
 * Turns AdEvent codes into BannerActionListener calls: 23 is clicked, 20 is presented, 21 is
 * failed with the event's error. Null events and any other code are ignored, and a null listener
 * makes each case do nothing.
 */
package com.jalmelio.orex.core;

import com.jalmelio.orex.open.BannerActionListener;

public class BannerEventHandler implements EventHandler {

	BannerActionListener listener;

	public BannerEventHandler(BannerActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void dispatch(AdEvent event) {
		if (event != null) {
			switch (event.code) {
			case 23:// banner click
				if (listener != null) {
					listener.onClicked();
				}
				break;
			case 20:
				// banner present
				if (listener != null) {
					listener.onAdPresented();
				}
				break;
			case 21:
				// failed
				if (listener != null) {
					listener.onAdFailed(event.error);
				}
				break;
			}
		}
	}

}
