package com.jalmelio.orex.core;

/**
 * Callback that receives an AdEvent; the handlers shown here switch on its numeric code.
 */
public interface EventHandler {
	void dispatch(AdEvent event);
}
