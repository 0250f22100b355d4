/*
 * Turns media player info events into buffer-complete calls on the wrapper's event listener. On
 * API 17 and later only the first-frame-rendered event counts, while earlier versions treat every
 * info event that way. A buffering-end event notifies on every version, so below API 17 it
 * notifies twice.
 */
package com.jalmelio.sdk.movee;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Build;

import com.jalmelio.sdk.log.Logger2;

class MoveeInfoListener implements MediaPlayer.OnInfoListener {
	final MoveeMediaPlayer player;
	
	MoveeInfoListener(MoveeMediaPlayer player){
		this.player = player;
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Logger2.debug("moveeplayer", "media on info====>"+what);
		if(player.eventListener != null){
			if(Build.VERSION.SDK_INT >= 17){
				if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
					player.eventListener.onBufferComplete();
				}
			}else{
				player.eventListener.onBufferComplete();
			}
			if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
				player.eventListener.onBufferComplete();
			}
		}
		return false;
	}
}
