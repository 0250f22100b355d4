/*
 * Declares the history fragment's view, adding a hook that receives the watch-history list
 * adapter.
 */
package com.nornedex.comics.bookshelf.History.delegate;

import com.nornedex.comics.bookshelf.History.ui.WatchHistoryListAdapter;
import com.nornedex.comics.bookshelf.IBSBaseFragmentDelegateView;

public interface IHistoryFragmentDelegateView extends IBSBaseFragmentDelegateView {
    void setListAdapter(WatchHistoryListAdapter adapter);
}
