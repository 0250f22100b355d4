/*
 * Maps AdEvent codes to SplashActionListener calls: 13 clicked, 10 presented, 11 failed, 12
 * dismissed. Null events and other codes are ignored.
 */
package com.jalmelio.orex.core;

import com.jalmelio.orex.open.SplashActionListener;

public class SplashEventHandler implements EventHandler {

	SplashActionListener listener;

	public SplashEventHandler(SplashActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void dispatch(AdEvent event) {
		if (event != null) {
			switch (event.code) {
			case 13:// splash click
				if (listener != null) {
					listener.onClicked();
				}
				break;
			case 10:
				// splash present
				if (listener != null) {
					listener.onPresented();
				}
				break;
			case 11:
				// failed
				if (listener != null) {
					// Unless the sender set an error, this is the default code-100 AdError from
					// AdEvent.
					listener.onFailed(event.error);
				}
				break;
			case 12:
				// dismiss
				if (listener != null) {
					listener.onDismiss();
				}
				break;

			}
		}
	}

}
