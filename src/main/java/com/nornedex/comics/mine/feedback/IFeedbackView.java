/*
 * MVP view contract for the feedback screen; it exposes the view that currently has focus.
 */
package com.nornedex.comics.mine.feedback;

import android.view.View;

import com.nornedex.comics.ui.base.IMvpView;

public interface IFeedbackView extends IMvpView {

    /** 获取当前焦点的View */
    View getCurrentFocusView();

}
