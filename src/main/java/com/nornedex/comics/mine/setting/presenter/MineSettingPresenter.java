/*
 * Runs the settings screen's logout and version check through the account and update SDKs,
 * reporting results through the view. mIsChecking allows one version check at a time: a tap while
 * a check is pending only shows a toast, and each of the three callbacks clears the flag before
 * reporting, so a later tap can check again.
 */
package com.nornedex.comics.mine.setting.presenter;

import android.content.Context;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.setting.delegate.IMineSettingView;
import com.nornedex.comics.ui.base.BasePresenter;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.sdk.update.MXUpdateClient;
import com.jalmelio.sdk.update.VersionFetchListener;
import com.jalmelio.sdk.update.info.UpdateInfo;

public class MineSettingPresenter extends BasePresenter<IMineSettingView> {

	private Context mContext;
	private boolean mIsChecking = false;

	public MineSettingPresenter() {
	}

	public MineSettingPresenter(Context context) {
		mContext = context;
	}

	/**
	 * 用户退出账号退出
	 */
	public void logout() {
		// Order matters: the account logs out first, then UserModel observers are told, then the
		// view is asked to leave.
		AccountFactory.getJalmelioAccount().logout();

		//通知用户已退出
		UserModel.getInstance().notifyLogout();

		mvpView.onBackwards();
	}


	/**
	 * 检测是否有更新版本
	 */
	public void checkUpdate() {
		if (mIsChecking) {
			mvpView.onShowToast(R.string.mine_setting_check_update_checking);
		} else {
			mIsChecking = true;

			MXUpdateClient.checkVersion(new VersionFetchListener() {
				@Override
				public void onNewVersion(UpdateInfo updateInfo) {
					mIsChecking = false;
					mvpView.showUpadateDialog(updateInfo);
				}

				@Override
				public void onAlreadyLatest(String s) {
					mIsChecking = false;
					mvpView.onShowToast(R.string.mine_setting_check_update_success);
				}

				@Override
				public void onFailed() {
					mIsChecking = false;
					mvpView.onShowToast(R.string.mine_setting_check_update_failed);
				}
			});
		}
	}

}
