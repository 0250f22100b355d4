/*
 * Declares the callbacks a browser view must offer: opening the account screen and setting the
 * subscribe button's visibility.
 */
package com.nornedex.comics.browser;

import com.nornedex.comics.ui.base.IMvpView;

public interface IBrowserView extends IMvpView {

    void startAccountActivity();

    void updateSubBtnStatus(int visible);
}
