/*
 * Callbacks the recommend presenter drives: banner and list refreshes after a load, a per-position
 * history update, and the no-network, recovered and loading states.
 */
package com.nornedex.comics.discover.recommend.delegate;

import com.nornedex.comics.ui.base.IMvpView;

public interface IRecommendView extends IMvpView {
    /**
     * 加载分享和广告信息
     */
    void onUpdateBanner();

    /**
     * 加载数据
     */
    void onUpdateComicsListView();

    /**
     * 根据收藏或阅读更新ban数据
     */
    void updateBannerComicHistoryUrl(int position);

    /**
     * 无网
     */
    void showNoNetView();

    /**
     * 无网->又有网了
     */
    void onRefreshSuccess();

    /**
     * 显示加载中状态
     */
    void showLoadingView();
}
