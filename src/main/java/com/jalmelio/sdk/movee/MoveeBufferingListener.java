/*
 * Logs the buffering percentage the media player reports, and adds a start or end line when that
 * value equals one of the buffering info codes. It changes no player state.
 */
package com.jalmelio.sdk.movee;

import android.media.MediaPlayer;

import com.jalmelio.sdk.log.Logger2;

class MoveeBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final MoveeMediaPlayer player;
	
	MoveeBufferingListener(MoveeMediaPlayer player){
		this.player = player;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger2.debug("moveeplayer", "media info buffering update===>"+percent);
		switch (percent){
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Logger2.debug("moveeplayer", "media info buffering start");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Logger2.debug("moveeplayer", "media info buffering end");
		}
	}
}
