/*
 * Hosts one category tab: a 3-column grid of comics driven by a CategoryComicListPresenter, which
 * onCreate creates and sets up from the tab position argument. The presenter supplies span sizes
 * and more data when the list stops scrolling near its end. This fragment passes visibility
 * changes on to the presenter and shows or hides the no-data layout and the back-to-top button as
 * asked. The data load starts in onFragmentFirstVisible, not when the view is created.
 * Pull-to-refresh only plays the header animation for 400 ms.
 */
package com.nornedex.comics.discover.classify.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.classify.delegate.ICategoryComicListView;
import com.nornedex.comics.discover.classify.presenter.CategoryComicListPresenter;
import com.nornedex.comics.discover.classify.ui.CategoryActivity;
import com.nornedex.comics.discover.classify.ui.adapter.CategoryComicListAdapter;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.swipe.RefreshHeaderView;
import com.nornedex.comics.widget.swipe.RefreshLayout;

public class CategoryComicListFragment extends LazyFragment implements View.OnClickListener, ICategoryComicListView {
    private int mPosition;
    private CategoryActivity mContext;
    private RecyclerView mComicList;
    private RefreshLayout mSwipeRefreshLayout;
    private CategoryComicListPresenter mComicTabFragmentPresenter;
    private View mNodataLayout;
    private RefreshHeaderView mRefreshView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Last completely visible position, taken from the latest scroll-state change.
     */
    private int mCurrentItemposition;
    private ImageButton mTopBackButton;
    /**
     * Optional host callback, told when the back-to-top button is tapped.
     */
    private OnBacktopClickListener mBacktopClickListener;

