/*
 * Runs two one-second timers on the ad video player's handler, each of which reschedules itself.
 * Message 101 syncs playback every second with no stop condition. Message 100 refreshes the
 * countdown text only while the player reports that it is playing.
 */
package com.jalmelio.sdk.movee;

import android.os.Handler;
import android.os.Message;

class MoveeAdVideoPlayerHandler extends Handler {
	
	final MoveeAdVideoPlayer player;
	
	MoveeAdVideoPlayerHandler(MoveeAdVideoPlayer adVideoPlayer){
		this.player = adVideoPlayer;
	}
	
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		switch(msg.what){
		case 101: // periodic playback sync
			player.syncPlayback();
			player.handler.sendEmptyMessageDelayed(101, 1000);
			break;
		case 100: // countdown text update
			if(player.player != null && player.player.isPlaying()) {
				int leftTime = 0;
				if(player.player != null){
					leftTime = player.player.getLeftTime();
				}
				if(player.timeText != null){
					player.timeText.setText(player.formatTime(leftTime));
				}
				// Rescheduling happens only inside the playing check, so the countdown stops once
				// playback pauses or ends, and message 100 must be sent again to restart it.
				player.handler.sendEmptyMessageDelayed(100, 1000);
			}
			break;
		}
	}
}
