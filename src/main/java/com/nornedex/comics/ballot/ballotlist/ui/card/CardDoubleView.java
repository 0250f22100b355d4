/*
 * Shows a ballot card with two images that the user votes between. The constructor inflates the
 * layout, binds the views, attaches a CardDoublePresenter to this view and registers click
 * handling. setModel passes the model and list position to the presenter, subscribes it, loads the
 * card content and fills the views. Taps on an image either send the user to sign in or cast a
 * vote through the presenter, which later calls the ICardDoubleView methods here to update counts,
 * result images and the progress bar. deleteObserver unsubscribes and detaches the presenter.
 */
package com.nornedex.comics.ballot.ballotlist.ui.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.ballotlist.BallotModel;
import com.nornedex.comics.ballot.ballotlist.delegate.ICardDoubleView;
import com.nornedex.comics.ballot.ballotlist.presenter.CardDoublePresenter;
import com.nornedex.comics.ballot.ballotlist.ui.BallotProgress;
import com.nornedex.comics.ballot.comment.ui.CommentActivity;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.jalmelio.account.AccountFactory;

/**
 * 双图卡片
 */

public class CardDoubleView extends BaseCardView implements View.OnClickListener, ICardDoubleView {

    private TextView mCommentCount;
    private SimpleDraweeView mLeftImage;
    private TextView mTicketsCount;
    private TextView mTitle;
    private BallotProgress mProgress;
    private TextView mLeftTicketsCount;
    private TextView mRightTicketsCount;
    private SimpleDraweeView mRightImmage;
    private ImageView mRightResultImage;
    private ImageView mLeftResultImage;
    private Context mContext;
    private View mBackground;
    private CardDoublePresenter mCardPresenter;
    /**
     * 0 after a sign-in redirect, -1 after a left vote, -2 after a right vote; the value is
     * forwarded to the presenter.
     */
    private int mVotePosition = 0;

    public CardDoubleView(@NonNull Context context) {
        super(context);
        mContext = context;
        View root = LayoutInflater.from(context).inflate(R.layout.ballot_card_double, this);
        // initViews must run first, because setListener uses the fields it assigns.
        initViews(root);
        setListener();
    }

    private void initDatas() {
        // When the presenter has no card loaded, the views keep whatever they already show.
        if (mCardPresenter.getBallotCard() != null) {
            mCommentCount.setText(mCardPresenter.getCardCommentsNum() + "");
            mTicketsCount.setText(mCardPresenter.getCardVotesNum() + "");
            mTitle.setText(mCardPresenter.getCardTitle());
            GenericDraweeHierarchy hierarchy = mLeftImage.getHierarchy();
            GenericDraweeHierarchy hierarchy1 = mRightImmage.getHierarchy();
            // Each placeholder is set before its image load starts, so the cover appears while the
            // URL loads.
            hierarchy.setPlaceholderImage(R.drawable.myballot_fake_cover);
            mLeftImage.setHierarchy(hierarchy);
            hierarchy1.setPlaceholderImage(R.drawable.myballot_fake_cover);
            mRightImmage.setHierarchy(hierarchy1);
            FrescoUtils.loadImage(mLeftImage, mCardPresenter.getCardLeftImageUrl());
            FrescoUtils.loadImage(mRightImmage, mCardPresenter.getCardRightImageUrl());

            // Results appear only for a liked card; otherwise the result area is hidden so the
            // user can vote.
            if (mCardPresenter.isCardLiked()) {
                showResultView();
                mLeftTicketsCount.setText(mCardPresenter.getCardLeftVotesNum() + "票");
                // Subtraction runs before concatenation, so 10 total with 3 on the left shows
                // "7票".
                mRightTicketsCount.setText(mCardPresenter.getCardVotesNum() - mCardPresenter.getCardLeftVotesNum() + "票");
                mProgress.setData(mCardPresenter.getBallotCard());
            } else {
                hideResultView();
            }
        }
    }

    private void setListener() {
        // The comment count and both images are registered through PreventMultiClickUtils, with
        // this view as the listener.
        PreventMultiClickUtils.preventRepeatedClick(mCommentCount, this);
        PreventMultiClickUtils.preventRepeatedClick(mLeftImage, this);
        PreventMultiClickUtils.preventRepeatedClick(mRightImmage, this);
    }

