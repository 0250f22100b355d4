/*
 * Stacks a video surface, a cover image, a play button, a loading spinner, a sound toggle and a
 * remaining-time label, and picks which ones show for the current source type and state. setUrl
 * stores the url and type, hands the url to the cover and enters loading. Type 3 also gives the
 * url to the player, shows the spinner and posts a prepare message, while type 2 only posts the
 * message. syncPlayback combines the visibility and screen flags set by the view callbacks with
 * the play policy. It then plays or pauses the cover for type 2 or the player for type 3, swapping
 * layouts on entering or leaving the paused state.
 */
package com.jalmelio.sdk.movee;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.jalmelio.sdk.util.AssetBitmapLoader;
import com.jalmelio.sdk.util.PlayPolicy;

public class MoveeAdVideoPlayer extends RelativeLayout {

	/**
	 * These three flags start true and are updated by the view callbacks below; syncPlayback
	 * allows playback only when all three are true.
	 */
	boolean visibleToUser = true;//是否对用户可见
	boolean muted = false;//是否静音
	boolean screenOn = true;//屏幕是否亮起来
	boolean windowVisible = true;//窗口是否可见
	boolean loadRequested = false;//是否请求了加载视频
	boolean forceAutoPlay = false;//是否忽略用户设置强制自动播放
	boolean autoMute = false;//是否忽略用户设置强制静音
	/**
	 * Stays -1 until setUrl; only 2 and 3 lead to any playback action.
	 */
	int sourceType = -1;//视频来源类型 2, gif; 3, video
	final int stateIdle = 1001;
	final int stateLoading = 1002;
	final int statePaused = 1003;
	/**
	 * Starts at 0, which matches none of the three state codes, until setUrl moves it to
	 * stateLoading.
	 */
	int state = 0;
	String videoUrl;//视频url
	ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;//缩放类型

	final int msgTick = 100;//消息tag
	/**
	 * Sent by dispatchState on entering loading, and removed again on detach.
	 */
	final int msgPrepare = 101;

	MoveePlayer player;//播放器
	RecyclingImageView cover;
	ImageView playButton;//开始播放按钮
	ImageView soundButton;//开关声音按钮
	BitmapDrawable soundOnDrawable;//声音开绘图
	BitmapDrawable soundOffDrawable;//声音关绘图
	TextView timeText;//时间文本框
	LoadingView loadingView;//加载动画
	MediaListener mediaListener;//多媒体事件监听器
	Handler handler = new MoveeAdVideoPlayerHandler(this);
	Switch muteSwitch;
	PlayPolicy playPolicy;//播放策略

	public MoveeAdVideoPlayer(Context context) {
		super(context);
		initViews();
	}

	public MoveeAdVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MoveeAdVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public MoveeAdVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * 设置listener监听器
	 * @param listener 传入监听器
	 */
	public void setMediaListener(MediaListener listener) {
		this.mediaListener = listener;
	}

	/**
	 * set ScaleType
	 * @param scaleType ImageView.ScaleType
	 */
	public void setScaleType(ImageView.ScaleType scaleType) {
		// A null type is stored but not forwarded, so the cover and player keep their previous
		// scale type.
		this.scaleType = scaleType;
		if (cover != null && this.scaleType != null) {
			cover.setScaleType(this.scaleType);
		}
		if (player != null && this.scaleType != null) {
			player.setScaleType(this.scaleType);
		}
	}


	/**
	 * 强制自动播放,无论用户设置什么（默认false）
	 * @param forceAutoPlay true is force autoplay
	 */
	public void setForceAutoPlay(boolean forceAutoPlay) {
		this.forceAutoPlay = forceAutoPlay;
	}

	/**
	 * 强制静音,无论用户设置什么(默认false)
	 * @param autoMute true is autoMute
	 */
	public void setAutoMute(boolean autoMute) {
		this.autoMute = autoMute;
	}

