/*
 * Shows a single-cover ballot from the BallotCard passed under MY_BALLOTS: one image, left and
 * right option titles, optional top and bottom titles, vote and comment totals, a BallotProgress
 * bar and the result marker for the card's position. initViews creates the presenter and finds the
 * views, initListeners wires the comment tap targets and registers with CommentsModel through the
 * presenter, and initData fills everything from the card, each step relying on the one before.
 * Comment send and delete successes adjust the card's comment count in place until onDestroy
 * unregisters and detaches.
 */
package com.nornedex.comics.ballot.myballots.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.ballotlist.ui.BallotProgress;
import com.nornedex.comics.ballot.comment.ui.CommentActivity;
import com.nornedex.comics.ballot.myballots.delegate.IBallotSingleDetailDelegateView;
import com.nornedex.comics.ballot.myballots.presenter.BallotSingleDetailPresenter;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.mine.view.MineToolbar;
import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;

public class BallotSingleDetailActivity extends BaseActivity implements View.OnClickListener, IBallotSingleDetailDelegateView {
    public static final String MY_BALLOTS = "my_ballots";
    /**
     * initData and onClick read this card directly, so the launching Intent must supply it under
     * MY_BALLOTS; only the comment-count callbacks check it for null.
     */
    BallotCard myBallotsCard;
    private SimpleDraweeView leftImage;
    private TextView commentText;
    private TextView ticketText;
    private TextView leftTicket;
    private TextView rightTicket;
    private BallotProgress ballotProgress;
    private ImageView mResultLeftImage;
    private ImageView mResultrightImage;
    private BallotSingleDetailPresenter mBallotSingleDetailPresenter;
    private TextView mTitleLeft;
    private TextView mTitleRight;
    private TextView mTitleTop;
    private TextView mTitleBottom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups made during the base
        // class's creation find this layout.
        setContentView(R.layout.ballot_single_detail_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {

    }

    @Override
    public void initViews() {
        // The presenter must exist before initListeners runs, since that step registers it with
        // CommentsModel.
        mBallotSingleDetailPresenter = new BallotSingleDetailPresenter();
        mBallotSingleDetailPresenter.attachView(this);
        myBallotsCard = (BallotCard) getIntent().getSerializableExtra(MY_BALLOTS);
        MineToolbar ballot_detail_toobar = (MineToolbar) findViewById(R.id.ballot_detail_toobar);
        ballot_detail_toobar.setTitle("票票详情");
        leftImage = (SimpleDraweeView) findViewById(R.id.ballot_detail_content_iv_left);
        commentText = (TextView) findViewById(R.id.ballot_detail_tv_comment_count);
        ticketText = (TextView) findViewById(R.id.ballot_detail_tv_count_tickets);
        leftTicket = (TextView) findViewById(R.id.ballots_detail_left_ticket);
        rightTicket = (TextView) findViewById(R.id.ballots_detail_right_ticket);
        ballotProgress = (BallotProgress) findViewById(R.id.ballots_detail_vote_result);
        mResultLeftImage = (ImageView) findViewById(R.id.ballot_detail_result_iv_left);
        mResultrightImage = (ImageView) findViewById(R.id.ballot_detail_result_iv_right);
        // The four title views are found here; initData decides which of top and bottom stay
        // visible.
        mTitleLeft = (TextView) findViewById(R.id.ballot_card_tv_ltitle_detail);
        mTitleRight = (TextView) findViewById(R.id.ballot_card_tv_rtitle_detail);
        mTitleTop = (TextView) findViewById(R.id.ballot_card_tv_top_title_detail);
        mTitleBottom = (TextView) findViewById(R.id.ballot_card_tv_btitle_detail);
    }

    @Override
    public void initListeners() {
        View ballotDetailComment = findViewById(R.id.ballot_detail_comment);
        View ballotDetailIvIconComment = findViewById(R.id.ballot_detail_iv_icon_comment);
        View ballotDetailtvCommentCount = findViewById(R.id.ballot_detail_tv_comment_count);
        // All three views share this activity as their click listener, so the same comment screen
        // opens whichever one is tapped.
        PreventMultiClickUtils.preventRepeatedClick(ballotDetailComment, this);
        PreventMultiClickUtils.preventRepeatedClick(ballotDetailIvIconComment, this);
        PreventMultiClickUtils.preventRepeatedClick(ballotDetailtvCommentCount, this);

        // Registered here and removed in onDestroy; between the two, comment send and delete
        // successes change this screen's count.
        mBallotSingleDetailPresenter.addObserver();
    }

    @Override
    public void initData() {
        // The cover load is requested whatever the URL, with the placeholder set first so it shows
        // until the image arrives.
        GenericDraweeHierarchy hierarchy = leftImage.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.myballot_fake_cover);
        leftImage.setHierarchy(hierarchy);
        FrescoUtils.loadImage(leftImage, myBallotsCard.leftImageUrl);
        commentText.setText(String.valueOf(myBallotsCard.commentsNum));
        ticketText.setText(String.valueOf(myBallotsCard.votesNum));
        leftTicket.setText(getString(R.string.ballots_detail_vote_result, myBallotsCard.leftVoteNum));
        // The right count is votesNum minus leftVoteNum: with votesNum 7 and leftVoteNum 7, the
        // right side shows 0.
        rightTicket.setText(getString(R.string.ballots_detail_vote_result, myBallotsCard.votesNum - myBallotsCard.leftVoteNum));
        ballotProgress.setData(myBallotsCard);
        // For "left" the right marker is hidden and the left title selected; "right" does the
        // reverse; any other position leaves both markers shown and selects neither title.
        if ("left".equals(myBallotsCard.position)) {
            mResultrightImage.setVisibility(View.GONE);
            mTitleLeft.setSelected(true);
        }
        if ("right".equals(myBallotsCard.position)) {
            mTitleRight.setSelected(true);
            mResultLeftImage.setVisibility(View.GONE);
        }
        mTitleLeft.setText(myBallotsCard.ltitle);
        mTitleRight.setText(myBallotsCard.rtitle);
        // Top and bottom titles are optional: a null or empty text sets the view to GONE, so it
        // takes no space, instead of showing a blank line.
        if (!TextUtils.isEmpty(myBallotsCard.title)) {
            mTitleTop.setText(myBallotsCard.title);
            mTitleTop.setVisibility(View.VISIBLE);
        } else {
            mTitleTop.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(myBallotsCard.btitle)) {
            mTitleBottom.setText(myBallotsCard.btitle);
            mTitleBottom.setVisibility(View.VISIBLE);
        } else {
            mTitleBottom.setVisibility(View.GONE);
        }
    }

