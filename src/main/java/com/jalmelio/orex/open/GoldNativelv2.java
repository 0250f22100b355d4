/*
 * Read-only access to one native ad's text, images, layout types and app download state, plus
 * bindAdView, which attaches the ad to a GoldAdContainer; GoldFactory hands lists of these to
 * goldLoaded.
 */
package com.jalmelio.orex.open;

import android.view.View;

import com.jalmelio.orex.orig.GoldAdContainer;

import java.util.List;

/**
 * 原生内容
 */
public interface GoldNativelv2 {

    /**
     * 绑定广告
     */
    void bindAdView(GoldAdContainer container);

    /**
     * 获取sdk广告头像
     */
    String getIcon();

    String getMark();

    /**
     * 获取广告内容描述
     */
    String getDesc();

    /**
     * 获取广告标题
     */
    String getTitle();

    String getMainCover();

    List<String> getCovers();

    /**
     * 控件类型
     */
    int getInfoType();

    /**
     * 封面类型
     */
    int getPosterType();

    /**
     * app状态
     */
    int getAppStatus();

    /**
     * 下载进度
     */
    int getDlProgress();

    View getMediaView();

}
