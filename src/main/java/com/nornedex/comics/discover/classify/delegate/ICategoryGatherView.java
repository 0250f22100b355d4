/*
 * View contract for the top category page, told when category tabs have finished loading.
 */
package com.nornedex.comics.discover.classify.delegate;

import com.nornedex.comics.ui.base.IMvpView;

/**
 * 分类一级页视图
 */
public interface ICategoryGatherView extends IMvpView {

    void onCategoryLoadSuccess();
}
