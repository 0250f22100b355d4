/*
 * Relays the result of the image load, success or failure, to the ad player's media listener, and
 * does nothing when no listener is set.
 */
package com.jalmelio.sdk.movee;

import com.jalmelio.sdk.imageloader.RecyclingImageView;

class MoveeImageLoadListener implements RecyclingImageView.ImageLoadListener {
	final MoveeAdVideoPlayer player;
	
	MoveeImageLoadListener(MoveeAdVideoPlayer player){
		this.player = player;
	}
	
	@Override
	public void loadSuccess() {
		if(player.mediaListener != null){
			player.mediaListener.onImgLoaded();
		}
	}

	@Override
	public void loadFail() {
		if(player.mediaListener != null){
			player.mediaListener.onImgLoadedFail();
		}
	}
}
