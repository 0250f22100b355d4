/*
 * Lists the ballots the user took part in as a two-column grid and pages in more as the user
 * scrolls near the end. BallotDataProvider owns the ballot list that BallotAdapter also shows, and
 * it reports each load through onLoadSuccess or onLoadFailed. Those callbacks switch between the
 * list, loading, no-data and no-network panels. The activity also observes CommentManager so a
 * posted comment refreshes the matching row, and it stops observing in onDestroy.
 */
package com.jalmelio.comics.home.ballot.myballots;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.comics.BusEvent;
import com.jalmelio.comics.ComicsApplication;
import com.jalmelio.comics.R;
import com.jalmelio.comics.home.ballot.comment.CommentManager;
import com.jalmelio.comics.home.mine.view.MineToolbar;
import com.jalmelio.comics.utils.NetworkUtil;
import com.jalmelio.comics.utils.ToastUtil;
import com.jalmelio.comics.utils.statusbar.StatusBarUtil;
import com.jalmelio.comics.view.RecyclerView;

import java.util.Observable;
import java.util.Observer;

public class MyBallotslActivity extends AppCompatActivity
    implements View.OnClickListener, BallotDataProvider.Listener, Observer {

    private RecyclerView recyclerView;
    private LinearLayout noNetworkLayout;
    private LinearLayout noDataLayout;
    private LinearLayout loadingLayout;

    /**
     * Source of the paged ballot list; its getBallots list is the one handed to the adapter, so
     * loads grow what the adapter shows.
     */
    private BallotDataProvider dataProvider;
    private BallotAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(this, true);
        setContentView(R.layout.ballot_my_ballots_activity);
        initViews();
        initData();
    }

    private void initViews() {
        MineToolbar toolbar = (MineToolbar) findViewById(R.id.ballot_mine_toolbar);
        toolbar.setTitle("我参与的票票");
        recyclerView = (RecyclerView) findViewById(R.id.ballot_mine_rl_ballots);
        noDataLayout = (LinearLayout) findViewById(R.id.history_ll_no_data);
        noNetworkLayout = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        noNetworkLayout.setOnClickListener(this);
        loadingLayout = (LinearLayout) findViewById(R.id.comics_ll_loading);
        ((TextView) findViewById(R.id.no_data_tip)).setText(R.string.ballots_no_data);
    }

    private void initData() {
        // Paired with deleteObserver in onDestroy; update needs dataProvider and adapter, which
        // are created just below.
        CommentManager.getInstance().addObserver(this);
        dataProvider = new BallotDataProvider();
        dataProvider.setListener(this);

        adapter = new BallotAdapter(this, dataProvider.getBallots());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        // Each row spans as many of the two columns as the adapter reports, so an item that
        // returns 2 takes a full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {

            @Override public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

                int totalItemCount = layoutManager.getItemCount();
                // Loads the next page only once scrolling stops and the last fully visible item is
                // within two of the end, e.g. 10 items with the last visible at 8 gives 10 - 8 = 2
                // and triggers loadMore.
                if (!recyclerView.isComputingLayout() && newState == android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE && totalItemCount - lastVisibleItem <= 2) {
                    if (!dataProvider.isEndReached()) {
                        dataProvider.loadMore();
                    } else {
                        // With no more pages, the footer shows the "no more data" text instead.
                        adapter.setFooterVisible(true);
                        adapter.setFooterText(getResources().getString(R.string.common_no_more_data));
                    }
                }
            }

        });
        // Without a network the first load is skipped and the no-network panel shows; tapping it
        // calls loadMore through onClick.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNoNetwork();
        } else {
            showLoading();
            dataProvider.loadMore();
        }
    }

    /**
     * Only the no-network panel has this activity as click listener, so this is the retry path;
     * the panel stays until onLoadSuccess calls showList.
     */
    @Override public void onClick(View v) {
        dataProvider.loadMore();
    }

    /**
     * showList, showNoData and showNoNetwork do nothing if their panel is already visible, so
     * repeated calls are cheap; showLoading always resets all four panels.
     */
    private void showList() {
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void showNoData() {
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void showNoNetwork() {
        if (noNetworkLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override public void onLoadSuccess(int start, int count) {
        showList();
        // When the provider has no more pages or fewer than four ballots are loaded, the footer is
        // hidden and only its text is set.
        if (dataProvider.isEndReached() || dataProvider.getBallots().size() < 4) {
            adapter.setFooterVisible(false);
            adapter.setFooterText(getResources().getString(R.string.common_no_more_data));
        } else {
            // Only the newly loaded range is inserted, from start for count items.
            adapter.notifyItemRangeInserted(start, count);
            adapter.setFooterVisible(true);
        }
    }

    /**
     * A failure keeps the list on screen with a toast when some ballots are already loaded, and
     * shows the no-data panel when none are.
     */
    @Override public void onLoadFailed(int code) {
        if (dataProvider.getBallots().size() > 0) {
            ToastUtil.show(ComicsApplication.getContext(), "加载失败!");
        } else {
            showNoData();
        }
    }

    @Override public void update(Observable observable, Object o) {
        BusEvent e = (BusEvent) o;
        // 7006: a new comment was posted
        if (e.type == 7006) {
            // The ballot id is read from CommentManager's mCommentId field; indexOfComment returns
            // -1 when that ballot is not in the loaded list, and then nothing is refreshed.
            String ballotId = CommentManager.getInstance().mCommentId;
            if (dataProvider != null) {
                int index = dataProvider.indexOfComment(ballotId);
                if (index != -1 && adapter != null) {
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

    @Override protected void onDestroy() {
        CommentManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
