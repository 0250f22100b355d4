/*
 * Shows the full list of recommended comics for the URL and title passed in the launching Intent,
 * in a single-column list. RecommedWholePresenter receives the URL in initViews, loads in
 * initData, and calls back showLoading, showContent, showNoNetView or updateHistoryUrl. Exactly
 * one of loading, no-network or content (the refresh layout) is visible at a time. The presenter's
 * observer is added in initViews and removed in onDestroy.
 */
package com.nornedex.comics.discover.recommend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.recommend.delegate.IRecommendWholeView;
import com.nornedex.comics.discover.recommend.presenter.RecommedWholePresenter;
import com.nornedex.comics.discover.recommend.ui.adapter.RecommendWholeAdapter;
import com.nornedex.comics.discover.search.ui.SearchActivity;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.widget.ComicsToolbar;
import com.nornedex.comics.widget.RecyclerView;
import com.nornedex.comics.widget.swipe.RefreshHeaderView;
import com.nornedex.comics.widget.swipe.RefreshLayout;

public class RecommendWholeActivity extends BaseActivity implements IRecommendWholeView {

    private RecyclerView mComicsRecyclerView;
    private LinearLayout mNoNetView;
    private String mTitle;
    private LinearLayout mLoadingView;
    //刷新的区域
    private RefreshLayout mSwipeRefreshLayout;
    //刷新的布局头部
    private RefreshHeaderView mRefreshView;

    private int mCateId = 3;
    private RecommendWholeAdapter mAdapter;
    private RecommedWholePresenter mPresenter;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the title extra are set before super.onCreate, because initViews reads
        // mTitle and looks up views from this layout.
        setContentView(R.layout.recommend_activity_whole);
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        mPresenter = new RecommedWholePresenter();
        mPresenter.attachView(this);
        mPresenter.addObserver();
        // Reads the same "url" extra that was stored in mUrl, so the presenter loads the list
        // named by the caller.
        mPresenter.setUrl(getIntent().getStringExtra("url"));
        mNoNetView = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        // The activity itself handles the click; onClick only reacts to the no-network view id.
        mNoNetView.setOnClickListener(this);
        mLoadingView = (LinearLayout) findViewById(R.id.comics_ll_loading);
        ComicsToolbar comicsToolbar = (ComicsToolbar) findViewById(R.id.recommend_whole_toolbar);
        comicsToolbar.setTitleText(mTitle);
        // The search icon is hidden, yet its listener still opens SearchActivity if the button is
        // triggered.
        comicsToolbar.setRightIconVisibility(View.GONE);
        comicsToolbar.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RecommendWholeActivity.this, SearchActivity.class));
            }
        });

        mRefreshView = (RefreshHeaderView) LayoutInflater.from(this).inflate(R.layout.comice_refresh_header, null);

        mSwipeRefreshLayout = (RefreshLayout) findViewById(R.id.recommend_whole_swipe_container);
        mSwipeRefreshLayout.mEnableRefresh = true;
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pulling to refresh requests no data here. After 400 ms the header shows the
                // success text for 600 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mSwipeRefreshLayout.setMessage(false, "刷新成功", 600);
                    }
                }, 400);

            }
        });


        // One span makes the grid a single-column list.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
        mAdapter = new RecommendWholeAdapter(this);
        mComicsRecyclerView = (RecyclerView) findViewById(R.id.recommend_whole_rv_list);
        mComicsRecyclerView.setLayoutManager(mGridLayoutManager);
        mComicsRecyclerView.setAdapter(mAdapter);
        // The screen starts in the loading state and stays there until the presenter calls
        // showContent or showNoNetView.
        showLoading();
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.comics_ll_no_network:
                // A retry reruns loadComics. The no-network view stays up until the presenter
                // reports again.
                initData();
                break;
        }

    }

    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int resStringId) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        mPresenter.loadComics();
    }

    @Override
    public void setHeader() {

    }

    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {

    }

    @Override
    public void showContent() {
        mLoadingView.setVisibility(View.GONE);
        mNoNetView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        // The adapter gets the presenter's current comics. The footer is switched on with the "no
        // more data" text, so the list ends with that message.
        mAdapter.setData(mPresenter.getComics());
        mAdapter.enableFooter(true);
        mAdapter.onMessage(getResources().getString(R.string.common_no_more_data));

    }

    @Override
    public void showNoNetView() {
        mNoNetView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }


    @Override
    public void showLoading() {
        mNoNetView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoMoreData() {
    }

    @Override
    public void onRefreshSuccess() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshFailed() {

    }

    @Override
    protected void onDestroy() {
        mPresenter.deleteObserver();
        super.onDestroy();
    }

    @Override
    public void updateHistoryUrl(int position) {
        // Refreshes only the changed row instead of the whole list, and keeps the footer enabled.
        mAdapter.enableFooter(true);
        mAdapter.notifyItemChanged(position);
    }
}
