/*
 * Flips mute on the ad player's underlying player when one exists, and stores the muted state that
 * setMuted returns rather than the one requested. The sound button icon is then swapped to match
 * that stored state.
 */
package com.jalmelio.sdk.movee;

import android.view.View;

class MoveeToggleClickListener implements View.OnClickListener {
	final MoveeAdVideoPlayer player;
	
	MoveeToggleClickListener(MoveeAdVideoPlayer player){
		this.player = player;
	}
	
	@Override
	public void onClick(View v) {
		if(player.player != null){
			player.muted = player.player.setMuted(!player.muted);
			if(player.muted){
				player.soundButton.setImageDrawable(player.soundOffDrawable);
			}else{
				player.soundButton.setImageDrawable(player.soundOnDrawable);
			}
		}
	}
}
