/*
 * Logs the error code and moves the wrapper into error state 8, which notifies its event listener.
 */
package com.jalmelio.sdk.movee;

import android.media.MediaPlayer;

import com.jalmelio.sdk.log.Logger2;

class MoveeErrorListener implements MediaPlayer.OnErrorListener {
	final MoveeMediaPlayer player;
	
	MoveeErrorListener(MoveeMediaPlayer player){
		this.player = player;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger2.debug("moveeplayer", "media on error===>"+what);
		// error
		player.handleOperation(8);
		// Returning false tells MediaPlayer the error was not handled, so it then calls the
		// completion listener too, which moves the state on to 4.
		return false;
	}
}
