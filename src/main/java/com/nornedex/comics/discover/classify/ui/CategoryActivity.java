/*
 * Runs the category browser: a toolbar with a search button, a pager of per-category comic lists,
 * and three filter rows (popular or updated, completion status, paid status). The selected state
 * of each filter TextView is the live filter value; getUpdateString, getEndString and
 * getChargeString turn it into request strings, and setSortString stores each choice in
 * preferences so updateSortState, updateEndState and updateTollState can restore it in initViews.
 * When the presenter reports categories through onCategoryLoadSuccess, initDelay builds one
 * fragment per category, wires the tab pager and indicator dots, selects the page given by the
 * channel extra and loads its data. A filter click updates the selection, flags the other pages
 * and reloads the current page, while the filter button animates the filter panel open or shut.
 */
package com.nornedex.comics.discover.classify.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.discover.classify.delegate.ICategoryGatherView;
import com.nornedex.comics.discover.classify.presenter.CategoryPresenter;
import com.nornedex.comics.discover.classify.ui.adapter.CategoryPagerAdapter;
import com.nornedex.comics.discover.classify.ui.fragment.CategoryComicListFragment;
import com.nornedex.comics.discover.classify.view.CategoryScrollParent;
import com.nornedex.comics.discover.classify.view.CategoryTabViewpager;
import com.nornedex.comics.discover.search.ui.SearchActivity;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.ComicsToolbar;
import com.nornedex.comics.widget.NoScrollViewPager;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and listens to its own clicks, to header status changes from the
 * scroll parent, and to back-to-top clicks from the list fragments.
 */
