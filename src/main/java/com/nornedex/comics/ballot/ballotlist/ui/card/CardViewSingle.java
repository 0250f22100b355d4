/*
 * Shows one two-sided ballot as a list card: a split cover image, the two side titles, the total
 * vote and comment counts, and, once voted, each side's count with a percentage bar. The card
 * creates its own CardSinglePresenter and attaches itself as the view, so ballot data and vote
 * requests go through the presenter. The presenter reports back through the ICardSingleView
 * setters. setModel feeds the presenter and then fills the widgets, and deleteObserver undoes that
 * registration. Taps on the image are split into a left or right vote using the last touch
 * position, and comment taps open the comment screen.
 */
package com.nornedex.comics.ballot.ballotlist.ui.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.ballotlist.BallotModel;
import com.nornedex.comics.ballot.ballotlist.delegate.ICardSingleView;
import com.nornedex.comics.ballot.ballotlist.presenter.CardSinglePresenter;
import com.nornedex.comics.ballot.ballotlist.ui.BallotProgress;
import com.nornedex.comics.ballot.ballotlist.ui.StrokeTextView;
import com.nornedex.comics.ballot.comment.ui.CommentActivity;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.jalmelio.account.AccountFactory;

/**
 * Acts as the click listener for the image and the comment views, and as the ICardSingleView the
 * presenter calls to change counts, selection, result images and progress after a vote.
 */
public class CardViewSingle extends BaseCardView implements View.OnClickListener, ICardSingleView {

    private TextView mLeftTicketsCount; /*已投票 左边票数*/

    private TextView mRightTicketsCount;/*已投票 右边票数*/

    private TextView mCommentCount;/*底部 评论数量*/

    private SimpleDraweeView mLeftImage;/*左边图片*/

    private TextView mTicketsCount;/*总票数*/

    private TextView mLeftTitle;/*左标题*/

    private TextView mRightTitle;/*右标题*/

    private View mBackground;/*投票 底部 百分比背景颜色*/

    private BallotProgress mProgress;/*已投票 百分比*/

    private StrokeTextView mBottomTitle;/*VS 底部*/

    private StrokeTextView mTopTitle;/*VS 上部*/

    private ImageView mLeftResultImage;
    private ImageView mRightResultImage;

    /**
     * Set only after a tap made while logged in, and then copied into the presenter; onClick
     * checks the presenter's copy, not this field, to block a second vote.
     */
    private int mVotePosition = 0;  /*0:默认值  -1:左边  -2：右边*/
    private CardSinglePresenter mCardSinglePresenter;
    private Context mContext;
    /**
     * Last touch position on the left image, in that view's own coordinates; it is created on the
     * first touch and then reused.
     */
    private Point touchPoint;

    public CardViewSingle(@NonNull Context context) {
        super(context);
        mContext = context;
        // Inflating with this card as the parent attaches the layout to the card itself, so the
        // returned view is the card and findViewById works on it.
        View view = LayoutInflater.from(context).inflate(R.layout.ballot_card_single, this);
        // initViews has to run before setListener, because setListener uses mCommentCount and
        // mLeftImage, which are null until initViews assigns them.
        initViews(view);
        setListener();
    }

    private void initDatas() {
        // Without a card in the presenter nothing is written, and the widgets keep whatever they
        // showed before.
        if (mCardSinglePresenter.getBallotCard() != null) {
            // Appending "" turns the count into a String; passing the bare int to setText would be
            // read as a string resource id.
            mCommentCount.setText(mCardSinglePresenter.getCardCommentsNum() + "");

            mTicketsCount.setText(mCardSinglePresenter.getCardVotesNum() + "");

            mLeftTitle.setText(mCardSinglePresenter.getLeftTitle());

            mRightTitle.setText(mCardSinglePresenter.getRightTitle());

            if (!TextUtils.isEmpty(mCardSinglePresenter.getCardTitle())) {
                mTopTitle.setVisibility(VISIBLE);
                mTopTitle.setText(mCardSinglePresenter.getCardTitle());
            } else {
                mTopTitle.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(mCardSinglePresenter.getBTitle())) {
                mBottomTitle.setVisibility(VISIBLE);
                mBottomTitle.setText(mCardSinglePresenter.getBTitle());
            } else {
                mBottomTitle.setVisibility(GONE);
            }

            //占位图
            GenericDraweeHierarchy draweeHierarchy = mLeftImage.getHierarchy();
            // The placeholder is shown until Fresco has loaded the cover URL into the view.
            draweeHierarchy.setPlaceholderImage(R.drawable.myballot_fake_cover);
            mLeftImage.setHierarchy(draweeHierarchy);
            FrescoUtils.loadImage(mLeftImage, mCardSinglePresenter.getCardLeftImageUrl());

            //显示票数
            if (mCardSinglePresenter.isCardLiked()) {
                // A card the user already voted on shows its result straight away, with the chosen
                // side marked by showResultView.
                showResultView();

                // set ticket
                mLeftTicketsCount.setText(mCardSinglePresenter.getCardLeftVotesNum() +"票");
                // The right side's count is derived rather than read: a total of 120 with 45 on
                // the left shows "75票" on the right.
                mRightTicketsCount.setText((mCardSinglePresenter.getCardVotesNum() - mCardSinglePresenter.getCardLeftVotesNum() + "票"));

                mProgress.setData(mCardSinglePresenter.getBallotCard());
            } else {
                // A card with no vote yet hides the bar and the per-side counts, so the image can
                // still take a vote tap.
                hideResultView();
            }
        }
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        // Routes clicks on the comment count and the image to this class's onClick through
        // PreventMultiClickUtils.
        PreventMultiClickUtils.preventRepeatedClick(mCommentCount, this);
        PreventMultiClickUtils.preventRepeatedClick(mLeftImage, this);
    }

