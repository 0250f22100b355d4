package com.jalmelio.orex.core.track;

import android.view.View;

/**
 * Takes the view's size and screen position at the moment setView is called.
 */
public class ViewInfoImpl implements ViewInfo {
	int x;
	int y;
	int width;
	int height;
	boolean shown;

	@Override
	public void setView(View view) {
		if (view == null) {
			return;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		x = location[0];
		y = location[1];
		width = view.getWidth();
		height = view.getHeight();
		shown = view.isShown();
	}

	@Override
	public String toString() {
		return width + "x" + height + "@" + x + "," + y + (shown ? " shown" : " hidden");
	}
}