public class CategoryActivity extends BaseActivity implements
        View.OnClickListener, ICategoryGatherView,CategoryScrollParent.OnHeaderStatusChange, CategoryComicListFragment.OnBacktopClickListener {
    private TextView mHotTv = null ;
    private TextView mUpdateTv = null ;
    private TextView mEndStateTv = null;
    private TextView mOverTv = null;
    private TextView mPublishTv = null;
    private TextView mTollStateTv = null;
    private TextView mFreeTv = null;
    private TextView mChargeTv = null;
    //topView里整个切换页的布局
    private View mCategorySortLayout;
    //筛选按钮，展开或者隐藏筛选布局
    private TextView mSelectTv;
    private CategoryScrollParent mRoot;
    /**
     * Page request from the launching intent: 0 opens the first page, any other value n opens page
     * n - 1 (see setDefaultPage).
     */
    private int mChannel = 0;
    private CategoryPresenter mPresenter;
    /**
     * One ImageView per indicator page, taken from ids in order, so page 0 uses the selected image
     * view and later pages use the unselected ones.
     */
    private ImageView[] dots;
    private int []ids = {R.id.cate_tab_selected_img,R.id.cate_tab_unseleted_img,R.id.cate_tab_unseleted_img2,R.id.cate_tab_unseleted_img3};
    private LinearLayout mPagerDot;
    /**
     * Number of indicator pages, with 14 categories per page, set in createIndicator.
     */
    private int mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and mChannel are set before super.onCreate, so any view setup the base class
        // runs there already finds them.
        setContentView(R.layout.discovery_category_activity);
        mChannel = getIntent().getIntExtra("channel", 0);//从分类点击进来弹出相应的分类菜单
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry from the no-network view: showPage(true) reloads the current page if the
            // network is back, then the avatar is requested.
            case R.id.comics_ll_no_network:
                showPage(true);
                mPresenter.loadUserAvatar();
                break;
            case R.id.comics_category_gather_hot_txt:
                // Stored values "hot" and "" match what updateSortState reads back, where anything
                // other than "hot" selects the update tab.
                onSortClick(mHotTv, mUpdateTv, "Trace_Classify_Click_Popular_HX");
                setSortString("category_gather_sort","hot");
                break;
            case R.id.comics_category_gather_update_txt:
                onSortClick(mUpdateTv, mHotTv,"Trace_Classify_Click_Update_HX");
                setSortString("category_gather_sort","");
                break;
            case R.id.comics_sort_selector:
                onFilterClick();
                break;
            case R.id.comics_category_end_status:
                // Completion filter: "" means all, "2" serializing and "1" finished, the same
                // codes getEndString returns.
                onSortClick(mEndStateTv, mOverTv, mPublishTv, "Trace_Click_Finish_Serialize_HX", "all");
                setSortString("category_end_status","");
                break;
            case R.id.comics_category_status_update:
                onSortClick(mPublishTv, mEndStateTv, mOverTv, "Trace_Click_Finish_Serialize_HX", "serialize");
                setSortString("category_end_status","2");
                break;
            case R.id.comics_category_status_end:
                onSortClick(mOverTv, mEndStateTv, mPublishTv, "Trace_Click_Finish_Serialize_HX", "finish");
                setSortString("category_end_status","1");
                break;
            case R.id.comics_category_price_status:
                // Paid filter: "" means all, "true" free and "false" paid, the same codes
                // getChargeString returns.
                onSortClick(mTollStateTv, mFreeTv, mChargeTv, "Trace_Click_Free_Unfree_HX", "all");
                setSortString("category_toll_state","");
                break;
            case R.id.comics_category_price_free:
                onSortClick(mFreeTv, mChargeTv, mTollStateTv, "Trace_Click_Free_Unfree_HX", "free");
                setSortString("category_toll_state","true");
                break;
            case R.id.comics_category_price_charge:
                onSortClick(mChargeTv, mFreeTv, mTollStateTv, "Trace_Click_Free_Unfree_HX", "unfree");
                setSortString("category_toll_state","false");
                break;
        }
    }
    /**
     * Does nothing if the tapped option is already selected. Otherwise it flags the other pages,
     * selects one view, clears the other two, reloads the current page and logs the event with its
     * action value.
     */
    private void onSortClick(TextView selectedView, TextView unselectedOne, TextView unselectedTwo,String eventId,String action) {
        if (selectedView.isSelected()){
            return;
        }
        resetFragmentVariable();
        updateViewState(selectedView, true);
        updateViewState(unselectedOne, false);
        updateViewState(unselectedTwo, false);
        // The getters read the selection states set just above, so the reload uses the new filter
        // combined with the other two rows as they stand.
        mPresenter.reloadCategoryBySort(getUpdateString(),getEndString(),getChargeString(),mViewPager.getCurrentItem(),false);
        ComicsStatisticAgent.onEvent(eventId, "action", action);
    }
    //只有两个tv的onSortClick()
    private void onSortClick(TextView selectedView, TextView unselectedOne,String eventId) {
        if ( selectedView.isSelected()){
            return;
        }
        resetFragmentVariable();
        updateViewState(selectedView, true);
        updateViewState(unselectedOne, false);
        mPresenter.reloadCategoryBySort(getUpdateString(), getEndString(), getChargeString(), mViewPager.getCurrentItem(),false);
        ComicsStatisticAgent.onEvent(eventId);
    }
    /**
     * Sets setFirstVisible(true) on every page except the current one, which the caller reloads
     * directly.
     */
    private void resetFragmentVariable() {
        for (int i = 0; i < lazyLoadFragment.size(); i++) {
            if (i == mViewPager.getCurrentItem()) {
                continue;
            }
            ((CategoryComicListFragment) lazyLoadFragment.get(i)).setFirstVisible(true);
        }
    }

    /**
     * Written to application-wide preferences under the given key, so the choice is restored the
     * next time initViews runs.
     */
    public void setSortString(String key,String value) {
        PrefUtils.setString(ComicsApplication.getInstance(), key, value);
    }

    @Override
    public void onError(String error, int errCode) {

    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onShowToast(int resId) {

    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void initViews() {
        // mReload is true only when getPresenter already created, attached and initialized a
        // presenter, so a second one is not made here.
        if (!mReload) {
        mPresenter = new CategoryPresenter();
        mPresenter.attachView(this);
        mPresenter.initCategories();
        }
        ComicsToolbar toolbar = (ComicsToolbar) findViewById(R.id.cate_toolbar);
        toolbar.setTitleText("分类");
        toolbar.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CategoryActivity.this, SearchActivity.class));
                ComicsStatisticAgent.onEvent("Trace_Search_Open_HX", "source", "classify");
            }
        });
        mNoNetworkView = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        mNoNetworkView.setOnClickListener(this);

        mViewPager = (NoScrollViewPager) findViewById(R.id.comics_cate_gather_viewpager);
        // Enables swiping between category pages.
        mViewPager.setScroll(true);
        mSelectTv = (TextView) findViewById(R.id.comics_sort_selector);
        mHotTv = (TextView) findViewById(R.id.comics_category_gather_hot_txt);
        mUpdateTv = (TextView) findViewById(R.id.comics_category_gather_update_txt);
        mEndStateTv = (TextView) findViewById(R.id.comics_category_end_status);
        mOverTv = (TextView) findViewById(R.id.comics_category_status_end);
        mPublishTv = (TextView) findViewById(R.id.comics_category_status_update);
        mTollStateTv = (TextView) findViewById(R.id.comics_category_price_status);
        mFreeTv = (TextView) findViewById(R.id.comics_category_price_free);
        mChargeTv = (TextView) findViewById(R.id.comics_category_price_charge);
        mRoot = (CategoryScrollParent) findViewById(R.id.comics_discovery_ll_content);
        mCategorySortLayout = findViewById(R.id.category_sort_layout);
        mPagerDot = (LinearLayout)findViewById(R.id.ll_dots);

        // Selection is restored from preferences before any data request, because every request
        // reads the filters from these views.
        updateSortState();
        updateEndState();
        updateTollState();
        // The pager has no adapter yet at this point; initDelay calls setDefaultPage again once
        // the adapter is set.
        setDefaultPage(mChannel);
        // Passing false only sets the pager and no-network visibility; the first data load comes
        // from initDelay.
        showPage(false);
    }
    /**
     * Builds one list fragment per category and sets the adapter, without the tab strip, indicator
     * and data load that initDelay adds.
     */
    private void initFragments() {
        lazyLoadFragment = new ArrayList<>();
        for (int i = 0; i < mPresenter.getCategories().size(); i++) {
            CategoryComicListFragment lazyFragment = CategoryComicListFragment.newInstance(i, mPresenter.getCategories().get(i).getTitle());
            lazyFragment.setBacktopClickListener(this);
            lazyLoadFragment.add(lazyFragment);
        }
        mAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), lazyLoadFragment, mPresenter.getCategories());
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Runs once categories have loaded. It builds the fragment list, shows the filter layout,
     * binds the tab pager to the content pager and loads the current page.
     */
    private void initDelay() {

        lazyLoadFragment = new ArrayList<>();

        for (int i = 0; i < mPresenter.getCategories().size(); i++) {
            CategoryComicListFragment lazyFragment = CategoryComicListFragment.newInstance(i, mPresenter.getCategories().get(i).getTitle());
            lazyFragment.setBacktopClickListener(this);
            lazyLoadFragment.add(lazyFragment);
        }
        mCategorySortLayout.setVisibility(View.VISIBLE);
        CategoryTabViewpager mCategoryTabLayout = (CategoryTabViewpager)findViewById(R.id.category_tab_pager);

       mAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), lazyLoadFragment, mPresenter.getCategories());
        mViewPager.setAdapter(mAdapter);
        mCategoryTabLayout.setupWithViewPager(mViewPager);
        // Keeps the indicator dots in step with the tab pager's page.
        mCategoryTabLayout.addOnPageChangeListener(new OnTopPageChangeListener());
        setDefaultPage(mChannel);
        // Loads only the selected page, using the filters restored from preferences.
        mPresenter.loadCategoryData(getUpdateString(), getEndString(), getChargeString(), mViewPager.getCurrentItem());
        createIndicator();
    }

    //指示器
    private void createIndicator(){
        // Rounds up to whole pages of 14: 30 categories give 30 / 14 = 2 with remainder 2, so 3
        // pages, while 28 give exactly 2. With no categories mPager is 0, which takes the else
        // branch with an empty dots array.
        if (mPresenter.getCategories().size() % 14 == 0) {
            mPager = mPresenter.getCategories().size() / 14;
        } else {
            mPager = (mPresenter.getCategories().size() / 14 + 1);
        }
        // A single page needs no indicator, so the dot row is hidden.
        if (mPager == 1) {
            mPagerDot.setVisibility(View.GONE);
        } else {
            mPagerDot.setVisibility(View.VISIBLE);
            dots = new ImageView[mPager];
            for (int i = 0; i < mPager; i++) {
                dots[i] = (ImageView) findViewById(ids[i]);
                dots[i].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        // Each filter view and the filter button report clicks to onClick through
        // PreventMultiClickUtils.
        PreventMultiClickUtils.preventRepeatedClick(mHotTv, this);
        PreventMultiClickUtils.preventRepeatedClick(mUpdateTv, this);
        PreventMultiClickUtils.preventRepeatedClick(mSelectTv, this);
        PreventMultiClickUtils.preventRepeatedClick(mEndStateTv, this);
        PreventMultiClickUtils.preventRepeatedClick(mOverTv, this);
        PreventMultiClickUtils.preventRepeatedClick(mPublishTv, this);
        PreventMultiClickUtils.preventRepeatedClick(mTollStateTv, this);
        PreventMultiClickUtils.preventRepeatedClick(mFreeTv, this);
        PreventMultiClickUtils.preventRepeatedClick(mChargeTv, this);
        // Header status callbacks arrive in onHide, onShow and hideSort.
        mRoot.setOnHeaderStatusChange(this);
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
    //漫友分类状态更新
    private void updateSortState() {
        // With nothing stored the default is "hot"; any other stored value selects the update tab.
        String sort = PrefUtils.getString(this, "category_gather_sort", "hot");
        if ("hot".equals(sort)) {
            updateViewState(mHotTv, true);
        } else {
            updateViewState(mUpdateTv, true);
        }
    }
    //完结状态更新
    private void updateEndState() {
        // With nothing stored, or any value other than "1" or "2", the "all" option is selected.
        String sortEnd = PrefUtils.getString(this,"category_end_status","");
        if ("1".equals(sortEnd)) {
            updateViewState(mOverTv, true);
        } else if ("2".equals(sortEnd)) {
            updateViewState(mPublishTv, true);
        } else {
            updateViewState(mEndStateTv, true);
        }
    }
    //付费状态更新
    private void updateTollState() {
        // With nothing stored the default is "true", so the free option starts selected, while the
        // completion row starts on "all".
        String sortCharge = PrefUtils.getString(this, "category_toll_state", "true");
        if ("true".equals(sortCharge)) {
            updateViewState(mFreeTv,true);
        } else if ("false".equals(sortCharge)) {
            updateViewState(mChargeTv, true);
        } else {
            updateViewState(mTollStateTv, true);
        }
    }

    /**
     * 更新View状态
     *
     * @param isSelected
     */
    private void updateViewState(TextView view, boolean isSelected) {
        view.setSelected(isSelected);
        if (isSelected) {
            view.setBackgroundResource(R.drawable.category_sort_tv_selected_bg);
        } else {
            view.setBackgroundDrawable(null);
        }
    }

    public String getUpdateString() {
        return mHotTv.isSelected() ? "hot" : "";
    }

    public String getEndString() {
        // Gives "1" for finished or "2" for serializing, and "" both for "all" and for no
        // selection.
        return mOverTv.isSelected() ? "1" : (mPublishTv.isSelected() ? "2" : (mEndStateTv.isSelected() ? "" : ""));
    }

    public String getChargeString() {
        return mFreeTv.isSelected() ? "true" : (mChargeTv.isSelected() ? "false" : (mTollStateTv.isSelected() ? "" : ""));
    }

    /**
     * Collapses the filter panel only if it is currently open.
     */
    public void hideFilter(){
        if (mSelectTv.isSelected())
            onFilterClick();
    }

    /**
     * Animates the pager's top margin and the sort layout's height together between 26dp and 78dp
     * over 400 ms, opening the panel if the button is not selected and closing it if it is.
     */
    private void onFilterClick() {
        // Captured before the animation starts, because the selected state flips only in
        // onAnimationEnd; until then mSelectTv still reports the old state.
        final boolean flag = mSelectTv.isSelected();
        final int startHeight;
        final int endYHeight;
        final RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mSelectTv.getLayoutParams();
        if (!flag) {
            startHeight = MXDisplayUtils.dp2px(26);
            endYHeight = MXDisplayUtils.dp2px(78);
        } else {
            startHeight = MXDisplayUtils.dp2px(78);
            endYHeight = MXDisplayUtils.dp2px(26);
        }

        final FrameLayout.LayoutParams pagerParams =
                (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        final FrameLayout.LayoutParams sortParams =
                (FrameLayout.LayoutParams) mCategorySortLayout.getLayoutParams();
        ValueAnimator va = ValueAnimator
                .ofInt(startHeight, endYHeight);
        va.setDuration(400);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                pagerParams.topMargin = (Integer) valueAnimator.getAnimatedValue();
                mViewPager.setLayoutParams(pagerParams);
                sortParams.height = pagerParams.topMargin;
                mCategorySortLayout.setLayoutParams(sortParams);
                if (!flag){
                    // Both branches subtract 26dp, so the button moves from 0 to 52dp down while
                    // opening and from 52dp back to 0 while closing.
                    params.topMargin = pagerParams.topMargin - startHeight;
                }else{
                    params.topMargin = pagerParams.topMargin - endYHeight;
                }
                mSelectTv.setLayoutParams(params);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The state flips only once the animation ends; a now-open panel shows the shrink
                // icon and a closed one shows the expand icon.
                mSelectTv.setSelected(!flag);
                // The scroll parent's public flag is cleared after every toggle.
                if (mRoot.flag){
                    mRoot.flag = false;
                }
                Drawable drawable = !flag ? getResources().getDrawable(R.drawable.category_sort_shrink) : getResources().getDrawable(R.drawable.category_sort_expand);
                mSelectTv.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            }
        });
        va.start();
    }

    /**
     * Offline, the pager is hidden and the clickable no-network view is shown; online, a reload
     * happens only when reload is true, as on the retry tap.
     */
    private void showPage(boolean reload){
        if (isNetworkAvailable()) {
            mViewPager.setVisibility(View.VISIBLE);
            mNoNetworkView.setVisibility(View.INVISIBLE);
            if (reload){
                mPresenter.reloadCategoryBySort(getUpdateString(),getEndString(),getChargeString(),mViewPager.getCurrentItem(),true);
            }
        } else {
            mViewPager.setVisibility(View.INVISIBLE);
            mNoNetworkView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNetworkAvailable(){
        return MXNetStatusUtils.isConnectedNetwork(CategoryActivity.this);
    }

    @Override
    public void onDestroy() {
        // Detaches before super.onDestroy so the presenter drops this view.
        mPresenter.detachView(this);
        super.onDestroy();
    }

    /**
     * Registered on the tab pager to move the selected indicator dot.
     */
    public class OnTopPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 更改指示器图片
            for (int i = 0; i < mPager; i++) {
                if (position == i) {
                    dots[i].setImageResource(R.drawable.cate_tab_selected);// 设置已选中的点的图片为selected
                } else {
                    dots[i].setImageResource(R.drawable.cate_tab_unseleted);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {

    }

    /**
     * A header status change from the scroll parent closes an open filter panel.
     */
    @Override
    public void hideSort() {
        hideFilter();
    }
    private CategoryPagerAdapter mAdapter;
    private NoScrollViewPager mViewPager;
    private List<Fragment> lazyLoadFragment;//懒加载fragment列表
    /**
     * Set only by getPresenter, and it tells initViews that the presenter already exists.
     */
    private boolean mReload = false;
    private LinearLayout mNoNetworkView;

    /**
     * Creates, attaches and initializes the presenter on first use if initViews has not done so
     * yet; later calls return the existing instance.
     */
    public CategoryPresenter getPresenter(){
        if (!mReload && mPresenter == null){
            mPresenter = new CategoryPresenter();
            mPresenter.attachView(this);
            mPresenter.initCategories();
            mReload = true;
        }
        return mPresenter;
    }

    @Override
    public void onCategoryLoadSuccess() {
        initDelay();
    }

    /**
     * Channel is 1-based: channel 3 selects page 2, and both 0 and 1 select page 0.
     */
    public void setDefaultPage(int channel) {
        int page = 0;
        if (channel != 0){
            page = channel - 1;
        }
        mViewPager.setCurrentItem(page);
    }

    @Override
    public void scrollToTop() {
        mRoot.startScroll();
    }
}
