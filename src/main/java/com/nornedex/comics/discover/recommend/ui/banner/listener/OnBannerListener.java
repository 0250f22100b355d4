/*
 * Click callback taking a banner position; RecommendBannerViewHolder registers one with its
 * Banner.
 */
package com.nornedex.comics.discover.recommend.ui.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