    /**
     * 初始化视图
     * @param view
     */
    private void initViews(View view) {
        // One presenter per card, attached here so that its callbacks reach this view from
        // construction on.
        mCardSinglePresenter = new CardSinglePresenter();
        mCardSinglePresenter.attachView(this);
        //评论icon
        View iconComment = view.findViewById(R.id.ballot_card_iv_icon_comment);
        iconComment.setOnClickListener(this);
        //评论
        View commentCount = view.findViewById(R.id.ballot_card_tv_comment_count);
        commentCount.setOnClickListener(this);
        //评论外层布局
        View comment = view.findViewById(R.id.ballot_card_ll_comment);
        comment.setOnClickListener(this);

        mCommentCount = (TextView) view.findViewById(R.id.ballot_card_tv_comment_count);//评论数量
        //图片
        mLeftImage = (SimpleDraweeView) view.findViewById(R.id.ballot_card_content_iv_left);

        mTicketsCount = (TextView) view.findViewById(R.id.ballot_card_tv_count_tickets);

        mTopTitle = (StrokeTextView) view.findViewById(R.id.ballot_card_tv_top_title);

        mBottomTitle = (StrokeTextView) view.findViewById(R.id.ballot_card_tv_btitle);

        mLeftTitle = (TextView) view.findViewById(R.id.ballot_card_tv_ltitle);

        mRightTitle = (TextView) view.findViewById(R.id.ballot_card_tv_rtitle);

        mProgress = (BallotProgress) view.findViewById(R.id.ballot_card_vote_progress_result);

        mLeftTicketsCount = (TextView) view.findViewById(R.id.ballots_card_left_ticket);

        mRightTicketsCount = (TextView) view.findViewById(R.id.ballots_card_right_ticket);

        mBackground = view.findViewById(R.id.ballot_card_content_bg);

        mRightResultImage = (ImageView) view.findViewById(R.id.ballot_card_vote_result_iv_right);

        mLeftResultImage = (ImageView) view.findViewById(R.id.ballot_card_vote_result_iv_left);

        // Returning false leaves the event unconsumed, so the click still reaches onClick; the
        // listener only records where the finger was.
        mLeftImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(touchPoint == null){
                    touchPoint = new Point();
                }
                touchPoint.x = (int)event.getX();
                touchPoint.y = (int)event.getY();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ballot_card_content_iv_left:
                //已经投过票，不能在投票
                if(!mCardSinglePresenter.isCardLiked() && mCardSinglePresenter.getVotePosition() == 0){
                    // Picks the side from the touch point. With a measured width of 600 the left
                    // rect is x 0 to 300; a touch at x=250 votes "left", and x=300 or more votes
                    // "right", because Rect.contains excludes the right and bottom edges.
                    int widthMiddle = mLeftImage.getMeasuredWidth() / 2;
                    Rect rect2 = new Rect(0 ,0 ,widthMiddle,mLeftImage.getHeight());
                    if (rect2.contains(touchPoint.x, touchPoint.y)) {
                        vote("left");
                        // Without a login, vote() only opens the login screen and the position
                        // stays 0, so the card can still be tapped later.
                        if (AccountFactory.getJalmelioAccount().isLogged()) {
                            mVotePosition = -1;
                            mCardSinglePresenter.setVotePostion(mVotePosition);
                        }
                    } else {
                        vote("right");
                        if (AccountFactory.getJalmelioAccount().isLogged()) {
                            mVotePosition = -2;
                            mCardSinglePresenter.setVotePostion(mVotePosition);
                        }
                    }
                }
                break;
            case R.id.ballot_card_ll_comment:
            case R.id.ballot_card_iv_icon_comment:
            case R.id.ballot_card_tv_comment_count:
                // Opens comments for this card's id with a slide-up animation.
                Intent intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("ballotId", mCardSinglePresenter.getCardId());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                break;
        }
    }

    /**
     * 初始化对象
     * @param model
     * @param position
     */
    @Override
    public void setModel(BallotModel model, int position){
        // Model and position go into the presenter first, then the observer is added and the
        // content for this position is chosen. initDatas runs last because it reads everything
        // back from the presenter.
        mCardSinglePresenter.setModel(model);
        mCardSinglePresenter.setPosition(position);
        mCardSinglePresenter.addObserver();
        mCardSinglePresenter.setBallotContent(position);
        initDatas();
    }

    /**
     * 进行投票
     * @param position
     */
    private void vote(final String position) {
        // When not logged in, no vote is sent; the account screen opens with the same slide
        // animation.
        if (!AccountFactory.getJalmelioAccount().isLogged()) {
            Intent intent = new Intent(mContext, AccountActivity.class);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }else{
            // Sends the side as the string "left" or "right" and logs a click event tagged with
            // the card title.
            mCardSinglePresenter.vote(mCardSinglePresenter.getBallotCard(),position);
            ComicsStatisticAgent.onEvent("Trace_Vote_CLICK_HX","title",mCardSinglePresenter.getCardTitle());
        }
    }

    /**
     * 显示结果
     */
    private void showResultView(){
        mBackground.setVisibility(VISIBLE);
        // The chosen side is marked by selecting its title and hiding the opposite side's result
        // image; any other stored position changes neither.
        if ("left".equals(mCardSinglePresenter.getCardPosition())) {
            mRightResultImage.setVisibility(GONE);
            mLeftTitle.setSelected(true);
        }
        if ("right".equals(mCardSinglePresenter.getCardPosition())) {
            mRightTitle.setSelected(true);
            mLeftResultImage.setVisibility(GONE);
        }
        mProgress.setVisibility(VISIBLE);
        mLeftTicketsCount.setVisibility(VISIBLE);
        mRightTicketsCount.setVisibility(VISIBLE);
    }

    /**
     * 隐藏结果
     */
    private void hideResultView(){
        // Hides only the percentage background, the progress bar and the per-side counts; the
        // titles and the result images are not touched.
        mBackground.setVisibility(GONE);
        mProgress.setVisibility(GONE);
        mLeftTicketsCount.setVisibility(GONE);
        mRightTicketsCount.setVisibility(GONE);
    }
    @Override
    public void deleteObserver() {
        mCardSinglePresenter.deleteObserver();
        mCardSinglePresenter.detachView(this);
    }

    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int id) {
        // Toast callbacks from the presenter accept either a string resource id or literal text.
        ToastUtil.showToast(mContext, id);
    }

    @Override
    public void onShowToast(String content) {
        ToastUtil.showToast(mContext, content);
    }

    @Override
    public void onBackwards() {

    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, passed straight to the result
     * image.
     */
    @Override
    public void setRightResultImageStatus(int visable) {
        mRightResultImage.setVisibility(visable);
    }

    @Override
    public void setLeftResultImageStatus(int visable) {
        mLeftResultImage.setVisibility(visable);
    }

    @Override
    public void setLeftTitleSelectedStatus(boolean select) {
        mLeftTitle.setSelected(select);
    }

    @Override
    public void setRightTitleSelectedStatus(boolean select) {
        mRightTitle.setSelected(select);
    }

    @Override
    public void setLeftTicketsCountText(String text) {
        mLeftTicketsCount.setText(text);
    }

    @Override
    public void setRightTicketsCountText(String text) {
        mRightTicketsCount.setText(text);
    }

    @Override
    public void setTicketsCountText(String text) {
        mTicketsCount.setText(text);
    }

    @Override
    public void setProgress(BallotCard ballotCard) {
        // Redraws the percentage bar from the updated card after the presenter has recorded a
        // vote.
        mProgress.setData(ballotCard);

    }

    @Override
    public void onShowResultView() {
        // Lets the presenter switch the card into its voted state after a vote succeeds.
        showResultView();
    }

    @Override
    public void setCommentCountText(String text) {
        mCommentCount.setText(text);
    }
}
