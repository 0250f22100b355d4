/*
 * Drives the settings page: it inflates the page, fills four item rows and a logout label, and
 * routes their clicks through one onClick switch. Update checks and logout go to
 * MineSettingPresenter, which reports back through the IMineSettingView callbacks such as
 * showUpadateDialog and the toast methods. The night-mode row flips a stored preference flag and
 * the application's isNightMode field, then plays a Lottie animation. That animation's end
 * listener adds or removes the layer. The protocol and about rows open their own activities with a
 * slide transition.
 */
package com.nornedex.comics.mine.setting.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.mine.setting.delegate.IMineSettingView;
import com.nornedex.comics.mine.setting.presenter.MineSettingPresenter;
import com.nornedex.comics.mine.view.MinePublicItemView;
import com.nornedex.comics.mine.view.MineToolbar;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.dialog.BallotsUpdateDialog;
import com.nornedex.comics.widget.dialog.ComicsUpdateDialog;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.sdk.update.info.UpdateInfo;

import java.util.LinkedHashMap;

/**
 * 设置
 */
public class MineSettingActivity extends BaseActivity implements View.OnClickListener,
        IMineSettingView {

    /**
     * These views are looked up in initViews and stay null until it has run, so onClick and the
     * setters on them depend on that call having happened.
     */
    private MinePublicItemView mUpdateItemView;
    private MinePublicItemView mProtocolItemView;
    private MinePublicItemView mAboutItemView;
    private MinePublicItemView mNightItemView;
    /**
     * Overlay animation made visible only while a night-mode switch plays; its end listener hides
     * it again.
     */
    private LottieAnimationView mNightLottie;
    private TextView mLogout;
    /**
     * Created in onCreate and attached to this activity as its view; it handles the update check
     * and the logout request.
     */
    private MineSettingPresenter mineSettingPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mine_activity_setting);
        // The content view is set before super.onCreate, but the presenter is created only after
        // it returns, so anything run inside super.onCreate sees the layout but a null
        // mineSettingPresenter.
        super.onCreate(savedInstanceState);
        mineSettingPresenter = new MineSettingPresenter(this);
        mineSettingPresenter.attachView(this);

    }

    @Override
    public void onClick(View v) {
        // All clickable rows share this listener and are told apart by view id; any other id,
        // including the animation view's own, falls to default and does nothing.
        switch (v.getId()) {
            case R.id.mxtools_comics_mine_item_update:
                mineSettingPresenter.checkUpdate();
                break;
            case R.id.mxtools_comics_mine_item_protocol:
                //跳转到服务协议页面
                Intent protocolIntent = new Intent(this, MineSettingProtocolActivity.class);
                startActivity(protocolIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.mxtools_comics_mine_item_about:
                //跳转到关于页面
                Intent aboutIntent = new Intent(this, MineSettingAboutActivity.class);
                startActivity(aboutIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.mine_setting_tv_logout:
                showLogoutDialog();
                break;
            case R.id.mxtools_comics_mine_item_night:
                //夜间模式切换
                if (!mNightLottie.isAnimating()) {
                    mNightLottie.setVisibility(View.VISIBLE);
                    boolean isNightTheme = PrefUtils.getBoolean(ComicsApplication.getInstance(), "browse_night_theme", false);
                    // The icon and animation chosen describe the new state, not the stored one:
                    // with the stored flag false, the row gets the on icon, night-mode-on.json
                    // plays, and the flag is then written as true.
                    if (isNightTheme) {
                        mNightItemView.setSwitcherIcon(R.drawable.mine_settings_night_mode_off);
                        mNightLottie.setAnimation("night-mode-off.json");
                    } else {
                        mNightItemView.setSwitcherIcon(R.drawable.mine_settings_night_mode_on);
                        mNightLottie.setAnimation("night-mode-on.json");
                    }
                    // Both the preference and the application field are written before
                    // playAnimation, because the end listener chooses between addLayer and
                    // removeLayer by reading isNightMode.
                    PrefUtils.setBoolean(ComicsApplication.getInstance(), "browse_night_theme", !isNightTheme);
                    ComicsApplication.getInstance().isNightMode = !isNightTheme;
                    mNightLottie.playAnimation();
                    ComicsStatisticAgent.onEvent("Trace_Night_Click_HX", "source", "set");
                }
                break;
            default:
                break;
        }
    }




    @Override
    public void initViews() {
        mUpdateItemView = (MinePublicItemView) findViewById(R.id.mxtools_comics_mine_item_update);
        mProtocolItemView = (MinePublicItemView) findViewById(R.id.mxtools_comics_mine_item_protocol);
        MineToolbar mToolbar = (MineToolbar) findViewById(R.id.mine_setting_rl_toolbar);
        mToolbar.setTitle("设置");
        mAboutItemView = (MinePublicItemView) findViewById(R.id.mxtools_comics_mine_item_about);
        mLogout = (TextView) findViewById(R.id.mine_setting_tv_logout);
        // Signed-out users never see the logout label, yet it still gets the click listener below.
        if (!AccountFactory.getJalmelioAccount().isLogged()) {
            mLogout.setVisibility(View.GONE);
        }
        mLogout.setOnClickListener(this);
        mUpdateItemView.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_update_title));
        mUpdateItemView.setIcon(R.drawable.setting_item_update);
        mProtocolItemView.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_protocol_title));
        mProtocolItemView.setIcon(R.drawable.setting_item_protocol);
        mAboutItemView.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_about_title));
        mAboutItemView.setIcon(R.drawable.setting_item_about);
        //夜间模式设置
        mNightItemView = (MinePublicItemView) findViewById(R.id.mxtools_comics_mine_item_night);
        mNightItemView.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_night));
        mNightItemView.setIcon(R.drawable.mine_settings_night_mode);
        // The switcher icon reflects the flag stored when the page opens; after that only onClick
        // changes it.
        boolean isNightTheme = PrefUtils.getBoolean(ComicsApplication.getInstance(), "browse_night_theme", false);
        mNightItemView.setSwitcherIcon(isNightTheme ? R.drawable.mine_settings_night_mode_on : R.drawable.mine_settings_night_mode_off);

        mNightItemView.setTitleDes(R.string.mxtools_comics_mine_item_night_des);
        //设置东东 LottieAnimationView;
        mNightLottie = (LottieAnimationView) findViewById(R.id.mine_setting_night_lottie);
        // Runs when a switch animation ends: in night mode the layer is added before the overlay
        // is hidden, otherwise the overlay is hidden first and then the layer is removed.
        mNightLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (ComicsApplication.getInstance().isNightMode) {
                    addLayer();
                    mNightLottie.setVisibility(View.GONE);
                } else {
                    mNightLottie.setVisibility(View.GONE);
                    removeLayer();
                }
            }
        });
        mNightLottie.setOnClickListener(this);
    }

    @Override
    public void onBackwards() {
        onBackward();
    }

    @Override
    public void initListeners() {
        // The four rows get their clicks through PreventMultiClickUtils, while the logout label
        // was given a plain listener in initViews.
        PreventMultiClickUtils.preventRepeatedClick(mUpdateItemView, this);
        PreventMultiClickUtils.preventRepeatedClick(mProtocolItemView, this);
        PreventMultiClickUtils.preventRepeatedClick(mAboutItemView, this);
        PreventMultiClickUtils.preventRepeatedClick(mNightItemView, this);
    }

    @Override
    public void setHeader() {
    }

    @Override
    public void initData() {
    }

    /**
     * These view callbacks are left empty, so a call to any of them from the presenter has no
     * visible effect on this page.
     */
    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {

    }

    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int resId) {
        ToastUtil.showToast(this, resId);
    }

    @Override
    public void onShowToast(String content) {
        ToastUtil.showToast(this, content);
    }


    @Override
    public void showLogoutDialog() {
        // Logout is requested only from the sure button; cancelling just closes the dialog and
        // leaves the account as it was.
        BallotsUpdateDialog.Builder builder = new BallotsUpdateDialog.Builder(this);
        BallotsUpdateDialog dialog = builder.setTitle(getResources().getString(R.string.dialog_logout_title))
                .setContent(getResources().getString(R.string.dialog_logout_content))
                .setSureButton(getResources().getString(R.string.dialog_sure))
                .setOnClickListener(new BallotsUpdateDialog.OnDialogClickListener() {

                    @Override
                    public void onSure() {
                        mineSettingPresenter.logout();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).build();
        dialog.show();
    }

    /**
     * 弹出升级提示框
     *
     * @param updateInfo 新版本APP信息
     */
    @Override
    public void showUpadateDialog(final UpdateInfo updateInfo) {
        // The check may answer after the page was left; a dialog needs a live window.
        if (isFinishing()) {
            return;
        }
        // One map is shared by both buttons: source is fixed to hand, action is set to update or
        // exit just before the event is sent, and LinkedHashMap keeps that insertion order.
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("source", "hand");
        ComicsUpdateDialog.Builder builder = new ComicsUpdateDialog.Builder(this);
        ComicsUpdateDialog dialog = builder.setTitle(getResources().getString(R.string.dialog_check_update_title))
                .setContent(updateInfo.updatePrompt)
                .setOnClickListener(new ComicsUpdateDialog.OnDialogClickListener() {

                    @Override
                    public void onSure() {
                        updateInfo.update(true);
                        map.put("action", "update");
                        ComicsStatisticAgent.onEvent("Trace_Update_Dialog_HX", map);
                    }

                    @Override
                    public void onCancel() {
                        map.put("action", "exit");
                        ComicsStatisticAgent.onEvent("Trace_Update_Dialog_HX", map);
                    }
                }).build();

        dialog.show();
    }
}