	private void initViews() {
		// Children are added in drawing order: player, sound button, time label, cover, play
		// button, then spinner. The full-size cover is drawn later than the player, so it hides
		// the video while it is visible.
		playPolicy = new PlayPolicy();//init play Policy

		player = new MoveePlayer(getContext());//new player
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		player.setLayoutParams(params);
		player.setEventListener(new PlayerEventListener(this));
		player.setScaleType(scaleType);
		addView(player);

		// Sizes are in dp converted to pixels; for example, 20 dp at density 3 gives a 60 px
		// square button.
		params = new RelativeLayout.LayoutParams((int) (getSystemDensity() * 20), (int) (getSystemDensity() * 20));//声音开关按钮大小配置
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = (int) (getSystemDensity() * 40);
		params.rightMargin = (int) (getSystemDensity() * 10);
		soundButton = new ImageView(getContext());
		soundButton.setLayoutParams(params);
		soundButton.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap bitmap1 = AssetBitmapLoader.load(getContext(), "sound_on.png");//加载声音开关图片
		// If an asset fails to load, its drawable stays null and the button shows nothing in that
		// state.
		if (bitmap1 != null) {
			soundOnDrawable = new BitmapDrawable(getResources(), bitmap1);//声音开启图片
		}
		Bitmap bitmap2 = AssetBitmapLoader.load(getContext(), "sound_off.png");
		if (bitmap2 != null) {
			soundOffDrawable = new BitmapDrawable(getResources(), bitmap2);//声音关闭图片
		}

		//设置开关初始化

		if (!player.isMuted()) {//声音开启
			// The initial mute icon follows the music-stream state that the player read when it
			// was built.
			muted = false;
			soundButton.setImageDrawable(soundOnDrawable);
		} else {
			muted = true;
			soundButton.setImageDrawable(soundOffDrawable);
		}

		addView(soundButton);
		soundButton.setOnClickListener(new MoveeToggleClickListener(this));

		timeText = new TextView(getContext());
		params = new RelativeLayout.LayoutParams((int) (getSystemDensity() * 20), (int) (getSystemDensity() * 20));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Shares the sound button's top-right anchor, but with a 10 dp top margin against the
		// button's 40 dp, so it sits above the button.
		params.topMargin = (int) (getSystemDensity() * 10);
		params.rightMargin = (int) (getSystemDensity() * 10);
		timeText.setLayoutParams(params);
		timeText.setSingleLine();
		// setTextSize takes sp, so density 3 gives 15 sp.
		timeText.setTextSize(getSystemDensity() * 5);
		timeText.setTextColor(Color.parseColor("#ffffff"));
		addView(timeText);

		cover = new com.jalmelio.sdk.imageloader.RecyclingImageView(getContext());//new RecyclingImageView
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cover.setLayoutParams(params);
		if (scaleType != null) {
			cover.setScaleType(scaleType);
		}
		cover.setImageLoadListener(new MoveeImageLoadListener(this));
		addView(cover);

		//设置初始化开始播放按钮
		playButton = new ImageView(getContext());
		params = new RelativeLayout.LayoutParams((int) (getSystemDensity() * 40), (int) (getSystemDensity() * 40));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		playButton.setLayoutParams(params);
		playButton.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap gifBitmap = AssetBitmapLoader.load(getContext(), "video_play.png");
		if (gifBitmap != null)
			playButton.setImageBitmap(gifBitmap);
		addView(playButton);
		playButton.setOnClickListener(new MoveePlayClickListener(this));

		loadingView = new LoadingView(getContext());
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingView.setLayoutParams(params);
		addView(loadingView);

		// Starts with the overlay controls hidden, while the cover and player stay visible.
		hideOverlays();
	}

	/**
	 * Shows the video with its time and sound controls and hides the cover, spinner and play
	 * button, then fills the label with the remaining time.
	 */
	private void showPlaying() {
		if (player != null)//player
			player.setVisibility(VISIBLE);

		if (cover != null)//封面暂时不可见
			cover.setVisibility(GONE);

		if (loadingView != null) {
			loadingView.setVisibility(GONE);
			loadingView.stop();
		}//加载转动画

		if (playButton != null)//设置播放
			playButton.setVisibility(GONE);

		if (timeText != null)//显示播放时间
			timeText.setVisibility(VISIBLE);

		if (soundButton != null)//设置声音
			soundButton.setVisibility(VISIBLE);

		// With no player the label reads 0 s.
		int leftTime = player != null ? player.getLeftTime() : 0;//获取剩余时间
		if (timeText != null)
			timeText.setText(formatTime(leftTime));

		handler.sendEmptyMessageDelayed(msgTick, 1000);
	}

	/**
	 * The player is not hidden here; instead the full-size cover, drawn above it, hides the video.
	 */
	private void showCover() {
		if (cover != null)
			cover.setVisibility(VISIBLE);

		if (loadingView != null) {
			loadingView.setVisibility(GONE);
			loadingView.stop();
		}//加载动画

		if (playButton != null)
			playButton.setVisibility(VISIBLE);

		if (timeText != null)
			timeText.setVisibility(GONE);

		if (soundButton != null) {
			soundButton.setVisibility(GONE);
		}
	}

	/**
	 * Ends with the spinner visible and started, and with the play, sound and time controls gone;
	 * the cover and player are left as they are.
	 */
	private void showLoading() {
		if (playButton != null)
			playButton.setVisibility(VISIBLE);

		if (soundButton != null) {
			soundButton.setVisibility(GONE);
		}

		if (timeText != null) {
			timeText.setVisibility(GONE);
		}

		if (loadingView != null)
			loadingView.setVisibility(GONE);

		if (loadingView != null) {
			loadingView.start();
			loadingView.setVisibility(VISIBLE);
		}

		if (playButton != null)
			playButton.setVisibility(GONE);
	}

