/*
 * Lists the comments of the ballot whose id arrives in the intent, using the shared CommentManager
 * to load pages and to post or like comments. Requests go to the manager directly, and results
 * come back only through update. update switches on the BusEvent code to redraw the list, toggle
 * the loading and no-network views, show toasts or open the login screen. The activity observes
 * the manager from onCreate to onDestroy. Posting uses an input dialog when logged in, and the
 * text passes through stripTags before submitComment sends it.
 */
package com.jalmelio.comics.home.ballot.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalmelio.account.AccountManager;
import com.jalmelio.comics.BusEvent;
import com.jalmelio.comics.R;
import com.jalmelio.comics.account.AccountActivity;
import com.jalmelio.comics.statistics.EventTracker;
import com.jalmelio.comics.utils.DimenUtil;
import com.jalmelio.comics.utils.ScreenUtil;
import com.jalmelio.comics.utils.ToastUtil;
import com.jalmelio.comics.utils.statusbar.StatusBarUtil;
import com.jalmelio.comics.home.ballot.comment.adapter.CommentAdapter;
import com.jalmelio.comics.home.mine.view.MineToolbar;
import com.jalmelio.comics.pojo.Comment;
import com.jalmelio.comics.view.RecyclerView;

import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentActivity extends AppCompatActivity implements View.OnClickListener, Observer {

    private RecyclerView recyclerView;

    private CommentManager commentManager;
    private CommentAdapter commentAdapter;
    CommentInputDialog inputDialog;
    /**
     * Message -1 hides the loading view; update posts it 500 ms after case 7001. Created without a
     * Looper argument, the handler runs on the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    loadingLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };
    private String ballotId = "";
    private boolean endReached;
    private LinearLayout loadingLayout;
    private LinearLayout noNetworkLayout;
    private int ballotPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setLightMode(this, true);

        // ballotId keys every load and post to CommentManager. ballotPosition falls back to 0 when
        // the extra is absent.
        this.ballotId = getIntent().getStringExtra("ballotId");
        this.ballotPosition = getIntent().getIntExtra("ballotPosition", 0);
        setContentView(R.layout.ballot_comment_activity);

        commentManager = CommentManager.getInstance();
        // Registration comes before the first load so that its result events reach update.
        // initViews also runs first because update uses the adapter and layouts it creates.
        commentManager.addObserver(this);

        initViews();
        loadComments();

        EventTracker.track("Trace_Comment_Icon_CLICK_HX");
    }

    /**
     * The manager is cleared first, so loading restarts from the first page instead of appending,
     * and paging is on again.
     */
    private void loadComments() {
        endReached = false;
        commentManager.clear();
        commentManager.load(ballotId, "");
    }

    private void initViews() {
        View topView = findViewById(R.id.comment_top_view);
        topView.setOnClickListener(this);
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        // The top strip takes about 26% of the screen height, dividing first: 1920 px gives
        // 1920/100 = 19, times 26 = 494 px. The minimum height set below keeps it at least 170dp.
        params.height = ScreenUtil.getScreenHeight() / 100 * 26;
        topView.setLayoutParams(params);
        int minHeight = DimenUtil.dpToPx(this, 170);
        topView.setMinimumHeight(minHeight);

        MineToolbar toolbar = (MineToolbar) findViewById(R.id.comment_toolbar);
        toolbar.setTitle("全部评论");
        findViewById(R.id.mine_toolbar_back).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.ballot_comment_rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(this, commentManager);
        commentAdapter.setShowFooter(false);
        recyclerView.setAdapter(commentAdapter);
        // Loads the next page when scrolling stops with three or fewer items past the last fully
        // visible one, e.g. 20 items with position 17 visible. Once endReached is set, scrolling
        // loads nothing more until the list is loaded again from the first page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int visibleThreshold = 3;
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (layoutManager.getItemCount() - lastVisibleItemPosition) <= visibleThreshold && !endReached) {
                    commentManager.load(ballotId, "");
                }
            }
        });

        findViewById(R.id.ballot_comment_tv_input).setOnClickListener(this);

        noNetworkLayout = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        noNetworkLayout.setOnClickListener(this);

        loadingLayout = (LinearLayout) findViewById(R.id.comics_ll_loading);
    }

    private void submitComment(String content) {
        // Input that stripTags reduces to nothing, such as "</>", is not sent.
        if (!TextUtils.isEmpty(content)) {
            commentManager.addComment(ballotId, ballotPosition, content);
            EventTracker.track("Trace_Comment_Input_CLICK_HX");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.out_to_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the strip above the list or the back arrow closes the screen with the same
            // slide as the back key.
            case R.id.comment_top_view:
            case R.id.mine_toolbar_back:
                finish();
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.out_to_down);
                break;
            case R.id.ballot_comment_tv_input:
                if (AccountManager.getInstance().isLogin()) {
                    // The dialog is kept in a field because its submit callback reads the typed
                    // text from it.
                    this.inputDialog = new CommentInputDialog.InputDialogBuilder(this)
                            .setListener(new CommentInputDialog.OnSubmitListener() {
                                @Override
                                public void onSubmit() {
                                    submitComment(stripTags(inputDialog.getText()));
                                }
                            })
                            .create();
                    this.inputDialog.show();
                } else {
                    startActivity(new Intent(this, AccountActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
                break;
            case R.id.comics_ll_no_network:
                loadComments();
                break;
        }
    }

    private String stripTags(String content) {
        // Every <, > and / is removed and the ends are trimmed, so " <b>hi</b> " becomes "bhib".
        Pattern pattern = Pattern.compile("[<>/]");
        Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll("").trim();
    }

    @Override
    public void update(Observable observable, Object data) {
        BusEvent event = (BusEvent) data;
        switch (event.code) {
            case 7001:
                // Shows the list and redraws every row from the manager's current comments.
                handler.sendEmptyMessageDelayed(-1, 500);
                showListAfterUpdate();
                commentAdapter.notifyDataSetChanged();
                break;
            case 7002:
                showNoNetwork();
                break;
            case 7003:
                showList();
                break;
            case 7004:
                showList();
                break;
            case 7005:
                // Paging stays off until loadComments starts again from the first page.
                endReached = true;
                showListAfterUpdate();
                break;

            case 7006:
                EventTracker.track("Trace_Comment_Succeed_CLICK_HX");
                ToastUtil.show(this, "评论成功");
                // After a successful post, the list reloads from the first page so the new comment
                // appears, and endReached is reset along the way.
                commentManager.clear();
                loadComments();
                break;
            case 7007:
                ToastUtil.show(this, "评论失败");
                break;
            case 7008:
            case 70013:
                // Both codes send the user to the login screen with the same slide animation.
                Intent intent = new Intent(this, AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case 70010:
                // The liked comment is matched in the manager's list by equals. Its liked flag is
                // copied, its count rises by one (for example from 5 to 6), and only that row is
                // redrawn.
                Comment comment = (Comment) event.data;
                if (commentManager.getComments().contains(comment)) {
                    int position = commentManager.getComments().indexOf(comment);
                    commentManager.getComments().get(position).liked = comment.liked;
                    commentManager.getComments().get(position).likeCount++;
                    commentAdapter.notifyItemChanged(position);
                }
                break;
            case 70012:
                ToastUtil.show(this, "已经赞过了");
                break;
            case 70014:
                Comment comment1 = (Comment) event.data;
                // Mirrors the like case but lowers the count by one, for example from 6 to 5.
                if (commentManager.getComments().contains(comment1)) {
                    int position = commentManager.getComments().indexOf(comment1);
                    commentManager.getComments().get(position).liked = comment1.liked;
                    commentManager.getComments().get(position).likeCount--;
                    commentAdapter.notifyItemChanged(position);
                }
                break;
            case 70015:
                ToastUtil.show(this, "取消点赞失败~");
                break;
            case 7009:
                ToastUtil.show(this, R.string.common_wrong_time);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CommentManager is a singleton that outlives this activity, so the observer must be
        // removed, or update would keep running against finished views.
        CommentManager.getInstance().deleteObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result reloads from the first page when the user is now logged in,
        // whatever the request code.
        if (AccountManager.getInstance().isLogin()) {
            loadComments();
        }
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showListAfterUpdate() {
        recyclerView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showNoNetwork() {
        recyclerView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on each resume, so a like that the manager still reports as pending is
        // carried out once the user is logged in.
        if (AccountManager.getInstance().isLogin() && commentManager.needContinueLike()) {
            commentManager.continueLike();
        }
    }
}
