/*
 * Wraps a playback controller and a texture view that it renders into, passing surface lifecycle
 * events and playback calls to the controller. Construction reads the music-stream mute state
 * first, then creates the controller, then creates the render view and registers it as the
 * controller's render target, so the controller exists before the view is wired to it. Queries
 * return 0 or false when there is no controller. Muting acts on the device's music stream through
 * AudioManager.
 */
package com.jalmelio.sdk.movee;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalmelio.sdk.movee.control.EventListener;

public class MoveePlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

	private com.jalmelio.sdk.movee.control.MoveePlayer controller;
	/**
	 * Public state codes 0 to 10; this class does not read them itself.
	 */
	public static final int stateIdle = 0;//idle状态
	public static final int statePreparing = 1;
	public static final int statePrepared = 2;
	public static final int statePlaying = 3;
	public static final int statePaused = 4;
	public static final int stateCompleted = 5;
	public static final int stateStopped = 6;
	public static final int stateBuffering = 7;
	public static final int stateSeeking = 8;
	public static final int stateRecycled = 9;
	public static final int stateError = 10;

	private MoveeRenderView renderView;//显示视频界面
	/**
	 * Cached mute state, seeded from the music stream in initPlayer and changed only by a setMuted
	 * call that does not throw.
	 */
	private boolean muted = false;//是否静音
	private AudioManager audioManager;//音频管理器

	public MoveePlayer(Context context) {
		super(context);
		initPlayer();
	}

	public MoveePlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPlayer();
	}

	public MoveePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPlayer();
	}

	public MoveePlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPlayer();
	}

	private void initPlayer() {
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		try {
			// From API 23 the stream's mute flag is read directly, while earlier versions count a
			// zero volume as muted; any exception leaves muted false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				muted = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
			} else {
				muted = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
			}
		} catch (Exception e) {
		}
		initController();
		initRenderView();
	}

	/**
	 * 初始化控制器
	 */
	private void initController() {
		// Keeps an existing controller unless it has been released, in which case a new one is
		// built and initialised.
		if (controller == null || controller.isReleased()) {
			controller = new MoveeMediaPlayer();
			controller.init(getContext());
		}
	}

	private void initRenderView() {
		if (controller != null) {
			// Removes any previous render view so only one is attached; none is built without a
			// controller.
			if (renderView != null)
				removeView(renderView); //remove already exist render view
			renderView = new MoveeRenderView(getContext());
			renderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			renderView.setSurfaceTextureListener(this);
			controller.setRenderTarget(renderView);
			addView(renderView);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (controller != null) {
			controller.onSurfaceAvailable(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (controller != null) {
			controller.onSurfaceDestroyed(surface);
		}
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	/**
	 * The render view applies the new type only at its next video size change.
	 */
	public void setScaleType(ImageView.ScaleType scaleType) {
		if (renderView != null) {
			renderView.setScaleType(scaleType);
		}
	}

	/**
	 * 设置监听器
	 * @param listener 监听器
	 */
	public void setEventListener(EventListener listener) {
		if (controller != null)
			controller.setEventListener(listener);
	}

	/**
	 * 静音开关
	 * @param mute 设置开关
	 * @return 返回值
	 */
	public boolean setMuted(boolean mute) {

		// Asking for the current state changes nothing and returns that state.
		if (this.muted == mute) {
			return this.muted;
		}
		try {
			int volume;
			// These calls change the device-wide music stream, not only this player's audio.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (mute) {
					volume = AudioManager.ADJUST_MUTE;
				} else {
					volume = AudioManager.ADJUST_UNMUTE;
				}
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
			} else {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
			}
			// Set only after the system call returns, so a throwing call leaves muted, and the
			// returned value, unchanged.
			this.muted = mute;
		} catch (Exception e) {
		}
		return this.muted;
	}

	public boolean isMuted() {
		return muted;
	}

	public boolean isPlaying() {
		return controller != null ? controller.isPlaying() : false;
	}

	/**
	 * The controller computes the remaining time; this returns 0 when there is no controller.
	 */
	public int getLeftTime() {
		return controller != null ? controller.getLeftTime() : 0;
	}

	public int getDuration() {
		return controller == null ? 0 : controller.getDuration();
	}

	public int getCurrentPosition() {
		return controller == null ? 0 : controller.getCurrentPosition();
	}

	public void setUri(Uri uri) {
		if (controller != null) {
			controller.setUri(uri);
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (controller != null)
			controller.stop();
	}

	/**
	 * 开始播放
	 */
	public void play() {
		if (controller != null)
			controller.play();
	}

	/**
	 *暂停播放
	 */
	public void pause() {
		if (controller != null)
			controller.pause();
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if (controller != null) {
			controller.release();
		}
	}
}
