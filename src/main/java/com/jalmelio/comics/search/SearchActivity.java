/*
 * Runs the comic search screen: typed queries, history taps and hot-word taps all go through
 * doSearch, which resets the shared SearchDataModel and starts a fresh search, while scrolling
 * near the bottom asks the model for more. Results, history and hot-word changes come back as
 * EventMessage objects through update, which switches which panel is visible, and subscription
 * events from HomeDataManager patch single result rows. The model must exist and be observed
 * before initViews, since both adapters are built on it, and onDestroy undoes every registration.
 * Panels are plain visibility toggles, and history and hot words can show side by side.
 */
package com.jalmelio.comics.search;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.account.AccountManager;
import com.jalmelio.comics.R;
import com.jalmelio.comics.EventMessage;
import com.jalmelio.comics.home.data.HomeDataManager;
import com.jalmelio.comics.pojo.Comic;
import com.jalmelio.comics.search.adapter.ComicResultAdapter;
import com.jalmelio.comics.search.adapter.SearchHistoryAdapter;
import com.jalmelio.comics.trace.TraceReporter;
import com.jalmelio.comics.util.DebugLog;
import com.jalmelio.comics.util.ToastUtils;
import com.jalmelio.comics.util.statusbar.StatusBarHelper;
import com.jalmelio.comics.view.search.FlowLayout;
import com.jalmelio.comics.view.search.SearchEditText;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;

import java.util.Observable;
import java.util.Observer;

/**
 * 搜索页
 */
public class SearchActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, Observer {

    private SearchEditText searchInput;  /* 搜索 */
    private ImageView clearButton;

    private LinearLayout noResultLayout;  /* 无结果 */
    private LinearLayout noNetworkLayout;  /* 无网络*/

    private TextView clearHistoryButton;
    private RecyclerView resultList;
    private RecyclerView historyList;
    private FlowLayout hotWordsFlow;

    private LinearLayout contentLayout;
    private LinearLayout historyLayout;
    private LinearLayout hotWordsLayout;
    private LinearLayout headerLayout;

    private ComicResultAdapter resultAdapter;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Holds results, history, hot words, keyword and paging; both adapters and this activity read
     * this one instance.
     */
    private SearchDataModel searchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setup(this, true);
        setContentView(R.layout.search_activity);

        // Created and observed before initViews, because the adapters built there take this
        // instance.
        searchData = new SearchDataModel();
        searchData.addObserver(this);
        // Also listens to the home data source, whose subscription events update matching result
        // rows in update.
        HomeDataManager.getInstance().addObserver(this);

