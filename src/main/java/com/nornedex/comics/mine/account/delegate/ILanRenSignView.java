/*
 * Lets a presenter set a loading status, point a web view at a URL and report that the page
 * loaded.
 */
package com.nornedex.comics.mine.account.delegate;

import com.nornedex.comics.ui.base.IMvpView;

public interface ILanRenSignView extends IMvpView {

    void setLoadingViewStatus(int status);

    void webViewLoadUrl(String url);

    void h5LoadSuccess();

}
