/*
 * Shows one ballot from the BallotCard passed under MY_BALLOTS in the launching Intent: two cover
 * images, the title, comment and vote totals, per-side vote counts, a BallotProgress bar and the
 * result marker for the card's position. initViews creates the presenter and finds the views,
 * initListeners wires the comment tap targets and registers with CommentsModel through the
 * presenter, and initData fills the views from the card; each step uses what the one before set
 * up. Comment send and delete successes adjust the card's comment count in place until onDestroy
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
import com.nornedex.comics.ballot.myballots.delegate.IBallotDetailDelegateView;
import com.nornedex.comics.ballot.myballots.presenter.BallotDetailPresenter;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.mine.view.MineToolbar;
import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;

public class BallotDetailActivity extends BaseActivity implements View.OnClickListener, IBallotDetailDelegateView {
    public static final String MY_BALLOTS = "my_ballots";
    /**
     * Null when the Intent carries no card under MY_BALLOTS; initData and onClick then do nothing,
     * and the comment-count callbacks skip their update.
     */
    BallotCard myBallotsCard;
    private SimpleDraweeView leftImage;
    private SimpleDraweeView rightImage;
    private TextView commentText;
    private TextView ticketText;
    private TextView leftTicket;
    private TextView rightTicket;
    private BallotProgress ballotProgress;
    private TextView mTitleDesc;
    private ImageView mResultLeftImage;
    private ImageView mResultrightImage;
    private BallotDetailPresenter mBallotDetailPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups made during the base
        // class's creation find this layout.
        setContentView(R.layout.ballot_detail_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {

    }

    @Override
    public void initViews() {
        // The presenter is created here rather than in initListeners, which calls addObserver on
        // it and so depends on this step having run.
        mBallotDetailPresenter = new BallotDetailPresenter();
        mBallotDetailPresenter.attachView(this);
        myBallotsCard = (BallotCard) getIntent().getSerializableExtra(MY_BALLOTS);
        MineToolbar ballot_detail_toobar = (MineToolbar) findViewById(R.id.ballot_detail_toobar);
        ballot_detail_toobar.setTitle("票票详情");
        leftImage = (SimpleDraweeView) findViewById(R.id.ballot_detail_content_iv_left);
        rightImage = (SimpleDraweeView) findViewById(R.id.ballot_detail_content_iv_right);
        commentText = (TextView) findViewById(R.id.ballot_detail_tv_comment_count);
        ticketText = (TextView) findViewById(R.id.ballot_detail_tv_count_tickets);
        leftTicket = (TextView) findViewById(R.id.ballots_detail_left_ticket);
        rightTicket = (TextView) findViewById(R.id.ballots_detail_right_ticket);
        ballotProgress = (BallotProgress) findViewById(R.id.ballots_detail_vote_result);
        mTitleDesc = (TextView) findViewById(R.id.ballot_detail_title_desc);
        mResultLeftImage = (ImageView) findViewById(R.id.ballot_detail_result_iv_left);
        mResultrightImage = (ImageView) findViewById(R.id.ballot_detail_result_iv_right);
    }

    @Override
    public void initListeners() {
        View ballotDetailComment = findViewById(R.id.ballot_detail_comment);
        View ballotDetailIvIconComment = findViewById(R.id.ballot_detail_iv_icon_comment);
        View ballotDetailtvCommentCount = findViewById(R.id.ballot_detail_tv_comment_count);
        PreventMultiClickUtils.preventRepeatedClick(ballotDetailComment, this);
        PreventMultiClickUtils.preventRepeatedClick(ballotDetailIvIconComment, this);
        PreventMultiClickUtils.preventRepeatedClick(ballotDetailtvCommentCount, this);

        // Registered here and removed in onDestroy; between the two, comment send and delete
        // successes change this screen's count.
        mBallotDetailPresenter.addObserver();
    }


    @Override
    public void initData() {
        if (myBallotsCard != null) {
            // The images load only when both URLs are non-empty; if either is empty neither
            // placeholder nor image is set, while the texts below are still filled.
            if(!TextUtils.isEmpty(myBallotsCard.leftImageUrl)&&!TextUtils.isEmpty(myBallotsCard.rightImageUrl)){
                // The placeholder goes on the hierarchy before the load so it shows until the
                // image arrives.
                GenericDraweeHierarchy hierarchy = leftImage.getHierarchy();
                hierarchy.setPlaceholderImage(R.drawable.myballot_fake_cover);
                leftImage.setHierarchy(hierarchy);
                GenericDraweeHierarchy hierarchy1 = rightImage.getHierarchy();
                hierarchy1.setPlaceholderImage(R.drawable.myballot_fake_cover);
                rightImage.setHierarchy(hierarchy1);
                FrescoUtils.loadImage(leftImage, myBallotsCard.leftImageUrl);
                FrescoUtils.loadImage(rightImage, myBallotsCard.rightImageUrl);
            }
            commentText.setText(String.valueOf(myBallotsCard.commentsNum));
            ticketText.setText(String.valueOf(myBallotsCard.votesNum));
            leftTicket.setText(getString(R.string.ballots_detail_vote_result, myBallotsCard.leftVoteNum));
            // The right count is derived rather than stored: with votesNum 10 and leftVoteNum 4,
            // the right side shows 6.
            rightTicket.setText(getString(R.string.ballots_detail_vote_result, myBallotsCard.votesNum - myBallotsCard.leftVoteNum));
            mTitleDesc.setText(myBallotsCard.title);
            ballotProgress.setData(myBallotsCard);
            // "left" hides the right result marker, "right" hides the left one, and any other
            // position, null included, leaves both shown.
            if ("left".equals(myBallotsCard.position)) {
                mResultrightImage.setVisibility(View.GONE);
            }
            if ("right".equals(myBallotsCard.position)) {
                mResultLeftImage.setVisibility(View.GONE);
            }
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
        // All three tap targets from initListeners share this handler; without a card there is no
        // ballot id to pass, so the tap is dropped.
        if (myBallotsCard == null) {
            return;
        }
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("ballotId",myBallotsCard.id);
        startActivity(intent);
        // Applied right after startActivity so the comment screen slides in from the bottom.
        overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops the CommentsModel singleton from calling back into this
        // activity after it is destroyed.
        mBallotDetailPresenter.deleteObserver();
        mBallotDetailPresenter.detachView(this);
        super.onDestroy();
    }

    @Override
    public void updateSendCommentText() {
        // The count is changed on the card and then shown, so events add up: starting from 5, two
        // send successes show 7.
        if(myBallotsCard !=null && commentText!=null){
            myBallotsCard.commentsNum++;
            commentText.setText(String.valueOf( myBallotsCard.commentsNum));
        }
    }

    @Override
    public void updateDeleteCommentText() {
        if(myBallotsCard !=null && commentText!=null){
            // Mirrors the send case: a shown 7 becomes 6 after one delete success.
            myBallotsCard.commentsNum--;
            commentText.setText(String.valueOf( myBallotsCard.commentsNum));
        }
    }
}
