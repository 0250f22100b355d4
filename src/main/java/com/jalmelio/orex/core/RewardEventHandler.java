/*
 * Maps AdEvent codes to RewardActionListener calls: 40 loaded, 41 failed, 44 exposed, 45 clicked,
 * 46 error, 47 closed, 48 rewards. Null events and other codes are ignored, and a null listener
 * makes each case do nothing.
 */
package com.jalmelio.orex.core;

import com.jalmelio.orex.open.RewardActionListener;

public class RewardEventHandler implements EventHandler {

	RewardActionListener listener;

	public RewardEventHandler(RewardActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void dispatch(AdEvent event) {
		if (event != null) {
			switch (event.code) {
			case 45:// click
				if (listener != null) {
					listener.onAdClicked();
				}
				break;
			case 44:
				// reward present
				if (listener != null) {
					listener.onAdExposed();
				}
				break;
			case 41:
				if (listener != null) {
					// Passes on the event's own error, unlike code 46 below.
					listener.onAdFailed(event.error);
				}
				break;
			case 46:
				// video play error
				if (listener != null) {
					// Ignores event.error and builds a fresh error each time, so the listener
					// always gets code 103 with this message.
					listener.onAdError(new AdError(103, "VIDEO PLAY ERROR !"));
				}
				break;
			case 47:
				// close
				if (listener != null) {
					listener.onAdClosed();
				}
				break;
			case 48:
				// rewards
				if (listener != null) {
					listener.onRewards();
				}
				break;
			case 40:
				// loaded
				if (listener != null) {
					listener.onAdLoaded();
				}
				break;
			}
		}
	}

}
