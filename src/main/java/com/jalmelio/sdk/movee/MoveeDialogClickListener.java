/*
 * Dispatches state 1002 to the ad video player for any button of the dialog, since the button
 * index is ignored.
 */
package com.jalmelio.sdk.movee;

import android.content.DialogInterface;

class MoveeDialogClickListener implements DialogInterface.OnClickListener {
	final MoveeAdVideoPlayer player;
	
	MoveeDialogClickListener(MoveeAdVideoPlayer player){
		this.player = player;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		player.dispatchState(1002);
	}
}
