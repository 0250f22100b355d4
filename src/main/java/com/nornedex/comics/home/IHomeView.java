/*
 * Lists the home-screen operations a view must offer beyond IMvpView: update and permission
 * dialogs, bottom bar visibility and opening the account screen.
 */
package com.nornedex.comics.home;

import com.nornedex.comics.ui.base.IMvpView;
import com.jalmelio.sdk.update.info.UpdateInfo;

public interface IHomeView extends IMvpView {
    void checkUpdate();

    void checkPermission();

    void setBottomBarStatus(int status);

    void startAccoutActivity();

    void showUpadateDialog(UpdateInfo updateInfo);

    void showStoragePermission();
}
