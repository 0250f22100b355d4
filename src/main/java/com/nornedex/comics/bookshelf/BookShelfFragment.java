/*
 * Bookshelf screen holding two tab pages, subscriptions first and history second, inside a pager
 * linked to a tab bar. initView builds the pages, attaches a presenter and registers it with both
 * models. The presenter then calls back into setTabLayoutVisibleStatus and
 * setViewPagerScrollStatus, which hide the tabs and lock paging while a page is in edit mode.
 * onDestroy unregisters the presenter before detaching it.
 */
package com.nornedex.comics.bookshelf;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.History.ui.HistoryFragment;
import com.nornedex.comics.bookshelf.subscribed.ui.SubscribedFragment;
import com.nornedex.comics.ui.BaseMainFragment;
import com.nornedex.comics.ui.base.BaseTabFragment;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.NoScrollViewPager;
import com.nornedex.comics.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class BookShelfFragment extends BaseMainFragment
        implements ViewPager.OnPageChangeListener, IBookShelfFragmentDelegateView {

    /**
     * The insertion order in initView sets the tab positions: 0 is subscriptions and 1 is history.
     * onPageSelected relies on this order.
     */
    private List<BaseTabFragment> mFragments = new ArrayList<>();
    public TabLayout mTabLayout;//标签栏
    public NoScrollViewPager mViewPager;//内容

    private BookShelfFragmentPresenter mBookShelfFragmentPresenter;

    public static BookShelfFragment newInstance() {
        BookShelfFragment fragment = new BookShelfFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bookshelf_fragment;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // The presenter is attached before addObserver runs so that mvpView is set before any
        // model event can arrive.
        mBookShelfFragmentPresenter =new BookShelfFragmentPresenter();
        mBookShelfFragmentPresenter.attachView(this);
        mTabLayout =(TabLayout)root.findViewById(R.id.base_tablayout);
        mViewPager = (NoScrollViewPager) root.findViewById(R.id.vp_content);
        // Swiping starts enabled. The presenter turns it off during edit mode and back on
        // afterwards.
        mViewPager.setScroll(true);
        SubscribedFragment subscribedFragment = SubscribedFragment.newInstance();
        HistoryFragment historyFragment = HistoryFragment.newInstance();
        mFragments.add(subscribedFragment);
        mFragments.add(historyFragment);
        mViewPager.setAdapter(new BookShelfAdapter(getChildFragmentManager(),mFragments));
        mViewPager.addOnPageChangeListener(this);
        // Runs after the adapter is set, so the tabs are built from the pager's two pages.
        mTabLayout.setupWithViewPager(mViewPager);
        // Comes last because the events it subscribes to touch mTabLayout and mViewPager, which
        // must already be assigned.
        mBookShelfFragmentPresenter.addObserver();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void onBackPressed() {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 sends the subscribe statistic. Any other position, which here can only be 1,
        // sends the history statistic.
        if (position ==0){
            ComicsStatisticAgent.onEvent("Trace_Subscribe_Open_HX");
        }else {
            ComicsStatisticAgent.onEvent("Trace_History_Open_HX");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        //注销事件
        mBookShelfFragmentPresenter.deleteObserver();
        // Unregistering happens first because both models are process-wide singletons. Otherwise
        // they would keep notifying a presenter whose view has gone.
        mBookShelfFragmentPresenter.detachView(this);
        super.onDestroy();
    }

    @Override
    public void onError(String errorMsg, int code) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onShowToast(int resId) {
    }

    @Override
    public void onShowToast(String content) {
    }

    /**
     * Called by the presenter. false stops the user from swiping between the two pages.
     */
    @Override
    public void setViewPagerScrollStatus(boolean mEnableScroll) {
        mViewPager.setScroll(mEnableScroll);
    }

    @Override
    public void setTabLayoutVisibleStatus(int status) {
        mTabLayout.setVisibility(status);
    }

}
