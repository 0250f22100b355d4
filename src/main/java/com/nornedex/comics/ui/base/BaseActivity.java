/*
 * Base for the app's activities. onCreate builds the toast helper, runs the initViews,
 * initListeners and initData hooks in that order, then sets the theme and an immersive status bar.
 * Night mode and brightness come from the ComicsApplication instance: a full-screen tinted overlay
 * is added when content is set and is re-synced on every onStart. The network receiver is
 * registered in onStart and unregistered in onStop. The navigation helpers pair each start or
 * finish with a slide animation.
 */
package com.nornedex.comics.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.broadcast.NetChangeListener;
import com.nornedex.comics.broadcast.NetChangeReceiver;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.statusbar.AppStatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity implements NetChangeListener, CreateInit, PublishActivityCallBack,
    PresentationLayerFunc, IMvpView, View.OnClickListener {
  public final String TAG = getClass().getSimpleName();

  /**
   * Created in onCreate before the hooks run, so showToast works from initViews onward but not
   * before onCreate.
   */
  private PresentationLayerFuncHelper presentationLayerFuncHelper;

  protected TextView title, right;

  private LinearLayout back;

  public BasePresenter presenter;

  /**
   * Uses this activity as its NetChangeListener; pairing register in onStart with unregister in
   * onStop keeps it active only while the activity is visible.
   */
  private final NetChangeReceiver netChangeReceiver = new NetChangeReceiver(this);

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presentationLayerFuncHelper = new PresentationLayerFuncHelper(this);
    initViews();
    initListeners();
    initData();
    setTheme(R.style.BaseTheme);
    AppStatusBarUtil.setImmersiveStatusBar(this, true);
  }

  protected void onBackward() {
    finish();
    overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
  }

  protected void hideSoftInput(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  @Override public void onBackPressed() {
    // Routes the back key through onBackward, so subclasses change back behaviour there and keep
    // the exit animation.
    onBackward();
  }

  public void startNewActivity(Intent intent) {
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }

  public void startNewActivityForResult(Intent intent, int requestCode) {
    startActivityForResult(intent, requestCode);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }

  public void hiddenStatusBar() {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @Override protected void onDestroy() {
    if (presenter != null) presenter.detachView(this);
    super.onDestroy();
  }

  @Override public void showToast(String msg) {
    presentationLayerFuncHelper.showToast(msg);
  }

  /**
   * Adds a view the size of the content frame as its last child, so it draws over the layout in
   * the night colour. The id lets onStart and removeLayer find it, and each call adds another
   * overlay.
   */
  public void addLayer() {
    View layerView = new View(this);
    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);

    layerView.setLayoutParams(lp);
    layerView.setBackgroundColor(getResources().getColor(R.color.theme_night_mode_color));
    layerView.setId(R.id.layer_night_activity_id);

    ViewGroup vg = (ViewGroup) getWindow().findViewById(android.R.id.content);
    vg.addView(layerView);
  }

  public void removeLayer() {
    View view = findViewById(R.id.layer_night_activity_id);
    ViewGroup vg = (ViewGroup) getWindow().findViewById(android.R.id.content);
    vg.removeView(view);
  }

  @Override public void onContentChanged() {
    super.onContentChanged();
    // Runs after each setContentView, so the overlay lands above the newly set layout.
    if (ComicsApplication.getInstance().isNightMode) {
      addLayer();
    }
    changeAppBrightness(ComicsApplication.getInstance().brightNess);
  }

  @Override protected void onStart() {
    super.onStart();
    View view = findViewById(R.id.layer_night_activity_id);
    boolean flag = ComicsApplication.getInstance().isNightMode;
    // Adds or removes the overlay only when it disagrees with the night-mode flag, so a mode
    // change made while stopped is picked up without stacking duplicates.
    if (!flag && view != null) {
      removeLayer();
    } else if (flag && view == null) {
      addLayer();
    }
    changeAppBrightness(ComicsApplication.getInstance().brightNess);
    netChangeReceiver.register(this);
  }

  @Override protected void onStop() {
    netChangeReceiver.unregister(this);
    super.onStop();
  }

  @Override public void netChanged() {
    if (MXNetStatusUtils.inNoNetworkStatus(this) || !MXNetStatusUtils.isConnectedNetwork(this)) {
      ToastUtil.showToast(this, "网络异常，请检查网络连接");
      showNoNetText();
    }
  }

  public void showNoNetText() {
  }

  public void changeAppBrightness(float brightness) {
    // Zero is read as no stored brightness and leaves the window setting alone; any other value
    // goes to screenBrightness, where 0.5 is half brightness.
    if (brightness != 0) {
      Window window = getWindow();
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.screenBrightness = brightness;
      window.setAttributes(lp);
    }
  }
}
