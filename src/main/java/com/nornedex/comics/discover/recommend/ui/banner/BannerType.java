package com.nornedex.comics.discover.recommend.ui.banner;

/**
 * Holds the string values that select where a banner tap leads.
 */
public class BannerType {

    //Banner的跳转类型

    /**
     * 跳转类型 h5
     */
    public static final String BANNER_TYPE_H5 = "h5";
    /**
     * 跳转类型 分类
     */
    public static final String BANNER_TYPE_CATE = "cate";
    /**
     *跳转类型 漫画
     */
    public static final String BANNER_TYPE_COMIC = "comic";
}
