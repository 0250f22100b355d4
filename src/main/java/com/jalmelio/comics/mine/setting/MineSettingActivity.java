/*
 * Settings page with rows for the update check, the protocol and the about page, plus a logout
 * button. onClick dispatches by view id for all four views. The update check uses a flag to block
 * overlapping requests, and every listener callback clears that flag. Only a found new version
 * leads to a dialog, and confirming it starts the update. Logout signs out, notifies UserManager
 * and closes the page.
 */
package com.jalmelio.comics.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalmelio.account.AccountManager;
import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.R;
import com.jalmelio.comics.click.ViewClickUtils;
import com.jalmelio.comics.mine.UserManager;
import com.jalmelio.comics.mine.view.MinePublicItemView;
import com.jalmelio.comics.utils.DensityUtils;
import com.jalmelio.comics.utils.ToastUtils;
import com.jalmelio.comics.view.dialog.CommonDialog;
import com.jalmelio.sdk.update.MXUpdateClient;
import com.jalmelio.sdk.update.VersionFetchListener;
import com.jalmelio.sdk.update.info.UpdateInfo;

/**
 * 我的——我的设置
 */
public class MineSettingActivity extends BaseActivity implements View.OnClickListener {
    private MinePublicItemView updateItem;
    private MinePublicItemView protocolItem;
    private MinePublicItemView aboutItem;
    private TextView logoutButton;
    /**
     * True while a version check is in flight; a second tap during that time only shows a toast.
     */
    private boolean updateChecking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_setting);
        initViews();
        bindClickListeners();

    }

    private void initViews() {
        updateItem = (MinePublicItemView) this.findViewById(R.id.mxtools_comics_mine_item_update);
        protocolItem = (MinePublicItemView) this.findViewById(R.id.mxtools_comics_mine_item_protocol);
        aboutItem = (MinePublicItemView) this.findViewById(R.id.mxtools_comics_mine_item_about);
        // Indents the divider 24dp from the left on the protocol and update rows; the about row
        // keeps its default padding.
        protocolItem.setLinePadding(DensityUtils.dpToPx(this,24),0,0,0);
        updateItem.setLinePadding(DensityUtils.dpToPx(this,24),0,0,0);
        logoutButton = (TextView) this.findViewById(R.id.mine_setting_tv_logout);
        // The logout button is hidden when no account is logged in.
        if (!AccountManager.getInstance().isLogin()) {
            logoutButton.setVisibility(View.GONE);
        }
        // Registered directly here, while the three rows go through ViewClickUtils in
        // bindClickListeners.
        logoutButton.setOnClickListener(this);
        updateItem.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_update_title));
        protocolItem.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_protocol_title));
        aboutItem.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_about_title));
    }

    private void bindClickListeners() {
        ViewClickUtils.setClickListener(updateItem, this);
        ViewClickUtils.setClickListener(protocolItem, this);
        ViewClickUtils.setClickListener(aboutItem, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mxtools_comics_mine_item_update:
                checkUpdate();
                break;
            case R.id.mxtools_comics_mine_item_protocol:
                this.startActivity(new Intent(this, MineSettingProtocolActivity.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                break;
            case R.id.mxtools_comics_mine_item_about:
                this.startActivity(new Intent(this, MineSettingAboutActivity.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                break;
            case R.id.mine_setting_tv_logout:
                logout();
                break;
        }
    }

    private void logout() {
        // Order matters: the account logs out first, then UserManager is notified, then the page
        // closes through closeWithAnimation.
        AccountManager.getInstance().logout();
        UserManager.getInstance().notifyLogout();
        closeWithAnimation();
    }

    private void checkUpdate() {
        if (updateChecking) {
            ToastUtils.show(this, R.string.mine_setting_check_update_checking);
            return;
        }
        // Set before the request starts, so taps during the wait hit the guard above.
        updateChecking = true;
        MXUpdateClient.checkVersion(new VersionFetchListener() {
            @Override
            public void onNewVersion(UpdateInfo info) {
                // Every callback clears the flag, so after a new version, the latest version or a
                // failure, another check is allowed.
                updateChecking = false;
                // The page may have been left before the answer came; a dialog needs a live window.
                if (!isFinishing()) {
                    showUpdateDialog(info);
                }
            }

            @Override
            public void onAlreadyLatest(String arg0) {
                updateChecking = false;
                ToastUtils.show(MineSettingActivity.this,
                        R.string.mine_setting_check_update_success);
            }

            @Override
            public void onFailed() {
                updateChecking = false;
                ToastUtils.show(MineSettingActivity.this, R.string.mine_setting_check_update_failed);
            }
        });
    }

    private void showUpdateDialog(final UpdateInfo info) {
        CommonDialog.Builder dialog =new CommonDialog.Builder(this).setTitle("发现新版本").setMessage(info.updatePrompt).setConfirmListener(new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Only confirming calls info.update(true); no other action of the dialog is
                // handled here.
                info.update(true);
            }
        });
        dialog.create().show();
    }

}
