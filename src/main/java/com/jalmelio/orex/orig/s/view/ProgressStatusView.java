/*
 * Lays out the charging screen's description text, the progress bar and three charging-speed
 * status views. The class observes BatteryTextModel and BatteryPercentModel. start must come after
 * inflation: it registers with BatteryTextModel, binds the child views and starts the progress
 * sweep. A BatteryPercentModel notification picks which speed view is shown and posts the matching
 * text to BatteryTextModel. A BatteryTextModel notification is what actually writes descText.
 */
package com.jalmelio.orex.orig.s.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.gold.module.saver.BatteryPercentModel;
import com.jalmelio.orex.gold.module.saver.BatteryPercentModel.BatteryStatus;
import com.jalmelio.orex.gold.module.saver.BatteryTextModel;
import com.jalmelio.orex.gold.module.saver.BatteryTextModel.DisplayType;

import java.util.Observable;
import java.util.Observer;

/**
 * 剩余时间/充满时间视图
 *
 */
public class ProgressStatusView extends RelativeLayout implements Observer {
    /**
     * A public static, non-final name for the class, set to the fully qualified class name.
     */
    public static String TAG = ProgressStatusView.class.getName();

    /**
     * Static, so the latest status seen by any instance is shared by all instances and outlives
     * each view.
     */
    public static BatteryStatus batteryPercentStatus;

    private TextView descText;
    /**
     * 进度切换的界面
     */
    private ProgressView progressView;
    /**
     * 充电较慢提示视图
     */
    private ProgressSlowStatusView slowStatusView;

    /**
     * ********************充电速度
     */
    /**
     * 充电较快的状态视图
     */
    private ProgressFastStatusView fastStatusView;
    /**
     * 充电速度正常的状态的视图
     */
    private ProgressNormalStatusView normalStatusView;

    /**
     * 电池是否满了
     */
    private boolean full = false;

    /**
     * Only chains to the superclass; the child views stay null until start calls bindViews.
     */
    public ProgressStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当View创建好的时候
     */
    public void start() {
        // 监听电池文字提示
        BatteryTextModel.getInstance().addObserver(this);

        // 绑定各个视图的id
        bindViews();

        // 开始动画
        if (full == false) {
            // full starts false and is only set in update, so the sweep runs unless a percent
            // update has already reported not charging.
            progressView.startAnimation();
        }
    }

    /**
     * 初始化各个视图
     */
    private void bindViews() {
        // The IDs must exist in the inflated layout; otherwise the fields are null and update
        // throws when it uses them.
        descText = (TextView) findViewById(R.id.tv_battery_des);

        progressView = (ProgressView) findViewById(R.id.layout_battery_wave);
        // Must run before progressView.startAnimation, because that call uses the widths measured
        // here.
        progressView.bindViews();

        fastStatusView = (ProgressFastStatusView) findViewById(R.id.battery_progress_base_layout_fast);
        normalStatusView = (ProgressNormalStatusView) findViewById(R.id.battery_progress_base_layout_normal);
        slowStatusView = (ProgressSlowStatusView) findViewById(R.id.battery_progress_base_layout_slow);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Percent updates change which status view is shown, and text updates change descText; any
        // other Observable is ignored.
        if (observable instanceof BatteryPercentModel) {
            BatteryPercentModel batteryModel = (BatteryPercentModel) observable;
            batteryPercentStatus = batteryModel.getStatus();

            // 根据当前状态显示界面
            if (batteryPercentStatus == BatteryStatus.BATTERY_PERCENT_UNDER_80) {
                // Below 80 percent, only the fast view is switched on. The text goes through
                // BatteryTextModel instead of straight to descText.
                fastStatusView.setViewStatus(true);
                AppUtils.log("batterycharge", "process status view----->小于80");

                BatteryTextModel.getInstance().setText(getResources().getString(R.string.b_battery_time_des_none));
            } else if (batteryPercentStatus == BatteryStatus.BATTERY_PERCENT_UNDER_100) {
                // 显示正常速度
                fastStatusView.setViewStatus(false);
                // The fast view is switched off and cleared before the normal view is switched on,
                // so two speed views are not active at once.
                fastStatusView.clearStatus();
                normalStatusView.setViewStatus(true);
                AppUtils.log("batterycharge", "process status view----->小于100");

                BatteryTextModel.getInstance().setText(getResources().getString(R.string.b_battery_time_des_none));
            } else if (batteryPercentStatus == BatteryStatus.BATTERY_PERCENT_EQUAL_100) {
                // 移除所有状态
                fastStatusView.clearStatus();
                // At 100 percent, the fast and normal views are cleared and the normal view is
                // switched off before the slow view takes over.
                normalStatusView.clearStatus();
                // 显示充电较慢状态
                normalStatusView.setViewStatus(false);
                slowStatusView.setViewStatus(true);
                AppUtils.log("batterycharge", "process status view----->充满");

                // 更新充电较慢
                BatteryTextModel.getInstance().setText(getResources().getString(R.string.b_battery_time_des_slow));
            }

            // full is true when the model no longer reports charging. This runs after the status branch, so when it is true its
            // text replaces the one set above and every status view is cleared.
            full = !batteryModel.isCharging();
            if (full) {
                // 充电已经充满
                BatteryTextModel.getInstance().setText(getResources().getString(R.string.b_battery_time_des_full));

                // When charging has stopped, the slow view is switched off and all three views are
                // cleared, leaving no speed status on screen.
                slowStatusView.setViewStatus(false);
                slowStatusView.clearStatus();
                fastStatusView.clearStatus();
                normalStatusView.clearStatus();
            }
        } else if (observable instanceof BatteryTextModel) {
            AppUtils.log("batterycharge", "process status view----->");
            // 电池提示文字状态数
            BatteryTextModel batteryTextModel = (BatteryTextModel) observable;
            // The display type picks the source: BATTERY_DES_TEXT shows getText, and any other
            // type shows getDescription.
            if (batteryTextModel.getDisplayType() == DisplayType.BATTERY_DES_TEXT) {
                // 描述文字
                descText.setText(batteryTextModel.getText());
            } else {
                // 电池状态描述（充电较慢......）
                descText.setText(batteryTextModel.getDescription());
            }
        }
    }
}
