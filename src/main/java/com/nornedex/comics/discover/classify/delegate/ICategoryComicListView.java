/*
 * View contract for the category list page: it receives the comic list adapter, toggles the
 * back-to-top button, shows messages by resource id or text, and shows the count of filtered
 * comics.
 */
package com.nornedex.comics.discover.classify.delegate;

import com.nornedex.comics.discover.classify.ui.adapter.CategoryComicListAdapter;
import com.nornedex.comics.ui.base.IMvpView;

/**
 * 分类二级页作品列表视图
 */
public interface ICategoryComicListView extends IMvpView {
    void setComicList(CategoryComicListAdapter adapter);

    void updateTopbackButton(int visibility);

    void showMessage(int msgId);

    void showMessage(String msg);

    void showFilterateResult(int comicCount);
}
