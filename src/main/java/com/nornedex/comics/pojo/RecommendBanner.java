/*
 * Serializable recommendation slot holding cover, title, type and channel plus an ad banner
 * object, a recommended comic, a target link and an index.
 */
package com.nornedex.comics.pojo;

import com.jalmelio.orex.open.GoldNativelv2;

import java.io.Serializable;

public class RecommendBanner implements Serializable {

    public String cover;
    public String title;
    public String type;
    public int channel;
    public GoldNativelv2 adbanner; // 横幅广告
    public Comic data; // 推荐漫画
    public String targetUrl;
    public int index;
}
