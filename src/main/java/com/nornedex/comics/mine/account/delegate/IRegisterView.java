/*
 * Lets a presenter set the bottom product area's state by an int status and replace the adapter's
 * ProductPojo list.
 */
package com.nornedex.comics.mine.account.delegate;

import com.nornedex.comics.ui.base.IMvpView;
import com.jalmelio.account.pojo.ProductPojo;

import java.util.List;

public interface IRegisterView extends IMvpView {

    void setBottomProductViewStatus(int status);

    void updateAdapterData(List<ProductPojo> list);
}
