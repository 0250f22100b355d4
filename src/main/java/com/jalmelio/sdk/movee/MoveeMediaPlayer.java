/*
 * Wraps an Android MediaPlayer behind the MoveePlayer interface and sends every command and every
 * callback through handleOperation, which keeps an integer state and ignores calls that don't fit
 * it. The expected order is setContext, then setUri, which builds the player, then open, which
 * sets the data source and prepares asynchronously. The prepared callback then starts playback at
 * once. The listener objects registered in createPlayer report back through the package-visible
 * fields and handleOperation. Release drops the player, surface and uri, so a new setUri is needed
 * before the wrapper can be used again.
 */
package com.jalmelio.sdk.movee;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.jalmelio.sdk.log.Logger2;
import com.jalmelio.sdk.movee.control.EventListener;
import com.jalmelio.sdk.movee.control.MoveePlayer;
import com.jalmelio.sdk.movee.control.RenderTarget;

public class MoveeMediaPlayer implements MoveePlayer {
	private Context context;
	private Uri uri;
	/**
	 * Package-visible so MoveeVideoSizeListener can pass size changes to it.
	 */
	RenderTarget videoSizeListener;
	private MediaPlayer mediaPlayer;
	private SurfaceTexture surfaceTexture;
	private Surface surface;
	
	// 0 idle, 1 initialized, 2 prepared, 3 started, 4 completed, 5 preparing,
	// 6 stopped, 7 paused, 8 error, 9 released
	private int state = -1;
	
	private int position = 0;
	
	/**
	 * Read only when a player is created, so changing it later takes effect after the next reset.
	 */
	private boolean looping = false;
	/**
	 * Read directly by MoveeInfoListener, and called from handleOperation on completion and on
	 * error.
	 */
	EventListener eventListener;
	