        initViews();
        showKeyboard();
    }

    private void initViews() {

        findViewById(R.id.comics_search_tv_search).setOnClickListener(this);

        // 返回键设置
        findViewById(R.id.comics_search_iv_back).setOnClickListener(this);

        // 搜索输入区域
        searchInput = (SearchEditText) findViewById(R.id.comics_search_set_search);
        searchInput.setOnEditorActionListener(this);  // 设置搜索回车响应
        searchInput.addTextChangedListener(this);     // 设置输入变化侦听器

        clearButton = (ImageView) findViewById(R.id.comics_search_iv_clear);
        clearButton.setOnClickListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.comics_search_ll_content);
        noResultLayout = (LinearLayout) findViewById(R.id.comics_search_ll_no_result);
        noNetworkLayout = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        headerLayout = (LinearLayout) findViewById(R.id.comics_search_header);

        historyLayout = (LinearLayout) findViewById(R.id.comics_search_ll_history);

        hotWordsLayout = (LinearLayout) findViewById(R.id.comics_search_ll_hot_vords);
        hotWordsFlow = (FlowLayout) findViewById(R.id.comics_search_fl);

        historyList = (RecyclerView) findViewById(R.id.comics_search_history_rv_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new SearchHistoryAdapter(searchData); // 设置Adapter
        historyList.setAdapter(historyAdapter);
        historyAdapter.setOnHistoryClickListener(new SearchHistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onHistoryClick(View view, String history) {
                // Setting the text first makes doSearch read the tapped entry as the query.
                searchInput.setText(history);  // 设置搜索记录到搜索框
                doSearch();  // 执行搜索
            }
        });

        clearHistoryButton = (TextView) findViewById(R.id.comics_search_history_clear);
        clearHistoryButton.setOnClickListener(this);
        clearHistoryButton.getPaint().setFlags(clearHistoryButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线

        resultList = (RecyclerView) findViewById(R.id.comics_search_rv_list);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new ComicResultAdapter(this, searchData);  // 设置Adapter
        resultList.setAdapter(resultAdapter);

        // 设置滚动监听，以便实现自动加载
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // RecyclerView returns NO_POSITION (-1) when no row is fully visible, so with 2
                // items the check below reads 2 - (-1) = 3 and still loads.
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

                // More is loaded only after scrolling stops and the last fully visible row is
                // within 3 of the end: 20 items with row 17 visible gives 20 - 17 = 3, which
                // triggers, while row 16 gives 4, which does not.
                int totalItemCount = layoutManager.getItemCount();
                // 停止滚动且接近列表底部时加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && totalItemCount - lastVisibleItem <= 3) {
                    // The true argument is the load-more path; doSearch uses false after resetting
                    // the page.
                    searchData.search(true);
                }
            }
        });

        requestHotWords();

        bindSearchData();
    }

    private void bindSearchData() {
        searchData.attach(this);
    }

    private void requestHotWords() {
        // 请求热词
        searchData.requestHotWords();
    }

    private void doSearch() {
        // Trims the input, so a query of only spaces is ignored and nothing is cleared.
        String query = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            // The old rows are cleared and the list redrawn before the new keyword and page are
            // set, so no row from the previous query stays on screen.
            searchData.clearResults();  // 清空搜索
            resultAdapter.notifyDataSetChanged();  // 清除列表
            searchData.setKeyword(query);  // 设置当前查询key值
            searchData.resetPage();
            searchData.search(false);
            // History is saved only for non-empty queries, after the search has been started.
            searchData.saveHistory(query);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comics_search_iv_back:
                closePage();
                break;
            case R.id.comics_search_iv_clear:
                // Emptying the text fires onTextChanged, which runs onSearchCleared; the keyboard
                // is then forced back up for a new query.
                searchInput.setText("");
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.comics_search_tv_search:
                doSearch();
                break;
            case R.id.comics_search_history_clear:
                TraceReporter.report("Trace_Clean_History_CLICK");
                searchData.clearHistory(this);  // 清除历史记录
                break;
            default:
                break;
        }
    }

    /**
     * The fade transition runs straight after finish so it applies to this exit; the back key
     * comes through here too.
     */
    protected void closePage() {
        finish();
        // 定义退出时的动画
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen leaves the foreground.
        hideKeyboard();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; returning false for any other action leaves its
        // default handling in place.
        boolean consumed = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 如果搜索框内容为空，则自动隐藏清除按钮，并清除结果列表，显示热词
        if (TextUtils.isEmpty(s)) {
            // Empty text resets to the idle state; non-empty text only shows the clear button and
            // keeps the current results.
            onSearchCleared();
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Returns the screen to its idle state: no clear button, an empty result list with load-more
     * off, hot words only if some are already loaded, and any pending request cancelled.
     */
    private void onSearchCleared() {
        // INVISIBLE keeps the space the button takes in the layout.
        clearButton.setVisibility(View.INVISIBLE); // 隐藏清除按钮
        searchData.clearResults();  // 清空结果列表
        resultAdapter.setLoadMoreEnabled(false);
        resultAdapter.notifyDataSetChanged();

        if(!searchData.getHotWords().isEmpty()){
            showHotWords();
        }else{
            hideHotWords();
        }
        searchData.cancelRequest();  // 终止请求
    }


    @Override
    public void update(Observable o, Object arg) {
        // Both observed sources must pass an EventMessage as the argument, or this cast throws.
        EventMessage msg = (EventMessage) arg;
        switch (msg.type) {
            case 2001:
            case 2002:
            case 2006:
                // contains and indexOf match by Comic id, so an update object built elsewhere
                // finds the stored result; its isSub is copied onto the stored instance and only
                // that row is redrawn.
                Comic item = (Comic) msg.data;
                if (searchData.getResults().contains(item)) {  // 订阅更新UI
                    int idx = searchData.getResults().indexOf(item);
                    ((Comic) searchData.getResults().get(idx)).isSub = item.isSub;
                    resultAdapter.notifyItemChanged(idx);
                }
                break;
            case 2005:
                ToastUtils.show(this, getResources().getString(R.string.common_network_err));
                break;
            case 2007:
            case 3003:
                ToastUtils.show(this, getResources().getString(R.string.common_wrong_time));
                break;
            case 3001:
                showResultSuccess();
                break;
            case 3002:
                showNoNetwork();
                break;
            case 3004:
                showResultFail();
                break;
            case 3005:
                showLoadMoreResult();
                break;
            case 3006:
                // Each history event refreshes the list before choosing which panel to show.
                historyAdapter.notifyDataSetChanged();
                showHistory();
                break;
            case 3007:
                historyAdapter.notifyDataSetChanged();
                hideHistory();
                break;
            case 3008:
                historyAdapter.notifyDataSetChanged();
                hideHistory();
                break;
            case 3009:
                DebugLog.log("hl_comics", "EVENT_SEARCH_HOT_WORDS_SUCCESS");
                // Rebuilds the hot-word chips each time this event arrives, with a click handler
                // that reports the word, puts it in the input and searches.
                hotWordsFlow.setFlowLayout(searchData.getHotWords(), new FlowLayout.OnHotWordClickListener() {
                    @Override
                    public void onHotWordClick(String hotWord) {  // 响应热词点击
                        // 埋点热词点击传word
                        TraceReporter.report("Trace_Search_Hotword_CLICK", "content", hotWord);
                        // Setting non-empty text runs onTextChanged first, showing the clear
                        // button, and doSearch then reads it as the query.
                        searchInput.setText(hotWord);  // 搜索框显示点击词
                        doSearch();
                    }
                });
                showHotWords();
                break;
            case 30010:
                hideHotWords();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Home data is refreshed only for a logged-in user, and only when it reports that a
        // refresh is needed.
        if (AccountManager.getInstance().isLoggedIn()) {
            boolean isNeedRefresh = HomeDataManager.getInstance().needsRefresh();
            if (isNeedRefresh) {
                HomeDataManager.getInstance().refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching, releasing and unsubscribing from both sources all happen before
        // super.onDestroy, so this activity stops being notified before it is torn down.
        searchData.detach(this);
        searchData.release(this);
        searchData.deleteObserver(this);  // 退订数据变化
        HomeDataManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    private void hideKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only asks to hide when the input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Requests focus on the input and sets the window to keep the soft keyboard visible, so the
     * keyboard comes up as soon as the screen opens.
     */
    private void showKeyboard() {
        // 获取焦点，开启输入法
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();  // 获取焦点

        // 软键盘总是可见
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        int px = (int) (dp / scale + 0.5f);
        return px;
    }

    /**
     * Estimates how many result rows fit below the header; the status-bar height comes from the
     * platform dimen resource, or 0 if it is not found, and the header's measured height is 0
     * until it has been laid out.
     */
    private int getPageItemCount() {
        // 需要考虑状态栏高度
        int res = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (res > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(res);
        }
        int height = headerLayout.getMeasuredHeight();
        int itemHeight = 136;
        int screenHeight = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight()
                - height - statusBarHeight;
        return dpToPx(screenHeight) / itemHeight;
    }

    private void updateLoadMore() {
        int itemCount = ((LinearLayoutManager) resultList.getLayoutManager()).getItemCount();
        // Load-more is turned on only when the list holds more items than the estimated count for
        // one screen: 8 items against an estimate of 8 leaves it off.
        if (itemCount > getPageItemCount()) {
            resultAdapter.setLoadMoreEnabled(true);
        } else {
            resultAdapter.setLoadMoreEnabled(false);
        }
    }

    /**
     * Redraws the whole list, since doSearch emptied it before the search, then leaves only the
     * result panel visible.
     */
    private void showResultSuccess() {
        MxStatisticsAgent.onEvent("Trace_Search_CLICK_MLY", "result", "success");
        resultAdapter.notifyDataSetChanged(); // 更新结果列表
        hideKeyboard();
        noResultLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        hotWordsLayout.setVisibility(View.GONE);
    }

    private void showResultFail() {
        TraceReporter.report("Trace_Search_CLICK_MLY", "result", "fail");
        hideKeyboard();
        noResultLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        hotWordsLayout.setVisibility(View.GONE);
    }

    /**
     * Does no redraw of its own; it recomputes load-more from the current item count and keeps the
     * result panel in front.
     */
    private void showLoadMoreResult() {
        updateLoadMore();
        noResultLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        hotWordsLayout.setVisibility(View.GONE);
    }

    private void showNoNetwork() {
        hideKeyboard();
        noNetworkLayout.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        hotWordsLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves the hot-word panel as it is, so history and hot words can be visible together.
     */
    private void showHistory() {
        historyLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves the history panel untouched, matching showHistory.
     */
    private void showHotWords() {
        DebugLog.log("hl_comics", "showHotWordsView()");
        hotWordsLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Also hides the result, no-result and no-network panels, while history keeps its state.
     */
    private void hideHotWords() {
        hotWordsLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Same as hideHotWords but for the history panel; hot words keep their state.
     */
    private void hideHistory() {
        historyLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

}
