/*
 * Shows the watch-history list and hands data work to a HistoryFragmentPresenter, which it creates
 * and attaches in onCreate and releases and detaches in onDestroy. initView wires up the
 * RecyclerView, pull-to-refresh, and the empty, no-network and loading views. It then builds a
 * MultiHistoryAction over the presenter's adapter and registers it as that adapter's item-change
 * listener, before starting the presenter's observer and the first load. The presenter calls back
 * through the delegate-view methods to install the adapter and to report delete results, which are
 * passed on to the delete action.
 */
package com.nornedex.comics.bookshelf.History.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.BookShelfBaseFragment;
import com.nornedex.comics.bookshelf.History.MultiHistoryAction;
import com.nornedex.comics.bookshelf.History.delegate.IHistoryFragmentDelegateView;
import com.nornedex.comics.bookshelf.History.presenter.HistoryFragmentPresenter;
import com.nornedex.comics.widget.RecyclerView;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.nornedex.comics.widget.swipe.RefreshLayout;

public class HistoryFragment extends BookShelfBaseFragment implements IHistoryFragmentDelegateView, View.OnClickListener {
    /**
     * Owns the list adapter and all data loading; it lives from onCreate until onDestroy.
     */
    private HistoryFragmentPresenter mHistoryFragmentPresenter;

    private RecyclerView mComicList;
    private static final float ANIMATOR_HEADER_SCALE = 0.9f;

    private MultiHistoryAction mDeleteAction;

    public static final int UPDATE_WATCH_HISTORY_URL_SUCCESS = 2;

    public static HistoryFragment newInstance() {
        HistoryFragment fragment = new HistoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHistoryFragmentPresenter = new HistoryFragmentPresenter();
        mHistoryFragmentPresenter.attachView(this);
        mHistoryFragmentPresenter.initModel();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.bookshelf_history_fragment;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        mComicList = (RecyclerView) root.findViewById(R.id.comics_mine_history_rv_list);
        mComicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Builds the adapter before the delete action below fetches it; the adapter reaches the
        // list only through setListAdapter.
        mHistoryFragmentPresenter.initHistoryListAdapter(getActivity());
        mComicList.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Returns -1 when no item is fully visible, so a list of two items or fewer always
                // passes the check below.
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemCount = layoutManager.getItemCount();
                    // Requests the next page when scrolling stops within three items of the end.
                    // With 20 items and item 17 as the last fully visible one, 20 - 17 = 3 calls
                    // loadDatas(false); with item 16 the difference is 4 and nothing loads.
                    if ((itemCount - lastVisibleItem) <= 3) {
                        mHistoryFragmentPresenter.loadDatas(false);
                    }
                }
            }
        });
        mSwipeRefreshLayout = (RefreshLayout) root.findViewById(R.id.history_swipe_container);
        mSwipeRefreshLayout.mEnableRefresh = true;
        // Pull-to-refresh sends a full refresh to the presenter.
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHistoryFragmentPresenter.refresh();
            }
        });
        mNoSubscribedView = (LinearLayout) root.findViewById(R.id.history_ll_no_data);
        ImageView imageView = (ImageView) root.findViewById(R.id.history_ll_no_data_iv);
        imageView.setImageResource(R.drawable.comic_no_history);
        mNoNetworkView = (LinearLayout) root.findViewById(R.id.comics_ll_no_network);
        // Guards the retry view against repeated taps; the click arrives in onClick below.
        PreventMultiClickUtils.preventRepeatedClick(mNoNetworkView, this);
        mLoadingView = (LinearLayout) root.findViewById(R.id.comics_ll_loading);
        RelativeLayout selectedHeader = (RelativeLayout) root.findViewById(R.id.rl_selected_header);
        TextView deleteView = (TextView) root.findViewById(R.id.history_tv_delete);
        // The delete action shares the presenter's adapter and receives the header and delete
        // button it toggles; registering it as the adapter's listener lets every selection change
        // reach it.
        mDeleteAction = new MultiHistoryAction(getActivity(), mComicList, deleteView, selectedHeader, mHistoryFragmentPresenter.getHistoryListAdapter());
        mHistoryFragmentPresenter.getHistoryListAdapter().setmOnItemChangeListener(mDeleteAction);
        // The observer and the initial load start last, once the adapter, list and state views are
        // all in place.
        mHistoryFragmentPresenter.initObserver();
        mHistoryFragmentPresenter.loadDatas(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    public String getTitle() {
        return "历史";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resources are released first, then the fragment detaches as the presenter's view.
        mHistoryFragmentPresenter.releaseResource();
        mHistoryFragmentPresenter.detachView(this);
    }

    @Override
    public void setListAdapter(WatchHistoryListAdapter adapter) {
        mComicList.setAdapter(adapter);
    }

    @Override
    public void deleteActionBackPress() {
        mDeleteAction.onBackPress();
    }

    @Override
    public void deleteActionSuccess() {
        mDeleteAction.deleteSuccess();
    }

    @Override
    public void deleteActionFailed() {
        mDeleteAction.deleteFailed();
    }

    @Override
    public void onClick(View v) {
        // Only the no-network view is registered with this listener, so tapping it retries the
        // load through reLoadDatas.
        switch (v.getId()) {
            case R.id.comics_ll_no_network:
                mHistoryFragmentPresenter.reLoadDatas();
                break;
        }

    }

}
