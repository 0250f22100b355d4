/*
 * Hosts the ranking screen: a tab strip and view pager with one page per rank source, a search
 * button in the toolbar, and a no-network panel shown instead of the pager when offline. It owns
 * the RankGatherModel whose live list feeds the pager adapter, and pages obtain it through
 * getRankGatherModel. A reload flag set by that getter stops initData from starting the first load
 * once any page has asked for the model. Tapping the no-network panel checks connectivity again,
 * reloads every source if online, and refreshes user information when needed.
 */
package com.nornedex.comics.discover.rank.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.classify.view.tablayout.TabLayout;
import com.nornedex.comics.discover.rank.model.RankGatherModel;
import com.nornedex.comics.discover.rank.ui.adapter.RankPagerAdapter;
import com.nornedex.comics.discover.search.ui.SearchActivity;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.ComicsToolbar;
import com.nornedex.comics.widget.NoScrollViewPager;
import com.jalmelio.account.AccountFactory;

/**
 * Rank activity.
 */
public class RankActivity extends BaseActivity {

    /**
     * Set by the first getRankGatherModel call; once true, initData skips loading and the getter
     * returns the model unchanged.
     */
    private boolean mReload;
    private RankGatherModel mModel;
    private NoScrollViewPager mViewPager;
    private RankPagerAdapter mAdapter;
    private LinearLayout mNoNetworkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.discovery_rank_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comics_ll_no_network:
                // Retry: showPage(true) reloads all sources only if the network is now up; the
                // avatar check runs either way.
                showPage(true);
                loadUserAvatar();
                break;
        }
    }

    @Override
    public void onError(String msg, int code) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void setHeader() {

    }

    @Override
    public void onShowToast(int resId) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void initViews() {
        mModel = new RankGatherModel();
        // Seeded here so the pager adapter built below receives all three sources at once.
        mModel.initRankData();
        ComicsToolbar mToolbar = (ComicsToolbar) findViewById(R.id.rank_toolbar);
        mToolbar.setTitleText("榜单");
        /* 搜索按钮 */
        mToolbar.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RankActivity.this, SearchActivity.class));
                ComicsStatisticAgent.onEvent("Trace_Search_Open_HX", "source", "rank");
            }
        });
        mNoNetworkView = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        mNoNetworkView.setOnClickListener(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.comics_rank_gather_tab_categories);
        mViewPager = (NoScrollViewPager) findViewById(R.id.comics_rank_gather_viewpager);
        mViewPager.setScroll(true);
        // The adapter gets the model's live list, so its entries follow later changes to that
        // list.
        mAdapter = new RankPagerAdapter(getSupportFragmentManager(),mModel.getRankCates());
        mViewPager.setAdapter(mAdapter);

        tabLayout.setupWithViewPager(mViewPager);
        // This first call only toggles visibility; loading is left to initData.
        showPage(false);
    }

    private void showPage(boolean isClick) {
        if (isNetworkAvailable()) {
            mViewPager.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden view's layout space.
            mNoNetworkView.setVisibility(View.INVISIBLE);

            if (isClick) {
                // reloadRankData resets each source to placeholders, then loads them all again.
                mModel.reloadRankData();
            }
        } else {
            mViewPager.setVisibility(View.INVISIBLE);
            mNoNetworkView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNetworkAvailable() {
        return MXNetStatusUtils.isConnectedNetwork(this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        // Skipped once a page has already called getRankGatherModel.
        if(!mReload) {
            mModel.loadRankSourcesData();
        }
    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {

    }

    private void loadUserAvatar() {
        // Requests user information only when an account is logged in and the earlier load did not
        // succeed.
        if (AccountFactory.getJalmelioAccount().isLogged() && !UserModel.getInstance().isLoadSuccess()) {
            UserModel.getInstance().loadInformation();
        }
    }

    /**
     * The first call sets the reload flag and, only if initViews has not yet built a model,
     * creates one and runs a full reload; later calls return the existing model directly.
     */
    public synchronized RankGatherModel getRankGatherModel() {
        if(mReload) {
            return mModel;
        }
        mReload = true;
        if(mModel == null) {
            mModel = new RankGatherModel();
            mModel.reloadRankData();
        }
        return mModel;
    }
}
