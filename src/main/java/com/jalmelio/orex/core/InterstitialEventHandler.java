/*
 * Maps AdEvent codes to InterActionListener calls: 60 shown, 61 clicked, 62 failed with the
 * event's error, 63 dismissed, 64 loaded. Null events and other codes are dropped, and a null
 * listener makes each case do nothing.
 */
package com.jalmelio.orex.core;

import com.jalmelio.orex.open.InterActionListener;

public class InterstitialEventHandler implements EventHandler {

	InterActionListener listener;

	public InterstitialEventHandler(InterActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void dispatch(AdEvent event) {
		if (event != null) {
			switch (event.code) {
			case 60:// show
				if (listener != null) {
					listener.onAdShown();
				}
				break;
			case 61:
				// click
				if (listener != null) {
					listener.onAdClicked();
				}
				break;
			case 62:
				// failed
				if (listener != null) {
					// event.error is the default code-100 AdError unless the sender replaced it.
					listener.onAdFailed(event.error);
				}
				break;
			case 63:
				// close
				if (listener != null) {
					listener.onAdDismiss();
				}
				break;
			case 64:
				// load
				if (listener != null) {
					listener.onAdLoaded();
				}
				break;

			}
		}
	}

}
