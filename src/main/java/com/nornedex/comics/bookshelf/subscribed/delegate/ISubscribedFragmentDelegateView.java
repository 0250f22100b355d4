package com.nornedex.comics.bookshelf.subscribed.delegate;

import com.nornedex.comics.bookshelf.IBSBaseFragmentDelegateView;
import com.nornedex.comics.bookshelf.subscribed.ui.adapter.SubscribedListAdapter;

/**
 * The view side of the subscribed fragment. The presenter hands its adapter back with each call.
 */
public interface ISubscribedFragmentDelegateView extends IBSBaseFragmentDelegateView {

    void notifySubcribedListDataChange(SubscribedListAdapter adapter);

    void notifySubcribedListItemChange(SubscribedListAdapter adapter, int pos);

    void smoothScrollToPosition(int pos);

    void enableLoading(SubscribedListAdapter adapter, boolean enable);

    void enableFooter(SubscribedListAdapter adapter, boolean enable);

    /**
     * resId is a string resource shown in the loading row.
     */
    void onMessage(SubscribedListAdapter adapter, int resId);

    /**
     * status is a View visibility constant for the edit-mode bottom bar.
     */
    void setSeleteBottomViewStatus(int status);

    void setComicListAdapter(SubscribedListAdapter adapter);
}
