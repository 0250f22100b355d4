/*
 * Shows one rank tab's comic list. Each instance is created with a tab index and hands it to its
 * own RankComicListPresenter, which builds the RecyclerView adapter and registers for data
 * updates. The presenter is attached in onCreate and observed from initView, and both
 * registrations are undone in onDestroy. Toast requests are shown through ToastUtil; the other
 * view callbacks do nothing.
 */
package com.nornedex.comics.discover.rank.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.rank.delegate.IRankComicListView;
import com.nornedex.comics.discover.rank.presenter.RankComicListPresenter;
import com.nornedex.comics.discover.rank.ui.RankActivity;
import com.nornedex.comics.ui.BaseFragment;
import com.nornedex.comics.utils.ToastUtil;

/**
 * 发现 -> 排行 漫画列表 Fragment
 * 
 */
public class RankComicListFragment extends BaseFragment implements IRankComicListView {

    private RankActivity mContext;
    private RecyclerView mComicList;
    private int mPosition;
    private RankComicListPresenter mRankTabFragmentPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a RankActivity, or this cast fails.
        mContext = (RankActivity) getActivity();
        mRankTabFragmentPresenter = new RankComicListPresenter(mContext);
        mRankTabFragmentPresenter.attachView(this);
        // Only instances built by newInstance carry the tab index; without arguments, initModel is
        // not called here.
        if (getArguments() != null) {
            mPosition = getArguments().getInt("position");
            mRankTabFragmentPresenter.initModel(mPosition);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_rank_list_fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mComicList = (RecyclerView) rootView.findViewById(R.id.comics_discovery_rank_list);
        mComicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The presenter must create the adapter before it is fetched, and the observer is added
        // only once the list already has its adapter.
        mRankTabFragmentPresenter.initRankComicsListAdapter(getActivity());
        mComicList.setAdapter(mRankTabFragmentPresenter.getComicListAdapter());
        mRankTabFragmentPresenter.addObserver();
    }

    @Override
    protected void initData() {
    }

    public static RankComicListFragment newInstance(int position) {
        RankComicListFragment searchFragment = new RankComicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }
    
    @Override
    public void onDestroy() {
        // Undoes addObserver and attachView in reverse order, before the fragment's own teardown.
        mRankTabFragmentPresenter.deleteObserver();
        mRankTabFragmentPresenter.detachView(this);
        super.onDestroy();
    }

    @Override
    public void onShowToast(int stringId) {
        ToastUtil.showToast(getActivity(), stringId);        
    }

    @Override
    public void onShowToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void onBackwards() {
    }

    @Override
    public void onError(String errorMsg, int statusCode) {
        
    }

    @Override
    public void onSuccess() {
        
    }

}
