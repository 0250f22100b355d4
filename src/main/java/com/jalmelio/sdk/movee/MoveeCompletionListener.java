/*
 * Forwards the media player's end-of-playback callback to the wrapper as operation 4, which marks
 * it completed and tells its event listener that playback stopped.
 */
package com.jalmelio.sdk.movee;

import android.media.MediaPlayer;

class MoveeCompletionListener implements MediaPlayer.OnCompletionListener {
	final MoveeMediaPlayer player;
	
	MoveeCompletionListener(MoveeMediaPlayer player){
		this.player = player;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// playback completed
		player.handleOperation(4);
	}
}