	@Override
	public void setContext(Context context) {
		this.context = context;
	}
	/**
	 * Does nothing while a player exists. Otherwise it builds one, registers a listener object for
	 * each callback and leaves the state at 0.
	 */
	private  void createPlayer(){
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setLooping(looping);
			state = 0;
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnInfoListener(new MoveeInfoListener(this));
			mediaPlayer.setOnBufferingUpdateListener(new MoveeBufferingListener(this));
			mediaPlayer.setOnVideoSizeChangedListener(new MoveeVideoSizeListener(this));
			mediaPlayer.setOnCompletionListener(new  MoveeCompletionListener(this));
			mediaPlayer.setOnPreparedListener(new MoveePreparedListener(this));
			mediaPlayer.setOnSeekCompleteListener(new MoveeSeekListener(this));
			mediaPlayer.setOnErrorListener(new  MoveeErrorListener(this));
			// A surface set before the player existed is attached here, so setSurfaceTexture may
			// come before or after setUri.
			if(surface != null){
				mediaPlayer.setSurface(surface);
			}
			handleOperation(0);
		}
	}
	
	@Override
	public void setLooping(boolean looping){
		this.looping = looping;
	}
	
	@Override
	public boolean isReleased(){
		return state == 9;
	}
	
	@Override
	public void setEventListener(EventListener eventListener){
		this.eventListener = eventListener;
	}
	
	@Override
	public boolean isPlaying(){
		return state == 3;
	}

	@Override
	public int getLeftTime(){
		// Milliseconds still to play: a 30000 ms clip at position 12000 gives 18000, and with no
		// player the result is 0.
		return mediaPlayer == null ? 0:mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
	}
	
	@Override
	public int getDuration(){
		return mediaPlayer == null ? 0:mediaPlayer.getDuration();
	}
	
	@Override
	public int getCurrentPosition(){
		return mediaPlayer == null ? 0:mediaPlayer.getCurrentPosition();
	}
	
	@Override
	public void setUri(Uri uri){
		Logger2.debug("moveeplayer", "media player set url=============================================>");
		// Passing the same uri again does nothing. A new uri resets, which discards any current
		// player and playback and leaves a fresh player in state 0 that still needs open().
		if(this.uri == null || !this.uri.equals(uri)){
			this.uri = uri;
			handleOperation(10);
		}
	
	}
	
	@Override
	public void play(){
		// From state 0 this opens the source. In state 1 or 5 it is ignored, because the prepared
		// callback starts playback anyway.
		handleOperation(3);
	}
	
	@Override
	public void pause(){
		handleOperation(7);
	}
	
	@Override
	public void open(){
		handleOperation(1);
	}
	
	@Override
	public void release(){
		handleOperation(9);
	}
	
	@Override
	public void setVideoSizeListener(RenderTarget target){
		videoSizeListener = target;
	}
	
	@Override
	public void setSurfaceTexture(SurfaceTexture surfaceTexture){
		this.surfaceTexture = surfaceTexture;
		// Each call wraps the texture in a new Surface. If there is no player yet, the surface is
		// kept for createPlayer to attach.
		surface = new Surface(this.surfaceTexture);
		if(mediaPlayer != null){
			mediaPlayer.setSurface(surface);
		}
		
	}
	
	@Override
	public void updateSurfaceTexture(SurfaceTexture surfaceTexture){
		// Only stores the texture. Unlike setSurfaceTexture, it neither wraps it in a Surface nor
		// attaches it to the player.
		this.surfaceTexture = surfaceTexture;
	}
	
	/**
	 * Single entry point for public commands and MediaPlayer callbacks: codes 0 to 9 match the
	 * state numbers, and 10 means reset.
	 */
	public  void handleOperation(int operation) {
		Logger2.debug("moveeplayer", "media player operation=====================================>"+operation+" status===>"+state);
		// Without a player only reset gets through, so calls before setUri or after release are
		// dropped. That includes release itself, which then leaves the state unchanged.
		if(mediaPlayer == null && operation != 10){
			return;
		}
		switch (operation) {
		case 10: // reset
			Logger2.debug("moveeplayer", "media player RESET=============================================>");

			try {
				if(mediaPlayer != null){
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				// Exceptions from stopping or releasing the old player, or from building the new
				// one, are only printed.
				createPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 0: // idle
			state = 0;
		    break;
		case 1: // initialized
			state = 1;
			Logger2.debug("moveeplayer", "media player INITIALZED=============================================>");

			try {
				mediaPlayer.setDataSource(context,uri);
				mediaPlayer.prepareAsync();
				// State 5 means preparation is running, and MoveePreparedListener later sends
				// operation 2.
				state = 5;
			} catch (Exception e) {
				e.printStackTrace();
				// If setting the source or preparing throws, the player goes to error state 8 and
				// the event listener is told.
				handleOperation(8);
			}
			break;
		case 2: // prepared
			state = 2;
			Logger2.debug("moveeplayer", "media player PREPARED=============================================>");

			try {
				// Playback starts as soon as preparation finishes, with no separate play call
				// needed.
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			state = 3;
			break;
		case 3: // start
			// The player is already playing, or is preparing toward the automatic start in
			// operation 2, so there is nothing to do.
			if((isPlaying() || state == 1 || state == 5)){
				break;
			}
			Logger2.debug("moveeplayer", "media player STARTED=============================================>");

			if(state == 7){
				mediaPlayer.start();
				state = 3;
			}else if(state == 6){
				// After a stop the MediaPlayer must be prepared again, and the prepared callback
				// then starts it.
				state = 5;
				mediaPlayer.prepareAsync();
			}else if(state == 0){
				// A player in state 0 has no source yet, so this goes through open first.
				handleOperation(1);
			}else if(state == 4 || state == 8){
				// An error also ends in the completion callback (4) with the player unusable, so
				// both start over on a new player.
				mediaPlayer.release();
				mediaPlayer = null;
				// With the player already null, reset only creates a new one, and operation 1 then
				// sets the source and prepares it.
				handleOperation(10);
				handleOperation(1);
			}
			break;
		case 4: // playback completed
			state = 4;
			Logger2.debug("moveeplayer", "media player COMPLETED=============================================>");

			if(eventListener != null){
				eventListener.onStoped();
			}
			break;
		case 6: // stop
			if(state == 6){
				return;
			}
			Logger2.debug("moveeplayer", "media player STOP=============================================>");

			// Stop runs only from started, paused, prepared or completed, and is ignored in any
			// other state.
			if(state == 3 || state == 7 || state == 2 || state == 4){
				mediaPlayer.stop();
				state = 6;
				position = 0;
			}
			break;
		case 8: // error
			Logger2.debug("moveeplayer", "media player ERROR=============================================>");

			state = 8;
			if(eventListener != null){
				eventListener.onError();
			}
			break;
		case 7: // pause
			if(state == 7){
				return;
			}
			Logger2.debug("moveeplayer", "media player PAUSE=============================================>");

			// Pause applies only while playing, and the request is dropped in any other state.
			if(state == 3){
				mediaPlayer.pause();
				state = 7;
			}
			break;
		case 9: // release
			// The state becomes 9 before teardown, so isReleased reports true even if stopping
			// throws.
			state = 9;
			Logger2.debug("moveeplayer", "media player RELEASE=============================================>");

			try {
				if(mediaPlayer != null){
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
					surfaceTexture = null;
					surface = null;
					// Clearing the uri means a later setUri with the same value still resets and
					// builds a new player.
					uri = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
