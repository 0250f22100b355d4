/*
 * View contract for settings: show an update dialog with fetched version info, or a logout
 * confirmation.
 */
package com.nornedex.comics.mine.setting.delegate;

import com.nornedex.comics.ui.base.IMvpView;
import com.jalmelio.sdk.update.info.UpdateInfo;

public interface IMineSettingView extends IMvpView {

	void showUpadateDialog(UpdateInfo updateInfo);

	void showLogoutDialog();
}
