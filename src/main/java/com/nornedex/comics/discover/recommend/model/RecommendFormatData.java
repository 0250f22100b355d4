/*
 * One flattened row of the recommend list, either a section title or a comic entry.
 */
package com.nornedex.comics.discover.recommend.model;

import com.nornedex.comics.pojo.Comic;
import com.jalmelio.orex.open.GoldNativelv2;

public class RecommendFormatData {
    public String title;
    public String icon;
    public String hasMore;
    public String mode;
    public int type;// 类型:-2 标题, -1/-3/-4 按 mode 区分的漫画项
    public Comic comic;
    public GoldNativelv2 adbanner;
    /**
     * 1-based index within its section; stays -1 on title rows.
     */
    public int position = -1;
}
