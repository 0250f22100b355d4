/*
 * Lifecycle with start and stop, plus adding and removing EventHandler listeners.
 */
package com.jalmelio.orex.core;

public interface ActionDispatcher {
	void start();

	void stop();

	void addListener(EventHandler handler);

	void removeListener(EventHandler handler);

}
