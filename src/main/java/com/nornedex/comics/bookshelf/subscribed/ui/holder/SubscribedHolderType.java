/*
 * Negative view-type ids returned by the adapter's getItemViewType and switched on by
 * SubscribedHolderFactory.
 */
package com.nornedex.comics.bookshelf.subscribed.ui.holder;

/**
 * 已订阅列表类型控制
 */
public class SubscribedHolderType {
    public static final int TYPE_HEADER = -2;// 头部title
    public static final int TYPE_NORMAL = -1;// 正常内容
    public static final int TYPE_FOOTER = -3; //底部
    public static final int TYPE_LOADING = -4; //滑到底部的loading
}
