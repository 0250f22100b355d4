/*
 * Adds no methods to IMvpView; code typed on it can call only what IMvpView declares.
 */
package com.nornedex.comics.mine.account.delegate;

import com.nornedex.comics.ui.base.IMvpView;

public interface IAccountView extends IMvpView{

}
