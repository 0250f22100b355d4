/*
 * Shows the comments for one ballot in a panel below a tappable top strip, and lets the user like,
 * unlike, delete and post comments. It acts as the presenter's view: user actions go to
 * CommentPresenter, and model events come back through the ICommentDelegateView callbacks. Posting
 * goes through CommentInputDialog when logged in and through the login screen otherwise. A Handler
 * hides the loading overlay after a delay, and a scroll listener requests more comments near the
 * end of the list.
 */
package com.nornedex.comics.ballot.comment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.nornedex.comics.ballot.comment.delegate.ICommentDelegateView;
import com.nornedex.comics.ballot.comment.CommentsModel;
import com.nornedex.comics.ballot.comment.presenter.CommentPresenter;
import com.nornedex.comics.ballot.comment.ui.adapter.CommentListAdapter;
import com.nornedex.comics.ballot.comment.ui.adapter.listener.OnCommentDeleteClickListener;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.pojo.Comment;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.DensityUtil;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.RecyclerView;
import com.nornedex.comics.widget.listener.OnItemClickListener;
import com.jalmelio.account.AccountFactory;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Description: 评论
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener, ICommentDelegateView,
        OnItemClickListener,OnCommentDeleteClickListener {

    /**
     * Used as the Handler message code for a delayed hide of the loading overlay after a
     * successful load.
     */
    public static final int LOADING_SUCCESS = -1;

    private String mBallotId = "";
    private int mBallotPosition;

    private TextView mCommentSum;
    private RecyclerView mCommentsListView;
    private LinearLayout mNoNetworkView;
    private LinearLayout mLoadingView;

    private CommentPresenter mCommentPresenter;
    private CommentInputDialog dialog;
    private TextView mLoadingDes;


    /**
     * The extras are read before super.onCreate, so the ballot id and position are in place before
     * any setup that call triggers; initViews hands mBallotId to the presenter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.ballot_comment_activity);

        mBallotId = getIntent().getStringExtra("ballotId");
        mBallotPosition = getIntent().getIntExtra("ballotPosition", 0);

        super.onCreate(savedInstanceState);

        ComicsStatisticAgent.onEvent("Trace_Comment_Icon_CLICK_HX");
    }

    @Override
    public void onBackPressed() {
        // Closes with the same slide-down animations as the back icon and the top strip, instead
        // of the default transition.
        finish();
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.out_to_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The strip above the panel acts as a close area, like the back icon.
            case R.id.comment_top_view:
            case R.id.comment_title_back_iv:
                finish();
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.out_to_down);
                break;
            case R.id.comics_ll_no_network:
                // Tapping the no-network view retries the first page.
                mCommentPresenter.loadData();
                break;
            case R.id.ballot_comment_tv_input:
                // Logged-in users get a fresh input dialog each time. Its send callback filters
                // the dialog text and posts it for the ballot position passed in the intent.
                if (isLogged()) {
                    dialog = new CommentInputDialog.Builder(this).setOnSendListener(new CommentInputDialog
                            .OnSendListener() {
                        @Override
                        public void onSure() {
                            mCommentPresenter.sendComment(stringFilter(dialog.getText()), mBallotPosition);
                        }
                    }).build();
                    dialog.show();

                } else {
                    startActivity(new Intent(this, AccountActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }

                break;
        }
    }

    /**
     * Strips every '<', '>' and '/' and then trims the result. For example, " <b>hi</b> " becomes
     * "bhib".
     */
    private String stringFilter(String startStr) throws PatternSyntaxException {
        // 清除掉 < > / 字符
        String regEx = "[<>/]";
        Pattern p1 = Pattern.compile(regEx);
        String endStr = p1.matcher(startStr).replaceAll("").trim();  //Trim()为去空格
        return endStr;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed hide so the handler does not touch views after destroy, then
        // detaches the presenter from the singleton models.
        mHandler.removeCallbacksAndMessages(null);
        mCommentPresenter.deleteObserver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever the user is logged in on return, which covers coming back from the
        // login screen.
        if (isLogged()) {
            mCommentPresenter.loadData();
        }
    }

    @Override
    public void showNoDataView() {
        // An empty result shows the same layout as content: the list is visible, with no rows to
        // draw.
        mCommentsListView.setVisibility(View.VISIBLE);
        mNoNetworkView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void notifyDataChange(CommentListAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChange(CommentListAdapter adapter, int pos) {
        adapter.notifyItemChanged(pos);
    }

    @Override
    public void startNewActivity() {
        startActivity(new Intent(this, AccountActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void sendSuccessMessage(long delay) {
        // Hides the loading overlay after the given delay and jumps to the top, where a fresh
        // first page starts.
        mHandler.sendEmptyMessageDelayed(LOADING_SUCCESS, delay);
        mCommentsListView.scrollToPosition(0);
    }

    @Override
    public void showContentView() {
        mCommentsListView.setVisibility(View.VISIBLE);
        mNoNetworkView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetView() {
        mCommentsListView.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so a like interrupted by login is
        // completed after signing in.
        mCommentPresenter.continueLike();
    }

    @Override
    public void initViews() {
        // The presenter is attached and starts its first load before the list and adapter exist.
        // Its adapter is created afterwards, in initialAdapter.
        mCommentPresenter = new CommentPresenter();
        mCommentPresenter.attachView(this);
        mCommentPresenter.initModule(mBallotId);

        //以下对评论框上方区域高度进行计算
        View top = findViewById(R.id.comment_top_view);
        top.setOnClickListener(this);
        ViewGroup.LayoutParams params = top.getLayoutParams();
        int heigth = MXDisplayUtils.getDisplayHeight();
        // The strip takes 26 percent of the screen height using integer division. For example,
        // 1920 px gives 1920 / 100 = 19 and 19 × 26 = 494 px, with a floor of 170 dp.
        params.height = heigth / 100 * 26;
        top.setLayoutParams(params);
        top.setMinimumHeight(DensityUtil.dp2px(this, 170));

        mCommentSum = (TextView) findViewById(R.id.comment_title_total_tv);
        findViewById(R.id.comment_title_back_iv).setOnClickListener(this);
        mLoadingDes = (TextView)findViewById(R.id.comics_ll_loading_desc);
        mCommentsListView = (RecyclerView) findViewById(R.id.ballot_comment_rv_list);
        mCommentsListView.setLayoutManager(new LinearLayoutManager(this));
        // Must follow initModule, since the adapter is built over the model the presenter obtained
        // there.
        mCommentPresenter.initialAdapter(this);
        CommentListAdapter adapter = mCommentPresenter.getAdapter();
        adapter.setItemListener(this);
        adapter.setDeleteListener(this);

        mCommentsListView.setAdapter(adapter);
        mCommentsListView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // When scrolling stops with the last fully visible row within 3 of the end, the
                // next page is requested. For example, with 20 items and row 17 last fully
                // visible, 20 - 17 = 3 triggers a load. Once the presenter reports no more data,
                // no further requests are made.
                if (newState == android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE &&
                        layoutManager.getItemCount() - lastVisibleItem <= 3 &&
                        !mCommentPresenter.isNoMoreData()) {
                    CommentsModel.getInstance().load(mBallotId, "");
                }
            }
        });
        findViewById(R.id.ballot_comment_tv_input).setOnClickListener(this);

        mNoNetworkView = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        // The no-network view is clickable so that a tap retries the load.
        mNoNetworkView.setOnClickListener(this);

        mLoadingView = (LinearLayout) findViewById(R.id.comics_ll_loading);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setHeader() {

    }

    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onSuccess() {
        mCommentsListView.scrollToPosition(0);
    }

    @Override
    public void onShowToast(int resId) {
        ToastUtil.showToast(this, resId);
    }

    @Override
    public void onShowToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void setCommentsCount(int count) {
        // Formats the total from the presenter into the title string.
        mCommentSum.setText(getString(R.string.comment_ballot_amount, mCommentPresenter.getTotalCount()));
    }

    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {

    }

    private boolean isLogged() {
        return AccountFactory.getJalmelioAccount().isLogged();
    }

    @Override
    public void onItemClick(int position) {
        //  点赞事件
        ComicsStatisticAgent.onEvent("Trace_Comment_Like_CLICK_HX");
        Comment comment = mCommentPresenter.getComment(position);
        // Chooses unlike or like from the comment's current flag. The list is not touched here;
        // the row updates only when the model's success event arrives.
        if (comment.liked) {
            //取消点赞
            mCommentPresenter.unLiked(comment);
        } else {
            //点赞
            mCommentPresenter.addLiked(comment);
        }

    }

    @Override
    public void onDeleteComment(int position) {
        // Shows the shared overlay with delete text first. It stays up until hideDeleteLoading is
        // called on either delete result.
        deleteInProgress();
        mCommentPresenter.deleteComment(position);
    }

    /**
     * Handles only LOADING_SUCCESS; any other message code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING_SUCCESS:
                    mLoadingView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void hideDeleteLoading() {
        mLoadingView.setVisibility(View.GONE);
        // Restores the overlay's default loading text so the next plain load does not show the
        // delete wording.
        mLoadingDes.setText(R.string.date_loading_progress);
    }
    public void deleteInProgress(){
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingDes.setText(R.string.comment_delete_progress);
    }
}
