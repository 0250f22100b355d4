/*
 * Shows the ballots the user took part in as a two-column grid backed by MyBallotsPresenter,
 * switching among four mutually exclusive states: list, empty, no network and loading. initViews
 * creates the presenter and attaches this activity as its view. initListeners then registers the
 * observer, builds the model and adapter, and starts the first load or shows the no-network state.
 * showContentView, showNoDataView and showNoNetView are exposed through IMyBallotsDelegateView;
 * only showLoadingView is private. A scroll listener asks for further pages near the end of the
 * list, and onDestroy undoes the observer and view attachment.
 */
package com.nornedex.comics.ballot.myballots.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.nornedex.comics.ballot.myballots.delegate.IMyBallotsDelegateView;
import com.nornedex.comics.ballot.myballots.presenter.MyBallotsPresenter;
import com.nornedex.comics.mine.view.MineToolbar;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.widget.RecyclerView;

/**
 * 我参与的票票
 */

public class MyBallotsActivity extends BaseActivity implements View.OnClickListener, IMyBallotsDelegateView {
    private RecyclerView mBallots;
    private LinearLayout mNoDataView;
    private LinearLayout mNoNetworkView;
    private LinearLayout mLoadingView;
    private MyBallotsPresenter mMyBallotsPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is installed before the base onCreate runs, so any view lookups made during
        // it find this layout's views.
        setContentView(R.layout.ballot_my_ballots_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {

    }

    @Override
    public void initViews() {
        // The presenter is created here, so every later method that touches mMyBallotsPresenter
        // relies on initViews having run first.
        mMyBallotsPresenter = new MyBallotsPresenter();
        mMyBallotsPresenter.attachView(this);
        MineToolbar mineToolbar = (MineToolbar) findViewById(R.id.ballot_mine_toolbar);
        mineToolbar.setTitle("我参与的票票");
        mBallots = (RecyclerView) findViewById(R.id.ballot_mine_rl_ballots);
        mNoDataView = (LinearLayout) findViewById(R.id.history_ll_no_data);
        mNoNetworkView = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        // Only the no-network view gets this activity as click listener, so onClick acts as its
        // retry action.
        mNoNetworkView.setOnClickListener(this);
        mLoadingView = (LinearLayout) findViewById(R.id.comics_ll_loading);
        TextView noDataView= (TextView) findViewById(R.id.no_data_tip);
        noDataView.setText(R.string.ballots_no_data);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // Observer, model and adapter are set up in this order before getMyBallotsAdapter is read
        // below, so the adapter exists when it is attached to the list.
        mMyBallotsPresenter.addObserver();
        mMyBallotsPresenter.initModel();
        mMyBallotsPresenter.initBallotsAdapter(this);
        // Two columns; the span lookup lets the presenter decide per position how many of the two
        // columns an item covers.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mMyBallotsPresenter.getSpanSize(position);
            }
        });
        mBallots.setLayoutManager(gridLayoutManager);
        mBallots.setAdapter(mMyBallotsPresenter.getMyBallotsAdapter());
        mBallots.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // Paging is checked only once scrolling stops and no layout pass is running. With
                // 10 items and the last fully visible at position 8, 10 - 8 = 2 meets the
                // threshold, so the next page is requested, or the no-more-data message is shown
                // when the presenter reports the end.
                if (!recyclerView.isComputingLayout() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //拉倒底部时
                    if (layoutManager.getItemCount() - lastVisibleItem <= 2) {
                        if (!mMyBallotsPresenter.isNoMoreData()) {
                            mMyBallotsPresenter.load();
                        } else {
                            mMyBallotsPresenter.showNoMoreData();
                        }
                    }
                }
            }
        });
        // The first load runs only when the device has network; otherwise the no-network view is
        // shown and a click on it retries.
        if (!MXNetStatusUtils.inNoNetworkStatus(this)) {
            showLoadingView();
            mMyBallotsPresenter.load();
        } else {
            showNoNetView();
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String error, int tag) {

    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> clazz, int requestCode, Bundle bundle) {

    }

    @Override
    public void onShowToast(int textId) {
        ToastUtil.showToast(this, textId);
    }

    @Override
    public void onShowToast(String text) {
        ToastUtil.showToast(this, text);
    }

    @Override
    public void onClick(View v) {
        // Retries loading directly, without switching to the loading view first.
        mMyBallotsPresenter.load();
    }

    @Override
    public void showContentView() {
        // Each public state method hides the other three views and returns early when its own view
        // is already visible, so repeated calls change nothing.
        if (mBallots.getVisibility() != View.VISIBLE) {
            mBallots.setVisibility(View.VISIBLE);
            mNoNetworkView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoDataView() {
        if (mNoDataView.getVisibility() != View.VISIBLE) {
            mBallots.setVisibility(View.GONE);
            mNoNetworkView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoNetView() {
        if (mNoNetworkView.getVisibility() != View.VISIBLE) {
            mBallots.setVisibility(View.GONE);
            mNoNetworkView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other state methods it has no visibility guard and always resets all four views.
     */
    private void showLoadingView() {
        mBallots.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Removes the observer and detaches the view that initListeners and initViews added,
        // before the base class tears down.
        mMyBallotsPresenter.deleteObserver();
        mMyBallotsPresenter.detachView(this);
        super.onDestroy();
    }
}