	/**
	 * Hides the four overlay controls but not the cover or player.
	 */
	private void hideOverlays() {
		if (soundButton != null)
			soundButton.setVisibility(GONE);
		if (timeText != null)
			timeText.setVisibility(GONE);
		if (player != null)
			playButton.setVisibility(GONE);
		if (player != null)
			loadingView.setVisibility(GONE);
	}

	public void setUrl(String url, int sourceType) {
		// A null or empty url is ignored, keeping the previous url, type and state.
		if (!TextUtils.isEmpty(url)) {
			this.sourceType = sourceType;
			this.videoUrl = url;
			if (cover != null) {
				// The cover gets the url for every source type.
				cover.setImageUrl(url, sourceType);
			}
			dispatchState(stateLoading);
		}
	}

	public int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	public int getSourceWidth() {
		// The source size comes from the cover's loaded image, and is 0 when there is no cover.
		return cover != null ? cover.getSourceWidth() : 0;
	}

	public int getSourceHeight() {
		return cover != null ? cover.getSourceHeight() : 0;
	}

	/**
	 * Plays only when this view, the screen and the window are all visible and the play policy
	 * agrees; otherwise it pauses.
	 */
	final void syncPlayback() {
		boolean canPlay = true;
		if (visibleToUser && screenOn && windowVisible) {
			canPlay = true;
		} else {
			canPlay = false;
		}

		//还需播放策略允许才可播放
		if (canPlay && (playPolicy == null || !playPolicy.canPlay(this))) {
			canPlay = false;
		}
		if (canPlay) {
			if (cover != null && sourceType == 2) {
				cover.play();
			}
			if (player != null && sourceType == 3) {
				// The layout changes only on entering or leaving statePaused. From stateLoading, a
				// permitted play calls player.play() but keeps the spinner layout. Repeated calls
				// while already playing or paused just repeat the player call.
				if (state == statePaused) {
					state = stateIdle;
					showPlaying();
				}
				player.play();
			}
		} else {
			if (cover != null && sourceType == 2) {
				cover.pause();
			}
			if (player != null && sourceType == 3) {
				if (state != statePaused) {
					state = statePaused;
					showCover();
				}
				player.pause();
			}
		}
	}

	private void dispatchState(int newState) {
		// stateLoading always records the new state, while stateIdle and statePaused act only for
		// source type 3 and are ignored otherwise.
		switch (newState) {
			case stateLoading:
				state = stateLoading;
				if (sourceType == 3) {
					if (player != null) {
						player.setUri(Uri.parse(videoUrl));
					}
					showLoading();
					loadRequested = true;
					// Removing before sending leaves at most one prepare message queued when
					// setUrl is called twice in quick succession.
					handler.removeMessages(msgPrepare);
					handler.sendEmptyMessage(msgPrepare);
				} else {
					// Sources other than video get no spinner or controls.
					hideOverlays();
					if (sourceType == 2) {
						handler.removeMessages(msgPrepare);
						handler.sendEmptyMessage(msgPrepare);
					}
				}
				break;
			case stateIdle:
				if (sourceType == 3) {
					state = stateIdle;
					showPlaying();
				}
				break;
			case statePaused:
				if (sourceType == 3) {
					state = statePaused;
					showCover();
				}
				break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Only recorded here; playback changes when syncPlayback next runs.
		screenOn = screenState == View.SCREEN_STATE_ON;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The visibility is that of the view that changed, which may be an ancestor rather than
		// this view.
		visibleToUser = visibility == View.VISIBLE;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		windowVisible = visibility == View.VISIBLE;
	}

	/**
	 * 当前是非wifi被提醒的用于确定是否继续用户自己选择的
	 */
	final void showWifiDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog);
		builder.setIcon(null);
		builder.setTitle("当前非wifi，继续播放将产生费用");
		builder.setMessage("土豪继续播放");
		// Each button listener gets a reference to this player.
		builder.setPositiveButton("确定", new MoveeDialogClickListener(this));
		builder.setNegativeButton("取消", new WifiDialogNegativeListener(this));
		builder.show();
	}

	private Boolean isWifiConnected(Context context) {
		// Any exception, such as a missing Wi-Fi network info, gives false.
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (mWiFiNetworkInfo == NetworkInfo.State.CONNECTED) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private float getSystemDensity() {
		// Pixels per dp, used to size the overlay controls.
		return getContext().getResources().getDisplayMetrics().density;
	}

	final String formatTime(int currentPosition) {
		// Turns milliseconds into whole seconds, and anything above 99 s into whole minutes. For
		// example, 45000 gives 45 s and 99999 gives 99 s, while 150000 gives 150 s and then 2 m.
		int time = currentPosition / 1000;
		if (time > 99) {
			time = time / 60;
			return time + " m";
		}
		return time + " s";
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the player and drops any pending prepare message before the view leaves the
		// window.
		if (player != null)
			player.release();//播放器资源释放
		if (handler != null)
			handler.removeMessages(msgPrepare);//消息释放
		super.onDetachedFromWindow();
	}
}
