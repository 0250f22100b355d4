/*
 * Keeps the Context given at construction and forwards showToast to ToastUtil, which replaces any
 * toast already on screen.
 */
package com.nornedex.comics.ui.base;

import android.content.Context;

import com.nornedex.comics.utils.ToastUtil;

/**
 * Does the presentation-layer work BaseActivity delegates to it.
 */
public class PresentationLayerFuncHelper implements PresentationLayerFunc {
    private Context mContext;

    public PresentationLayerFuncHelper(Context context) {
        mContext = context;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(mContext, msg);
    }
}