    private void initViews(View root) {
        // The presenter is created and attached here, so it exists before setModel or any click
        // uses it.
        mCardPresenter = new CardDoublePresenter();
        mCardPresenter.attachView(this);

        // These three comment views get this view directly as their click listener.
        root.findViewById(R.id.ballot_card_iv_icon_comment).setOnClickListener(this);
        root.findViewById(R.id.ballot_card_tv_comment_count).setOnClickListener(this);
        root.findViewById(R.id.ballot_card_ll_comment).setOnClickListener(this);

        mCommentCount = (TextView) root.findViewById(R.id.ballot_card_tv_comment_count);
        mLeftImage = (SimpleDraweeView) root.findViewById(R.id.ballot_card_content_iv_left);
        mRightImmage = (SimpleDraweeView) root.findViewById(R.id.ballot_card_content_iv_right);
        mTicketsCount = (TextView) root.findViewById(R.id.ballot_card_tv_count_tickets);
        mTitle = (TextView) root.findViewById(R.id.ballot_card_tv_title);
        mProgress = (BallotProgress) root.findViewById(R.id.ballot_card_vote_progress_result);
        mLeftTicketsCount = (TextView) root.findViewById(R.id.ballots_card_left_ticket);
        mRightTicketsCount = (TextView) root.findViewById(R.id.ballots_card_right_ticket);
        mBackground = root.findViewById(R.id.ballot_card_content_bg);
        mRightResultImage = (ImageView) root.findViewById(R.id.ballot_card_vote_result_iv_right);
        mLeftResultImage = (ImageView) root.findViewById(R.id.ballot_card_vote_result_iv_left);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ballot_card_content_iv_left:
                // Signed-out users are sent to the account screen and no vote is cast; mContext
                // must be an Activity here, or the cast below throws ClassCastException.
                if (!AccountFactory.getJalmelioAccount().isLogged()) {
                    mContext.startActivity(new Intent (mContext, AccountActivity.class));
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                    mVotePosition = 0;
                } else if (!mCardPresenter.isCardLiked()) {
                    vote("left");
                    mVotePosition = -1;
                    mCardPresenter.setVotePosition(mVotePosition);
                }
                break;
            case R.id.ballot_card_content_iv_right:
                if (!AccountFactory.getJalmelioAccount().isLogged()) {
                    mContext.startActivity(new Intent (mContext, AccountActivity.class));
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                    mVotePosition = 0;
                } else if (!mCardPresenter.isCardLiked()) {
                    vote("right");
                    mVotePosition = -2;
                    mCardPresenter.setVotePosition(mVotePosition);
                }
                break;
            case R.id.ballot_card_iv_icon_comment:
            case R.id.ballot_card_tv_comment_count:
            case R.id.ballot_card_ll_comment:
                // The comment screen receives the card's id under the extra key "ballotId".
                Intent intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("ballotId", mCardPresenter.getCardId());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                break;
        }
    }

    @Override
    public void setModel(BallotModel ballotModel, int position) {
        // Order matters: the model and position must be set before setBallotContent loads the
        // card, and initDatas reads that loaded card.
        mCardPresenter.setModel(ballotModel);
        mCardPresenter.setPosition(position);
        mCardPresenter.addObserver();
        mCardPresenter.setBallotContent(position);
        initDatas();
    }

    /**
     * Passes "left" or "right" to the presenter and records a vote-click event tagged with the
     * card title.
     */
    private void vote(String position) {
        mCardPresenter.vote(position);
        ComicsStatisticAgent.onEvent("Trace_Vote_CLICK_HX","title",mCardPresenter.getCardTitle());
    }

    /**
     * 显示结果布局
     */
    private void showResultView() {
        mBackground.setVisibility(View.VISIBLE);
        // Only the result image on the side that was not picked is hidden; if the position is
        // neither "left" nor "right", both stay as they are. Nothing here makes a result image
        // visible.
        if ("left".equals(mCardPresenter.getCardPosition())) {
            mRightResultImage.setVisibility(GONE);
        }
        if ("right".equals(mCardPresenter.getCardPosition())) {
            mLeftResultImage.setVisibility(GONE);
        }
        mProgress.setVisibility(View.VISIBLE);
        mLeftTicketsCount.setVisibility(View.VISIBLE);
        mRightTicketsCount.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏结果布局
     */
    private void hideResultView() {
        mBackground.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        mLeftTicketsCount.setVisibility(View.GONE);
        mRightTicketsCount.setVisibility(View.GONE);
    }

    /**
     * 取消订阅
     */
    @Override
    public void deleteObserver() {
        // Unsubscribes first, then detaches this view from the presenter.
        mCardPresenter.deleteObserver();
        mCardPresenter.detachView(this);
    }

    @Override
    public void onError(String errorMsg, int status) {
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int id) {
        ToastUtil.showToast(mContext, id);
    }

    @Override
    public void onShowToast(String s) {
        ToastUtil.showToast(mContext, s);
    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void setLeftResultImageStatus(int status) {
        mLeftResultImage.setVisibility(status);
    }

    @Override
    public void setRightResultImageStatus(int status) {
        mRightResultImage.setVisibility(status);
    }

    @Override
    public void setLeftTicketCountText(String s) {
        mLeftTicketsCount.setText(s);
    }

    @Override
    public void setRightTicketCountText(String s) {
        mRightTicketsCount.setText(s);
    }

    @Override
    public void setTicketCountText(String s) {
        mTicketsCount.setText(s);
    }

    @Override
    public void setCommentCountText(String commentCountText) {
        mCommentCount.setText(commentCountText);
    }

    @Override
    public void setProgressData(BallotCard ballotCard) {
        mProgress.setData(ballotCard);
    }

    @Override
    public void onShowResultView() {
        showResultView();
    }
}
