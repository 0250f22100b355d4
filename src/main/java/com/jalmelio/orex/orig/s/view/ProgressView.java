/*
 * Draws the battery level as a bar whose width is a fraction of 112 dp, with a number or a
 * completion image, and a light image that sweeps across the filled part and fades. bindViews must
 * run after inflation and before startAnimation, setProgress or update, because all three use the
 * bound views and sizes. As an Observer of BatteryPercentModel, update stores the percent, resizes
 * the bar and stops the sweep once the level reaches 100. For example, at density 2, maxWidth is
 * 224 px; at 50 percent the bar is 112 px, and the sweep runs from -moveWidth to 112 over 1500 ms
 * after an 800 ms delay.
 */
package com.jalmelio.orex.orig.s.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.gold.module.saver.BatteryPercentModel;

import java.util.Observable;
import java.util.Observer;

public class ProgressView extends RelativeLayout implements Observer {
    public static String TAG = ProgressView.class.getName();

    /**
     * 中间进度背景
     */
    private ImageView progressImage;
    /**
     * 移动的进度
     */
    private ImageView moveImage;
    /**
     * 充满显示的图片
     */
    private ImageView completeImage;
    /**
     * 进度数字文字
     */
    private TextView progressText;
    /**
     * 百分号
     */
    private TextView percentText;
    /**
     * 进度条布局
     */
    private LinearLayout progressLayout;

    /**
     * 电池进度
     */
    private int percent;
    /**
     * 电池移动的动画宽度
     */
    private int moveWidth;
    /**
     * 电池最长可显示的宽度
     */
    private int maxWidth;

    /**
     * 是否为充满电池的方式操作
     */
    private boolean full;

    /**
     * 电池移动是否还在进行
     */
    boolean moving;

    /**
     * Only chains to the superclass; bindViews does the setup.
     */
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 视图创建好的时候方法，并进行
     */
    public void bindViews() {
        progressImage = (ImageView) findViewById(R.id.iv_battery_view_progress);
        moveImage = (ImageView) findViewById(R.id.iv_battery_view_move);
        completeImage = (ImageView) findViewById(R.id.iv_battery_view_complete);

        progressText = (TextView) findViewById(R.id.tv_battery_view_progress);
        percentText = (TextView) findViewById(R.id.tv_battery_view_baifenhao);

        progressLayout = (LinearLayout) findViewById(R.id.layout_battery_view_progress);

        initSizes();
    }

    /**
     * 初始化各个数据和数据
     */
    private void initSizes() {
        // 初始化电池移动的宽度
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        moveImage.measure(spec, spec);
        // Measuring with an UNSPECIFIED spec gives the image's natural width, independent of the
        // parent, so the sweep can start fully off the left edge.
        moveWidth = moveImage.getMeasuredWidth();

        // 最大宽度
        maxWidth = (int) (112 * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * 开始移动动画
     */
    public void startAnimation() {
        // moving is set to true here and to false only in stopMove.
        moving = true;

        // Any earlier sweep is cleared, and the state that stopMove may have left (hidden, moved,
        // faded) is reset, so each call starts the same way.
        moveImage.clearAnimation();

        moveImage.setTranslationX(0);
        moveImage.setAlpha(1F);
        moveImage.setVisibility(View.VISIBLE);

        AnimationSet set = new AnimationSet(true);

        // The end X and duration scale with percent. percent stays 0 until the first update, so a
        // sweep started before then ends at 0 with a duration of 0.
        TranslateAnimation transAnim = new TranslateAnimation(-moveWidth, (int) (maxWidth * (percent / 100F)), 0, 0);
        AlphaAnimation aniAnim = new AlphaAnimation(1, 0);

        set.addAnimation(transAnim);
        set.addAnimation(aniAnim);
        set.setDuration((long) (3000 * (percent / 100F)));
        set.setInterpolator(new LinearInterpolator());
        set.setAnimationListener(new MoveAnimationListener(this));
        // Each run waits 800 ms before moving.
        set.setStartOffset(800);

        moveImage.startAnimation(set);
    }

    public void stopMove() {
        AppUtils.log("batterycharge", "progress view stop move----->");
        moving = false;
        // Both the property animator and the view animation are cancelled, so neither kind keeps
        // running once the image is hidden.
        moveImage.animate().cancel();
        moveImage.clearAnimation();
        moveImage.setVisibility(View.GONE);
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // Below 100, the number and percent sign are shown. At 100 or more, the number layout is
        // hidden and only the completion image shows.
        if (progress < 100) {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(progress + "");
            percentText.setVisibility(View.VISIBLE);
            completeImage.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            completeImage.setVisibility(View.VISIBLE);
        }

        LayoutParams layoutParams = (LayoutParams) progressImage.getLayoutParams();
        layoutParams.width = (int) (maxWidth * (progress / 100F));

        // The width is changed on the existing params object, so requestLayout is needed for the
        // new width to take effect.
        progressImage.requestLayout();
    }

    /**
     * 进度通知更新
     */
    @Override
    public void update(Observable observable, Object data) {
        AppUtils.log("batterycharge", "progress view update----->");

        // 获取当前进度
        BatteryPercentModel percent = (BatteryPercentModel) observable;
        this.percent = percent.getPercent();

        setProgress(this.percent);

        // At 100 or more, the sweep is stopped and the image hidden; values below 100 leave it as
        // it is.
        full = this.percent >= 100;
        if (full) {
            // 充满后停止移动
            stopMove();
        }
    }
}
