/*
 * Passes the new video width and height from the media player to the wrapper's render target, and
 * drops any change reported before a target is set.
 */
package com.jalmelio.sdk.movee;

import android.media.MediaPlayer;

class MoveeVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final MoveeMediaPlayer player;
	
	MoveeVideoSizeListener(MoveeMediaPlayer player){
		this.player = player;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if(player.videoSizeListener != null){
			player.videoSizeListener.onVideoSizeChanged(width, height);
		} 
	}
}
