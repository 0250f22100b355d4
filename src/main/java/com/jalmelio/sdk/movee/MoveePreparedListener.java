/*
 * Forwards the media player's prepared callback as operation 2, which starts playback at once and
 * marks the wrapper as playing.
 */
package com.jalmelio.sdk.movee;

import android.media.MediaPlayer;

class MoveePreparedListener implements MediaPlayer.OnPreparedListener {
	final MoveeMediaPlayer player;
	
	MoveePreparedListener(MoveeMediaPlayer player){
		this.player = player;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// prepared
		player.handleOperation(2);
	}
}