    /**
     * The position argument selects the presenter's model in onCreate; the title argument is used
     * only for the channel-show event.
     */
    public static CategoryComicListFragment newInstance(int position, String title) {
        CategoryComicListFragment fragment = new CategoryComicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a CategoryActivity, or this cast throws ClassCastException.
        mContext = (CategoryActivity)getActivity();
        mComicTabFragmentPresenter = new CategoryComicListPresenter(mContext);
        mComicTabFragmentPresenter.attachView(this);
        // Without arguments initModel is never called and mPosition stays 0.
        if (null != getArguments()) {
            mPosition = getArguments().getInt("position");
            mComicTabFragmentPresenter.initModel(mPosition);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_category_list_fragment;
    }

    @Override
    protected void initView(final View view, Bundle savedInstanceState) {
        mNodataLayout = view.findViewById(R.id.comics_no_more_data);
        mRefreshView = (RefreshHeaderView) view.findViewById(R.id.discovery_comic_refresh_header);
        mComicList = (RecyclerView)view.findViewById(R.id.comics_discovery_crv_list);
        mSwipeRefreshLayout = (RefreshLayout)view.findViewById(R.id.discovery_cate_swipe_container);
        mTopBackButton = (ImageButton)view.findViewById(R.id.category_iv_top_back);
        mTopBackButton.setOnClickListener(this);
        // The refresh gesture is only animated: the header shows refreshing, then is reset after
        // 400 ms without any data request.
        mSwipeRefreshLayout.mEnableRefresh = true;
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshView.onRefreshing();
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRefreshView.onInit();
                    }
                }, 400);
            }
        });
        mComicTabFragmentPresenter.initData(getActivity());
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mComicList.setLayoutManager(gridLayoutManager);
        // Each position's width, out of 3 columns per row, comes from the presenter.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mComicTabFragmentPresenter.getSpanSize(position);
            }
        });
        mComicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
                // RecyclerView.NO_POSITION (-1) when no item is fully visible.
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                mCurrentItemposition = lastVisibleItemPosition;
                // More data is requested only when scrolling stops within 3 items of the end and
                // no placeholders are shown. For example, with 30 items, stopping with item 27
                // fully visible triggers a load, but item 26 does not.
                if (!recyclerView.isComputingLayout() && newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.getItemCount() - lastVisibleItemPosition <= 3
                        && !mComicTabFragmentPresenter.isFakeData()) {
                    ComicsStatisticAgent.onEvent("Trace_Tab_loading_MLY",
                            "source", mComicTabFragmentPresenter.getTitle());
                    mComicTabFragmentPresenter.dealShowMoreData();
                }
                // The button shows once item 15 or later is fully visible and hides below that,
                // checked only when the scroll state changes.
                if (lastVisibleItemPosition >= 15) {
                    mTopBackButton.setVisibility(View.VISIBLE);
                }
                if (lastVisibleItemPosition < 15) {
                    mTopBackButton.setVisibility(View.GONE);
                }
            }
        });
        mNodataLayout.setOnClickListener(this);
        setTopMargin();
    }

    /**
     * Centres the no-data tip vertically in the display height left after 142dp and the status
     * bar, using the tip's layout height. For example, if dp2px(142) gives 426, the display is
     * 1920, the status bar 72 and the tip 300, the top margin is (1920-426-72-300)/2 = 561.
     */
    private void setTopMargin() {
        View noMoreDataTipView = mNodataLayout.findViewById(R.id.comics_no_more_data_tip);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)noMoreDataTipView.getLayoutParams();
        int top = (MXDisplayUtils.getDisplayHeight() - MXDisplayUtils.dp2px(142) -
                MXDisplayUtils.getStatusBarHeight(getContext()) - params.height) / 2;
        params.topMargin = top;
        noMoreDataTipView.setLayoutParams(params);
    }

    /**
     * Makes the same presenter filter-status update as every visibility hint does.
     */
    @Override
    protected void initData() {
        mComicTabFragmentPresenter.updateFilterateStatus();
    }

    /**
     * The show event fires only when the tab becomes visible. The presenter is updated whether or
     * not it is visible, and the update is skipped if this runs before onCreate has created the
     * presenter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        MXLog.d("hl_comics", "setUserVisibleHint()");
        if (isVisibleToUser && null != getArguments()) {
            MXLog.d("hl_comics", "isVigit sibleToUser = " + isVisibleToUser);
            ComicsStatisticAgent.onEvent("Trace_channel_show_MLY",
                    "content", getArguments().getString("title"));
        }
        if (null != mComicTabFragmentPresenter) {
            mComicTabFragmentPresenter.updateFilterateStatus();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        mComicTabFragmentPresenter.deleteObserver();
        mComicTabFragmentPresenter.detachView(this);
        super.onDestroy();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setMessage(String message) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_iv_top_back:
                if (mCurrentItemposition > 21) {
                    mComicList.smoothScrollToPosition(0);
                } else {
                    mComicList.smoothScrollToPosition(0);
                }
                // The host callback runs after the scroll to the top starts, and the button is
                // hidden at once rather than waiting for the scroll listener.
                if (null != mBacktopClickListener) {
                    mBacktopClickListener.scrollToTop();
                }
                mTopBackButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    protected void onFragmentFirstVisible() {
        // The data load starts here, not in onCreate or initView.
        super.onFragmentFirstVisible();
        mComicTabFragmentPresenter.loadData();
    }

    @Override
    public void onError(String errMsg, int errTyp) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int resId) {
        ToastUtil.showToast(getActivity(), resId);
    }

    @Override
    public void onShowToast(String toast) {
        ToastUtil.showToast(getActivity(), toast);
    }

    @Override
    public void onBackwards() {

    }

    /**
     * Lets the presenter set the back-to-top button directly, apart from the scroll-position rule.
     */
    @Override
    public void updateTopbackButton(int visibale) {
        mTopBackButton.setVisibility(visibale);
    }

    @Override
    public void showFilterateResult(int visibale) {
        // Ignored while the fragment is not added, or before initView has found the layout.
        if ((isAdded()) && (null != mNodataLayout)) {
            mNodataLayout.setVisibility(visibale);
        }
    }

    @Override
    public void setComicList(CategoryComicListAdapter comicListAdapter) {
        // Needs initView to have found mComicList first.
        mComicList.setAdapter(comicListAdapter);
    }

    @Override
    public void showMessage(String msg) {
        setMessage(msg);
    }

    @Override
    public void showMessage(int resId) {
        // The resource form resolves the string first, so the fragment must be attached for
        // getResources.
        setMessage(getResources().getString(resId));
    }

    /**
     * Host callback for the back-to-top button.
     */
    public interface OnBacktopClickListener {
        void scrollToTop();
    }

    /**
     * Replaces any earlier listener; null turns the callback off.
     */
    public void setBacktopClickListener(OnBacktopClickListener backtopClickListener) {
        mBacktopClickListener = backtopClickListener;
    }
}
