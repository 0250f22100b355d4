/*
 * Shows the user's watch history as a list that grows page by page, fed by a HistoryRecorder that
 * loads data and reports results as Observer events. The activity subscribes to the recorder and
 * to HomeDataManager in onCreate and unsubscribes in onDestroy. update() maps each event type to a
 * list insert, an empty or offline screen, a toast, or delete handling. Scrolling near the end
 * asks for more with loadHistory(false). A LoadingDialog shares the list, adapter and bottom view,
 * and it gets the first chance to handle back presses.
 */
package com.jalmelio.comics.mine.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.EventMessage;
import com.jalmelio.comics.R;
import com.jalmelio.comics.home.data.HomeDataManager;
import com.jalmelio.comics.pojo.Comic;
import com.jalmelio.comics.utils.ToastUtils;
import com.jalmelio.comics.view.RecyclerView;

import java.util.Observable;
import java.util.Observer;

/**
 * 观看记录页面
 */
public class WatchHistoryActivity extends BaseActivity implements View.OnClickListener, Observer {
    private WatchHistoryAdapter adapter;
    private RecyclerView listView;
    private LinearLayout noNetworkLayout;
    private LinearLayout noDataLayout;
    private LinearLayout loadingLayout;
    private View bottomView;
    /**
     * The adapter is built from this same object, and inserts are announced against the size of
     * its comic list.
     */
    private HistoryRecorder historyData;
    /**
     * Receives delete success and failure results and is asked first whenever back is pressed.
     */
    private LoadingDialog bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_watch_history);
        // Both observers are registered before the first load is requested, so its results can
        // reach update().
        historyData = new HistoryRecorder();
        historyData.addObserver(this);
        HomeDataManager.getInstance().addObserver(this);
        initViews();
        // true requests a refresh; scroll-triggered loads pass false.
        loadHistory(true);
    }

    private void loadHistory(boolean needRefresh) {
        historyData.loadData(needRefresh);
    }

    private void initViews() {
        findViewById(R.id.comics_mine_history_iv_back).setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.comics_mine_history_rv_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WatchHistoryAdapter(this, historyData);
        adapter.setEditMode(false);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                // More is loaded only once scrolling stops and the last fully visible item is
                // within three of the end. With 20 items and last = 17, 20 - 17 = 3 triggers a
                // load. If no item is fully visible, last is -1, so the test passes only when the
                // list has at most 2 items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getItemCount() - last <= 3) {
                    loadHistory(false);
                }
            }
        });
        noDataLayout = (LinearLayout) findViewById(R.id.history_ll_no_data);
        noNetworkLayout = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        loadingLayout = (LinearLayout) findViewById(R.id.comics_mine_history_ll_loading);
        bottomView = findViewById(R.id.watch_history_bottom);
        // Built once the adapter and bottom view exist, then handed to the adapter, so each holds
        // the other.
        bottomBar = new LoadingDialog(this, listView, bottomView, adapter);
        adapter.setBottomBar(bottomBar);
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
    }

    @Override
    public void update(Observable observable, Object data) {
        EventMessage message = (EventMessage) data;
        switch (message.type) {
            // The new items are taken to be appended at the end. With 25 items after a load that
            // reports 10, positions 15 to 24 are inserted.
            case 4001:
                int count = (Integer) message.data;
                adapter.notifyItemRangeInserted(historyData.getComicList().size() - count, count);
                showList();
                break;
            case 4005:
                showNoData();
                break;
            case 4002:
                showNoNetwork();
                break;
            case 4003:
                ToastUtils.show(WatchHistoryActivity.this, R.string.common_network_err);
                break;
            // The overlay is hidden again by the delayed handler message that each show method
            // posts.
            case 4007:
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            case 4009:
                bottomBar.onDeleteSuccess();
                // After a delete empties the list, a non-empty next-page value resets paging and
                // reloads with a refresh. An empty value shows the no-data screen.
                if (historyData.getComicList().isEmpty()) {
                    String totalCount = historyData.getNextPage();
                    if (!TextUtils.isEmpty(totalCount)) {
                        historyData.resetNextPage();
                        loadHistory(true);
                    } else {
                        showNoData();
                    }
                }
                break;
            case 4008:
                bottomBar.onDeleteFailure();
                ToastUtils.show(this, R.string.watch_history_delete_failure);
                break;
            case 2001:
                Comic comic = (Comic) message.data;
                // contains and indexOf depend on Comic equality. Only isSub is copied into the
                // stored entry, and then the whole list is redrawn.
                if (historyData.getComicList().contains(comic)) {
                    int index = historyData.getComicList().indexOf(comic);
                    historyData.getComicList().get(index).isSub = comic.isSub;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the bottom bar returns true it has consumed the back press; only otherwise does the
        // activity close.
        if (!bottomBar.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the recorder and the singleton HomeDataManager would keep calling update()
        // on a destroyed activity.
        historyData.deleteObserver(this);
        HomeDataManager.getInstance().deleteObserver(this);
    }

    /**
     * Message 1 hides the loading overlay. The show methods post it with a 500 ms delay, so the
     * overlay lingers briefly after each result.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private void showList() {
        handler.sendEmptyMessageDelayed(1, 500);
        noNetworkLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    private void showNoNetwork() {
        handler.sendEmptyMessageDelayed(1, 500);
        noNetworkLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    private void showNoData() {
        handler.sendEmptyMessageDelayed(1, 500);
        noNetworkLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 2 carry the comic under "comic". Only its history url is copied
        // into the matching list entry.
        if (requestCode == 2 && data != null) {
            Comic comic = (Comic) data.getSerializableExtra("comic");
            if (historyData.getComicList().contains(comic)) {
                int index = historyData.getComicList().indexOf(comic);
                historyData.getComicList().get(index).history.url = comic.history.url;
                adapter.notifyDataSetChanged();
            }
        }

    }
}
