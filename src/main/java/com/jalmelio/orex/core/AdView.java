/*
 * Ad contract built on a View: it returns its View, takes a tracker and two event listeners, and
 * loads.
 */
package com.jalmelio.orex.core;

import android.view.View;

public interface AdView {
	View getView();

	void setTracker(AdTracker tracker);

	void load();

	void setActionListener(EventHandler listener);

	void setSubActionListener(EventHandler listener);

}
