package com.jalmelio.orex.core.track;

import android.view.View;

/**
 * Where an ad view was on screen when a tracking event happened.
 */
public interface ViewInfo {
	void setView(View view);
}
