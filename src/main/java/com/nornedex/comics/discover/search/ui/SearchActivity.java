/*
 * Runs the comic search screen: a text box with a search/cancel button, a hot-word flow, a history
 * list, a suggestion list and a paged result list. initViews creates the presenter and attaches
 * itself to it. The presenter then drives the ISearchView callbacks, which switch which panels are
 * visible. Typing requests suggestions. A search starts from the button, the keyboard search
 * action, or a tap on a hot word, history item or suggestion. Scrolling near the end loads the
 * next page. mSearchEnd decides whether the button searches or leaves the screen, and onDestroy
 * hands cleanup to the presenter.
 */
package com.nornedex.comics.discover.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.search.ISearchView;
import com.nornedex.comics.discover.search.presenter.SearchPresenter;
import com.nornedex.comics.discover.search.ui.adapter.SearchHistoryAdapter;
import com.nornedex.comics.discover.search.ui.adapter.SearchSuggestAdapter;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.nornedex.comics.widget.search.FlowLayout;
import com.nornedex.comics.widget.search.SearchEditText;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher, ISearchView {
    private SearchPresenter mSearchPresenter;
    private SearchEditText mSearch;
    private TextView mSearchTv;
    private ImageView mClear;
    private LinearLayout mContentView;
    private LinearLayout mNoResultView;
    private LinearLayout mNoNetworkView;
    private RecyclerView mComicList;
    private LinearLayout mHeaderView;
    private FrameLayout mBatchChange;
    private FlowLayout mHotWordsFlowLayout;
    private LinearLayout mHotWordsView;
    private LinearLayout mHistoryView;
    private LinearLayout mSuggestionView;
    private RecyclerView mHistoryList;
    private RecyclerView mSuggestionList;

    // 搜索结束后为true，此时搜索按钮作为返回使用，输入变化后重置
    private boolean mSearchEnd;
    /**
     * showSoftInput uses mSearch, which only initViews assigns, so it must run after the views are
     * set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.search_activity);
        super.onCreate(savedInstanceState);
        showSoftInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reads the trimmed text at click time, so whitespace-only input counts as empty.
            case R.id.comics_search_tv_search:
                String keyWord = mSearch.getText().toString().trim();
                // 搜索已结束或关键字为空时按钮作为返回
               if (mSearchEnd || TextUtils.isEmpty(keyWord)) {
                   onBackward();
               } else {
                   mSearchPresenter.search(keyWord);
               }

                break;
            case R.id.comics_search_iv_clear:
                // Clearing the text fires onTextChanged, which resets the results through
                // clearText; the keyboard is then reopened on the box.
                mSearch.setText("");
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mSearch, 2);
                break;
            case R.id.comics_ll_no_network:
                // Tapping the no-network panel retries with the current trimmed text; empty text
                // does nothing.
                if (!TextUtils.isEmpty(mSearch.getText().toString().trim())) {
                    mSearchPresenter.search(mSearch.getText().toString().trim());
                }
                break;
            case R.id.comics_search_history_clear:
                ComicsStatisticAgent.onEvent("Trace_Clean_History_CLICK");
                mSearchPresenter.clearHistoryRecords();
                break;
            case R.id.comics_search_change_batch:
                ComicsStatisticAgent.onEvent("Trace_Search_CLICK_Refresh_HX");
                mHotWordsFlowLayout.changeBatch();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackward() {
        finish();
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    @Override
    protected  void onPause() {
        super.onPause();
        hideSoftInput();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyWord = mSearch.getText().toString().trim();
            mSearchPresenter.search(keyWord);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            clearText();
            mSearchTv.setText(R.string.search_cancle);
            hideSuggestions();
        } else {
            mClear.setVisibility(View.VISIBLE);
            mSearchTv.setText(R.string.search_text);
            showSuggestions();
        }
        mSearchEnd = false;
    }

    @Override
    public void setBackText() {
        mSearchTv.setText(R.string.search_cancle);
        mSearchEnd = true;
        setClearEnable(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString().trim())) {
            mSearchPresenter.getSuggestions(s.toString().trim());
        }
    }

    /**
     * Empties the model's comics, drops the footer and redraws the list. The hot-word panel is
     * shown only if hot words have already loaded, and the history records are then changed
     * through the presenter.
     */
    private void clearText(){
        mClear.setVisibility(View.INVISIBLE);
        mSearchPresenter.clear();
        mSearchPresenter.enableFooter(false);
        mSearchPresenter.notifyResultListDataChange();
        if(!mSearchPresenter.getHotwords().isEmpty()){
            showHotWordsView();
        }else{
            hideHotWordsView();
        }
        mSearchPresenter.changeHistoryRecords();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Lets a subscription that was left pending continue when the screen returns to the
        // foreground.
        mSearchPresenter.needContinueSubscribe();
    }

    @Override
    protected void onDestroy() {
        // Removes the presenter's observers and rewrites history before the activity is torn down.
        mSearchPresenter.recycleResources();
        super.onDestroy();
    }


    /**
     * Hides the keyboard if the input method is active and sets the window to keep it hidden.
     * onPause and the result panels rely on this.
     */
    private void hideSoftInput(){
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Focuses the search box and sets the window to keep the keyboard visible.
     */
    private void showSoftInput(){
        mSearch.setFocusable(true);
        mSearch.setFocusableInTouchMode(true);
        mSearch.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Divides by screen density and adds 0.5 so the cast rounds to the nearest dp. For example,
     * 1001 px at density 2.0 gives 500.5 + 0.5, which is 501.
     */
    private int pxTodp(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Subtracts the header's measured height and the system status bar height (0 if the dimen is
     * missing) from the screen height, converts to dp and divides by 136. For example, 1920 − 168
     * − 72 = 1680 px; at density 3 that is 560 dp, and 560 / 136 gives 4.
     */
    private int getVisibleItemCount() {
        int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
        int statusBarHeight = 0;
        if(resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        int titleBarHeight = mHeaderView.getMeasuredHeight();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕的高
        int screenHeight = wm.getDefaultDisplay().getHeight();  // deprecated
        int availableHeight = screenHeight - titleBarHeight - statusBarHeight;
        int availableHeightDp = pxTodp(availableHeight);
        int itemHeightDp = 136;
        int visibleItemCount = availableHeightDp / itemHeightDp;

        return visibleItemCount;
    }

    private void showOrHideFooter() {
        LinearLayoutManager layoutManager =
                (LinearLayoutManager)mComicList.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        // The footer is enabled only when the items exceed the rows that fit. For example, 5 items
        // against 4 visible rows turns it on, while 4 items leaves it off.
        mSearchPresenter.enableFooter((totalItemCount > getVisibleItemCount()));
    }

    @Override
    public void showContentView() {
        /* ----依据搜索结果比例，对Trace_Search_CLICK_MLY进行相应的统计---Start--- */
        MxStatisticsAgent.onEvent("Trace_Search_CLICK_MLY", "result", "success");
        /* ----依据搜索结果比例，对Trace_Search_CLICK_MLY进行相应的统计---End--- */
        mSearchPresenter.notifyResultListDataChange();
        hideSoftInput();
        mNoResultView.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mHistoryView.setVisibility(View.GONE);
        mHotWordsView.setVisibility(View.GONE);
        mSuggestionView.setVisibility(View.GONE);

    }

    @Override
    public void showNoResultView() {
        /* ----依据搜索结果比例，对Trace_Search_CLICK_MLY进行相应的统计---Start--- */
        ComicsStatisticAgent.onEvent("Trace_Search_CLICK_MLY", "result", "fail");
        /* ----依据搜索结果比例，对Trace_Search_CLICK_MLY进行相应的统计---End--- */
        hideSoftInput();
        mNoResultView.setVisibility(View.VISIBLE);
        mNoNetworkView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mHistoryView.setVisibility(View.GONE);
        mHotWordsView.setVisibility(View.GONE);
        mSuggestionView.setVisibility(View.GONE);
    }

    @Override
    public void showNoMoreDataView() {
        showOrHideFooter();
        mNoResultView.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mHistoryView.setVisibility(View.GONE);
        mHotWordsView.setVisibility(View.GONE);
        mSuggestionView.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetView() {
        hideSoftInput();
        mNoNetworkView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mHistoryView.setVisibility(View.GONE);
        mHotWordsView.setVisibility(View.GONE);
        mSuggestionView.setVisibility(View.GONE);
    }

    @Override
    public void showHistoryView() {
        mHistoryView.setVisibility(View.VISIBLE);
        mNoNetworkView.setVisibility(View.GONE);
        mNoResultView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    @Override
    public void showHotWordsView() {
        MXLog.d("hl_comics", "showHotWordsView()");
        mHotWordsView.setVisibility(View.VISIBLE);
        mNoNetworkView.setVisibility(View.GONE);
        mNoResultView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mSuggestionView.setVisibility(View.GONE);
    }

    @Override
    public void setHotwordFlowLayout() {
        mHotWordsFlowLayout.setFlowLayout(mSearchPresenter.getHotwords(), new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String content) {
                ComicsStatisticAgent.onEvent("Trace_Search_Hotword_CLICK", "content",content);
                mSearch.setText(content);
                String keyWord = mSearch.getText().toString().trim();
                mSearchPresenter.search(keyWord);
            }
        });
    }

    @Override
    public void setClearEnable(boolean flag) {
        mClear.setEnabled(flag);
    }

    /**
     * These view callbacks have empty bodies on this screen.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(String msg, int code) {
    }

    @Override
    public void onShowToast(int value) {
        ToastUtil.showToast(this, value);
    }
    @Override
    public void onShowToast(String value) {
        ToastUtil.showToast(this, value);
    }

    @Override
    public void onBackwards() {
        onBackward();
    }

    @Override
    public void onBackPressed() {
        onBackward();
    }

    @Override
    public void updateHistoryList() {
        mSearchPresenter.notifyHistoryListDatachange();
    }

    @Override
    public void hideHotWordsView() {
        mHotWordsView.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.GONE);
        mNoResultView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mSuggestionView.setVisibility(View.GONE);
    }

    @Override
    public void hideHistoryRecordsView() {
        mHistoryView.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.GONE);
        mNoResultView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    @Override
    public void showSuggestions() {
        if (mSuggestionView.getVisibility() == View.GONE) {
            mSuggestionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSuggestions() {
        if (mSuggestionView.getVisibility() == View.VISIBLE) {
            mSuggestionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void setHeader() {
    }

    @Override
    public void initViews() {
        // The presenter is created and attached first, because the adapter getters and model
        // events below depend on it.
        mSearchPresenter = new SearchPresenter(this);
        mSearchPresenter.attachView(this);

        mSearchTv = (TextView) findViewById(R.id.comics_search_tv_search);
        mSearchTv.setSelected(false);
        PreventMultiClickUtils.preventRepeatedClick(mSearchTv, this);
        mSearch = (SearchEditText) findViewById(R.id.comics_search_set_search);
        mSearch.setOnEditorActionListener(this);
        mSearch.addTextChangedListener(this);
        mClear = (ImageView) findViewById(R.id.comics_search_iv_clear);
        mClear.setOnClickListener(this);
        mContentView = (LinearLayout) findViewById(R.id.comics_search_ll_content);
        mNoResultView = (LinearLayout) findViewById(R.id.comics_search_ll_no_result);
        mNoNetworkView = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        PreventMultiClickUtils.preventRepeatedClick(mNoNetworkView, this);
        mHeaderView = (LinearLayout) findViewById(R.id.comics_search_header);
        mHistoryView = (LinearLayout) findViewById(R.id.comics_search_ll_history);
        mHotWordsView = (LinearLayout) findViewById(R.id.comics_search_ll_hot_vords);
        mBatchChange = (FrameLayout) findViewById(R.id.comics_search_change_batch);
        PreventMultiClickUtils.preventRepeatedClick(mBatchChange, this);
        mHotWordsFlowLayout = (FlowLayout)findViewById(R.id.comics_search_fl);

        mHistoryList = (RecyclerView) findViewById(R.id.comics_search_history_rv_list);
        mHistoryList.setLayoutManager(new LinearLayoutManager(this));
        mHistoryList.setAdapter(mSearchPresenter.getHistoryListAdapter());
        // History taps follow the same path as hot words; the clear button on an item deletes only
        // that word.
        mSearchPresenter.getHistoryListAdapter().setItemClickListener(new SearchHistoryAdapter.OnHistoryItemClickListener() {
            @Override
            public void onItemClick(View view, String content) {
                mSearch.setText(content);
                String keyWord = mSearch.getText().toString().trim();
                mSearchPresenter.search(keyWord);
            }

            @Override
            public void onItemClear(View view, String content) {
                mSearchPresenter.deleteSingleWord(content);
            }
        });
        findViewById(R.id.comics_search_history_clear).setOnClickListener(this);

        mComicList = (RecyclerView) findViewById(R.id.comics_search_rv_list);
        mComicList.setLayoutManager(new LinearLayoutManager(this));
        mComicList.setAdapter(mSearchPresenter.getSearchResultListAdapter());
        // When scrolling stops and the last fully visible item is within 3 of the end, the next
        // page is requested. For example, with 20 items and last index 17, 20 − 17 = 3 and a page
        // loads.
        mComicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager)recyclerView.getLayoutManager();
                int lastVisibleItem =
                        layoutManager.findLastCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.getItemCount() - lastVisibleItem <= 3) {
                    mSearchPresenter.search(true);
                }
            }
        });
        
        // Both requests answer through update(), which shows or hides the hot-word and history
        // panels.
        mSearchPresenter.setUpHotWords();
        mSearchPresenter.setUpHistoryRecords();

        mSuggestionList = (RecyclerView) findViewById(R.id.search_suggest_list);
        mSuggestionList.setLayoutManager(new LinearLayoutManager(this));
        SearchSuggestAdapter suggestAdapter = mSearchPresenter.getSuggestionAdapter();
        // A suggestion tap puts the text in the box and searches it, like history and hot words.
        suggestAdapter.setOnItemClickListener(new SearchSuggestAdapter.OnSuggestionItemClickListener() {
            @Override
            public void onItemClick(View view, String content) {
                mSearch.setText(content);
                String keyWord = mSearch.getText().toString().trim();
                mSearchPresenter.search(keyWord);
            }
        });
        mSuggestionList.setAdapter(suggestAdapter);
        mSuggestionView = (LinearLayout) findViewById(R.id.search_suggest_content);
    }

    @Override
    public void initListeners() {
    }

    /**
     * Both navigation hooks have empty bodies here.
     */
    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {
    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode,
                                      Bundle bundle) {
    }

    @Override
    public void updateSearchResultList() {
        mSearchPresenter.notifyResultListDataChange();
    }

    @Override
    public void updateSearchResultList(int position) {
        mSearchPresenter.notifyResultListItemChange(position);
    }
}
