/*
 * View callbacks for the paged whole-recommend list: content shown after each appended page,
 * per-position history updates, and the loading, no-network, recovered, failed and no-more-data
 * states.
 */
package com.nornedex.comics.discover.recommend.delegate;

import com.nornedex.comics.ui.base.IMvpView;

public interface IRecommendWholeView extends IMvpView {
    /**
     * 无更多数据
     */
    void showNoMoreData();

    void updateHistoryUrl(int position);

    void showContent();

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
    void showLoading();

    /**
     * 网络失败
     */
    void onRefreshFailed();
}
