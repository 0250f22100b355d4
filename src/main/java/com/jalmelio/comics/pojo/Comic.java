/*
 * Serializable comic record with display, subscription, author, chapter and history data; equality
 * and hashing use id alone.
 */
package com.jalmelio.comics.pojo;

import java.io.Serializable;
import java.util.List;

public class Comic implements Serializable {
    
    public String id;
    public String title;/* 标题 */
    public int resid;  /* 本地漫画封面 */
    public String cover;  /* 封面图片链接 */
    public String lastComicDesc;  /* 最新话标题/总话数 */
    public boolean isNew; /* 已更新章节 */
    public String subNum;  /* 订阅数 */
    public boolean isSub;  /* 是否已订阅 */
    public boolean isSelected; /* 是否被选择为删除项目 */
    public long mtime; /* 漫画修改时间 */
    public String comicUrl; /* 收藏漫画地址 */
    public String source;
    public ComicAuthor author;  /* 漫画作者信息 */
    
    public List<Chapter> chapters;  /* 最近或其他内容 */
    public History history;  /* 阅读历史 */
    
    
    /**
     * Only ids are compared, which lets SearchActivity match an incoming subscription update to
     * the result it already holds.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Comic ? this.id.equals(((Comic) o).id) : false;
    }
    
    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // The identity hash tells apart separate instances that are equal by id.
        return "id: " + id 
                + "   title: " + title
                + "   state: " + isSub 
                + "   qoute: " + Integer.toHexString(System.identityHashCode(this));
    }
    
}
