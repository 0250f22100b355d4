/*
 * Hosts the subscribed-comics grid and implements the view interface that
 * SubscribedFragmentPresenter drives. initView looks up the views, builds a three-column grid,
 * creates the adapter through the presenter, wires infinite scroll, pull-to-refresh and the
 * multi-select delete action, and then starts the first load. Presenter events come back as calls
 * to the notify, enable and delete-action methods, and list redraws are skipped while the
 * RecyclerView is scrolling or laying out. onDestroy releases the models and detaches.
 */
package com.nornedex.comics.bookshelf.subscribed.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.BookShelfBaseFragment;
import com.nornedex.comics.bookshelf.subscribed.MultiSubscribeAction;
import com.nornedex.comics.bookshelf.subscribed.delegate.ISubscribedFragmentDelegateView;
import com.nornedex.comics.bookshelf.subscribed.presenter.SubscribedFragmentPresenter;
import com.nornedex.comics.bookshelf.subscribed.ui.adapter.SubscribedListAdapter;
import com.nornedex.comics.home.HomeActivity;
import com.nornedex.comics.widget.swipe.RefreshHeaderView;
import com.nornedex.comics.widget.swipe.RefreshLayout;

public class SubscribedFragment extends BookShelfBaseFragment implements View.OnClickListener, ISubscribedFragmentDelegateView {

    private RecyclerView mComicList;

    private boolean mNoMoreData = false;

    private SubscribedFragmentPresenter mSubscribedFragmentPresenter;

    private RefreshHeaderView mRefreshHeaderView;

    private LinearLayout mSelectedBottomView;

    private RelativeLayout mSelectedHeader;

    public static SubscribedFragment newInstance() {
        SubscribedFragment fragment = new SubscribedFragment();
        return fragment;
    }

    /**
     * 当Fragment被将要启动时调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscribedFragmentPresenter = new SubscribedFragmentPresenter();
        mSubscribedFragmentPresenter.attachView(SubscribedFragment.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the host activity to be a HomeActivity.
            case R.id.comics_subscribed_ll_add:
                ((HomeActivity) getActivity()).switchDiscoveryFragment();
                break;
            // Tapping the no-network view retries from the first page: the url is reset before
            // load(true).
            case R.id.comics_ll_no_network:
                mSubscribedFragmentPresenter.resetUrl();
                mSubscribedFragmentPresenter.load(true);
                break;
        }
    }


    /**
     * 当Fragment被销毁时调用
     */
    @Override
    public void onDestroy() {
        // Releasing before detaching unregisters the presenter from the models, so no further
        // update reaches it after the view is gone.
        mSubscribedFragmentPresenter.releaseResources();
        mSubscribedFragmentPresenter.detachView(SubscribedFragment.this);
        super.onDestroy();
    }

    @Override
    public String getTitle() {
        return "追漫";
    }

    protected int getLayoutId() {
        return R.layout.bookshelf_subscribed_fragment;
    }

    protected void initView(View rootView, Bundle savedInstanceState) {
        rootView.findViewById(R.id.comics_subscribed_ll_add).setOnClickListener(this);

        mNoSubscribedView = (LinearLayout) rootView.findViewById(R.id.comics_subscribed_content_ll_no_subscribed);
        mNoNetworkView = (LinearLayout) rootView.findViewById(R.id.comics_ll_no_network);
        mNoNetworkView.setOnClickListener(this);
        mLoadingView = (LinearLayout) rootView.findViewById(R.id.comics_ll_loading);
        mSwipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.sub_swipe_container);
        mRefreshHeaderView = (RefreshHeaderView) rootView.findViewById(R.id.comics_refresh_container);
        // Read before the adapter is created and the first load starts, so it reflects only data
        // already held by the model; it sets the initial pull-to-refresh state below.
        boolean b = mSubscribedFragmentPresenter.isRefresh();

        mComicList = (RecyclerView) rootView.findViewById(R.id.comics_subscribed_crv_list);

        // Each position's column width comes from the adapter through the presenter and must be
        // from 1 to the span count of 3.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mSubscribedFragmentPresenter.getSpanSize(position);
            }
        });
        mComicList.setLayoutManager(gridLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setRemoveDuration(200);
        mComicList.setItemAnimator(itemAnimator);

        mSubscribedFragmentPresenter.initListAdapter(getActivity());


        mComicList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                // Example: with 30 items and the last fully visible at position 27, 30 minus 27 is
                // 3, so load(false) runs; at position 26 the gap is 4 and nothing loads. Loading
                // also requires the scroll to be idle and the presenter's stop flag to be clear.
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // Load the next page once scrolling stops near the end of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE && totalItemCount - lastVisibleItem <= 3 &&
                        !mSubscribedFragmentPresenter.getMoreDataStatus()) {
                    mSubscribedFragmentPresenter.load(false);
                }

            }



        });


        mSwipeRefreshLayout.mEnableRefresh = b;
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSubscribedFragmentPresenter.refresh();
            }
        });

        mSelectedBottomView = (LinearLayout) rootView.findViewById(R.id.home_ll_bottom);
        mSelectedHeader = (RelativeLayout) rootView.findViewById(R.id.rl_selected_header);
        // The adapter must already exist here; the delete action gets the list, header, bottom bar
        // and adapter, and becomes the adapter's item change listener.
        mDeleteAction = new MultiSubscribeAction(getContext(), mComicList, mSelectedHeader, mSelectedBottomView, mSubscribedFragmentPresenter.getListAdapter());
        mSubscribedFragmentPresenter.getListAdapter().setmOnItemChangeListener(mDeleteAction);
        // Loading starts only after the adapter, scroll listener, refresh listener and delete
        // action are wired.
        mSubscribedFragmentPresenter.initialData();
    }


    protected void initData() {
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

    private MultiSubscribeAction mDeleteAction;


    /**
     * RecyclerView throws if notified during a layout pass, so changes are dropped then and also
     * while the list is scrolling; dropped changes are not retried here.
     */
    private boolean canUpdateRecyclerViewData() {
        return mComicList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !mComicList.isComputingLayout();
    }

    @Override
    public void notifySubcribedListDataChange(SubscribedListAdapter subscribedListAdapter) {
        if (canUpdateRecyclerViewData()) {
            subscribedListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifySubcribedListItemChange(SubscribedListAdapter subscribedListAdapter, int pos) {
        if (canUpdateRecyclerViewData()) {
            subscribedListAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void smoothScrollToPosition(int pos) {
        mComicList.smoothScrollToPosition(pos);
    }

    @Override
    public void enableLoading(SubscribedListAdapter subscribedListAdapter, boolean b) {
        subscribedListAdapter.enableLoading(b);
    }

    @Override
    public void enableFooter(SubscribedListAdapter subscribedListAdapter, boolean b) {
        subscribedListAdapter.enableFooter(b);
    }

    @Override
    public void onMessage(SubscribedListAdapter subscribedListAdapter, int res) {
        // The resource id is turned into its string before the adapter receives it.
        subscribedListAdapter.onMessage(getResources().getString(res));
    }

    /**
     * status is a View visibility constant; the presenter passes View.GONE after a bulk cancel.
     */
    @Override
    public void setSeleteBottomViewStatus(int status) {
        mSelectedBottomView.setVisibility(status);
    }

    @Override
    public void setComicListAdapter(SubscribedListAdapter subscribedListAdapter) {
        mComicList.setAdapter(subscribedListAdapter);
    }


}
