/*
 * Callbacks a bookshelf tab's presenter uses to drive the tab's loading view, empty states,
 * messages, refresh switch and delete results.
 */
package com.nornedex.comics.bookshelf;

import com.nornedex.comics.ui.base.IMvpView;

public interface IBSBaseFragmentDelegateView extends IMvpView{

    void onShowContentView();

    void onShowNoNetView();

    void onShowNoSubscribedView();

    void onShowNoMoreDataView();

    void showMessage(String msg);

    void showMessage(int resId);

    void setLoadingViewStatus(int status);

    void enableRefresh(boolean enable);

    void sendSuccessMessageDelay(long delay);

    //删除项后回调
    void deleteActionSuccess();

    void deleteActionFailed();

    void deleteActionBackPress();

}
