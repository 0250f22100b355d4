/*
 * Maps AdEvent codes 30–37 to ModActionListener calls: 31 exposed, 30 clicked, 32 render success,
 * 33 render fail, 34 pause, 35 start, 36 complete, and 37 video error with the event's error. Each
 * call casts event.target to GoldMod, so a target of another type throws ClassCastException. Null
 * events and other codes are ignored.
 */
package com.jalmelio.orex.core;

import com.jalmelio.orex.open.GoldMod;
import com.jalmelio.orex.open.ModActionListener;

public class ModEventHandler implements EventHandler {

	ModActionListener listener;

	public ModEventHandler(ModActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void dispatch(AdEvent event) {
		if (event != null) {
			switch (event.code) {
			case 31:
				// ad exposed
				if (listener != null) {
					listener.onAdExposed((GoldMod) event.target);
				}
				break;
			case 30:
				// ad click
				if (listener != null) {
					listener.onAdClicked((GoldMod) event.target);
				}
				break;
			case 33:
				if (listener != null) {
					listener.onRenderFail((GoldMod) event.target);
				}
				break;
			case 32:
				if (listener != null) {
					listener.onRenderSuccess((GoldMod) event.target);
				}
				break;
			case 34:
				if (listener != null) {
					listener.onVideoPause((GoldMod) event.target);
				}
				break;
			case 35:
				if (listener != null) {
					listener.onVideoStart((GoldMod) event.target);
				}
				break;
			case 36:
				if (listener != null) {
					listener.onVideoComplete((GoldMod) event.target);
				}
				break;
			case 37:
				if (listener != null) {
					// Only this case and no other passes the event's error along with the target.
					listener.onVideoError((GoldMod) event.target, event.error);
				}
				break;
			}
		}
	}

}
