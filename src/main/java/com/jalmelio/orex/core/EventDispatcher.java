package com.jalmelio.orex.core;

/**
 * Same shape as ActionDispatcher: start, stop, and adding and removing EventHandler listeners.
 */
public interface EventDispatcher {
	void start();

	void stop();

	void addListener(EventHandler handler);

	void removeListener(EventHandler handler);

}
