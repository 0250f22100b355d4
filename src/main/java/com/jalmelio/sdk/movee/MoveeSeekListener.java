/*
 * Receives seek-complete callbacks from the media player and ignores them, so a finished seek
 * causes no action.
 */
package com.jalmelio.sdk.movee;

import android.media.MediaPlayer;

class MoveeSeekListener  implements MediaPlayer.OnSeekCompleteListener {
	final MoveeMediaPlayer player;
	
	MoveeSeekListener(MoveeMediaPlayer player){
		this.player = player;
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}
}
