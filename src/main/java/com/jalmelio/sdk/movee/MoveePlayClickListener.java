/*
 * Handles a tap on the play control. Unless autoplay is forced, a missing Wi-Fi connection brings
 * up a dialog instead of dispatching state 1001. The media listener hears of the tap either way.
 */
package com.jalmelio.sdk.movee;

import android.view.View;

class MoveePlayClickListener implements View.OnClickListener {
	final MoveeAdVideoPlayer player;
	
	MoveePlayClickListener(MoveeAdVideoPlayer player){
		this.player = player;
	}
	
	@Override
	public void onClick(View v) {
		if(!player.forceAutoPlay && !player.isWifiConnected(v.getContext())){
			player.showWifiDialog();
		}else{
			player.dispatchState(1001);
		}	
		if(player.mediaListener != null){
			player.mediaListener.onMediaPlayClicked();
		}
	}
}
