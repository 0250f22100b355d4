/*
 * Runs the Settings page, which has three list items (check for update, protocol, about) and a
 * logout button, all handled by one onClick switch on the view id. Protocol and about each open
 * their own activity with a slide-in animation. The update item starts a version check through
 * MXUpdateClient. A checkingUpdate flag blocks repeat checks while one is running, and the check's
 * callbacks show a dialog or a toast. Logout first asks for confirmation, then clears the account,
 * tells UserManager and closes the page.
 */
package com.jalmelio.comics.home.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalmelio.account.AccountManager;
import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.R;
import com.jalmelio.comics.common.ViewClickHelper;
import com.jalmelio.comics.util.ToastUtil;
import com.jalmelio.comics.home.mine.UserManager;
import com.jalmelio.comics.home.mine.view.MinePublicItemView;
import com.jalmelio.comics.home.mine.view.MineToolbar;
import com.jalmelio.comics.view.dialog.ActionDialog;
import com.jalmelio.comics.view.dialog.ConfirmDialog;
import com.jalmelio.comics.trace.TraceManager;
import com.jalmelio.sdk.update.MXUpdateClient;
import com.jalmelio.sdk.update.VersionFetchListener;
import com.jalmelio.sdk.update.info.UpdateInfo;

import java.util.LinkedHashMap;

/**
 * 设置
 */
public class MineSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are looked up in initViews, so they are null until onCreate has set the content view.
     */
    private MinePublicItemView updateItem;
    private MinePublicItemView protocolItem;
    private MinePublicItemView aboutItem;
    private TextView logoutButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_setting);

        // initViews must run before bindListeners, because bindListeners attaches listeners to the
        // fields that initViews fills.
        initViews();
        bindListeners();
    }

    private void initViews() {
        updateItem = (MinePublicItemView) findViewById(R.id.mxtools_comics_mine_item_update);
        protocolItem = (MinePublicItemView) findViewById(R.id.mxtools_comics_mine_item_protocol);
        MineToolbar toolbar = (MineToolbar) findViewById(R.id.mine_setting_rl_toolbar);
        toolbar.setTitle("设置");
        aboutItem = (MinePublicItemView) findViewById(R.id.mxtools_comics_mine_item_about);
        logoutButton = (TextView) findViewById(R.id.mine_setting_tv_logout);
        // When nobody is logged in, the logout button is hidden but keeps its listener, so the
        // logout path can only be reached by a logged-in user.
        if (!AccountManager.getInstance().isLogin()) {
            logoutButton.setVisibility(View.GONE);
        }

        // The logout button gets its listener here directly, not through bindListeners, and it is
        // routed to the same onClick switch by its id.
        logoutButton.setOnClickListener(this);

        updateItem.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_update_title));
        updateItem.setIcon(R.drawable.setting_item_update);
        protocolItem.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_protocol_title));
        protocolItem.setIcon(R.drawable.setting_item_protocol);
        aboutItem.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_about_title));
        aboutItem.setIcon(R.drawable.setting_item_about);
    }

    /**
     * Each item registers this activity as its listener, so every click arrives in onClick and is
     * told apart by view id.
     */
    private void bindListeners() {
        ViewClickHelper.setClickListener(updateItem, this);
        ViewClickHelper.setClickListener(protocolItem, this);
        ViewClickHelper.setClickListener(aboutItem, this);
    }

    @Override
    public void onClick(View v) {
        // The ids here must match the ones used in initViews. A click whose id has no case does
        // nothing.
        switch (v.getId()) {
            case R.id.mxtools_comics_mine_item_update:
                checkUpdate();
                break;
            case R.id.mxtools_comics_mine_item_protocol:
                Intent intentProtocol = new Intent(this, MineSettingProtocolActivity.class);
                startActivity(intentProtocol);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.mxtools_comics_mine_item_about:
                Intent intentAbout = new Intent(this, MineSettingAboutActivity.class);
                startActivity(intentAbout);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.mine_setting_tv_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * The session is cleared before UserManager is notified, and the page closes only after both
     * steps have run.
     */
    private void logout() {
        AccountManager.getInstance().logout();
        UserManager.getInstance().notifyLogout();
        finishPage();
    }

    /**
     * This is true from the start of a version check until one of the three listener callbacks
     * resets it. A second tap while it is true only shows the "checking" toast and returns.
     */
    private boolean checkingUpdate = false;

    /**
     * 检测更新
     */
    private void checkUpdate() {
        if (checkingUpdate) {
            ToastUtil.show(this, R.string.mine_setting_check_update_checking);
            return;
        }
        // The flag is set before checkVersion is called, so a click that arrives before any
        // callback finds the check already marked as running.
        checkingUpdate = true;

        MXUpdateClient.checkVersion(new VersionFetchListener() {
            @Override
            public void onNewVersion(UpdateInfo info) {
                // The flag is reset before the finishing check, so a later visit to the page is
                // not blocked even when no dialog is shown.
                checkingUpdate = false;
                // The page may have been left before the answer came; a dialog needs a live window.
                if (!isFinishing()) {
                    showUpdateDialog(info);
                }
            }

            @Override
            public void onAlreadyLatest(String channelCode) {
                checkingUpdate = false;
                ToastUtil.show(MineSettingActivity.this, R.string.mine_setting_check_update_success);
            }

            @Override
            public void onFailed() {
                checkingUpdate = false;
                ToastUtil.show(MineSettingActivity.this, R.string.mine_setting_check_update_failed);
            }
        });

    }

    /**
     * info is final because the dialog's listener reads it later, when the user taps confirm.
     */
    private void showUpdateDialog(final UpdateInfo info) {
        // One ordered map is shared by both buttons, so a trace always sends "source"="hand" first
        // and then the "action" that was chosen ("update" or "exit").
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("source", "hand");
        new ActionDialog.Builder(this)
                .setTitle("发现新版本")
                .setMessage(info.updatePrompt)
                .setListener(new ActionDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        // The update is started before the trace event is recorded.
                        info.update(true);
                        params.put("action", "update");
                        TraceManager.trace("Trace_Update_Dialog_HX", params);
                    }

                    @Override
                    public void onCancel() {
                        params.put("action", "exit");
                        TraceManager.trace("Trace_Update_Dialog_HX", params);
                    }
                })
                .create()
                .show();
    }

    /**
     * Only confirm acts; cancel just closes the dialog and leaves the user logged in.
     */
    private void showLogoutDialog() {
        new ConfirmDialog.DialogBuilder(this)
                .setTitle("退出")
                .setMessage("是否退出当前账户")
                .setConfirmText("确定")
                .setListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onConfirm() {
                        logout();
                    }

                    @Override
                    public void onCancel() {

                    }
                }) .create().show();
    }


}
