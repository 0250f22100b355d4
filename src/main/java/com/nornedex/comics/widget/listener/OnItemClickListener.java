/*
 * Callback that reports which list position the user clicked.
 */
package com.nornedex.comics.widget.listener;

public interface OnItemClickListener {
	public void onItemClick(int position);
}