    /**
     * The IMvpView callbacks below are no-ops on this screen.
     */
    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onShowToast(int resId) {

    }

    @Override
    public void onShowToast(String content) {

    }

    @Override
    public void onBackwards() {

    }

    /**
     * onClick uses the platform startActivity(Intent), not this two-argument overload, which does
     * nothing here.
     */
    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onClick(View v) {
        // Any of the three comment tap targets lands here; the card's id goes under "ballotId",
        // and the overridden transition makes the comment screen slide in from the bottom.
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("ballotId",myBallotsCard.id);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops the CommentsModel singleton from calling back into this
        // activity after it is destroyed.
        mBallotSingleDetailPresenter.deleteObserver();
        mBallotSingleDetailPresenter.detachView(this);
        super.onDestroy();
    }

    @Override
    public void updateSendCommentText() {
        // The count is changed on the card and then shown, so events add up: starting from 3, one
        // send success shows 4.
        if(myBallotsCard !=null && commentText!=null){
            myBallotsCard.commentsNum++;
            commentText.setText(String.valueOf( myBallotsCard.commentsNum));
        }
    }

    @Override
    public void updateDeleteCommentText() {
        if(myBallotsCard !=null && commentText!=null){
            // Mirrors the send case: a shown 4 becomes 3 after one delete success.
            myBallotsCard.commentsNum--;
            commentText.setText(String.valueOf( myBallotsCard.commentsNum));
        }
    }
}
