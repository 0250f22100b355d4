/*
 * Shows one ballot card: a title, two images to vote between, the vote and comment counts and,
 * once voted, a progress bar with each side's tally. setModel takes the card from the adapter's
 * list by position and registers this view as an observer. update then reacts to BusEvent codes:
 * 7001 refreshes the comment count, and 8005, 8004 or 8006 settle a vote. A tap on an image calls
 * vote, which either opens the login screen or hands the choice to the adapter, and voteState
 * marks the pending side until an event settles it. The comment views open CommentActivity for
 * this card's id.
 */
package com.jalmelio.comics.home.ballot.card.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.account.AccountManager;
import com.jalmelio.comics.BusEvent;
import com.jalmelio.comics.R;
import com.jalmelio.comics.account.AccountActivity;
import com.jalmelio.comics.statistics.EventTracker;
import com.jalmelio.comics.helper.ViewClickHelper;
import com.jalmelio.comics.utils.ToastUtil;
import com.jalmelio.comics.home.ballot.card.BallotCardAdapter;
import com.jalmelio.comics.home.ballot.comment.CommentActivity;
import com.jalmelio.comics.home.ballot.comment.CommentManager;
import com.jalmelio.comics.home.ballot.myballots.view.BallotProgress;
import com.jalmelio.comics.pojo.BallotCard;
import com.jalmelio.comics.view.RoundImageView;
import com.jalmelio.comics.view.image.AvatarLoader;

import java.util.Observable;
import java.util.Observer;

public class CardView extends FrameLayout implements View.OnClickListener,Observer {
    private ImageView leftResultIcon;
    private BallotProgress voteProgress;
    private TextView leftTicketText;
    private TextView rightTicketText;
    private BallotCard ballotCard;
    private ImageView rightResultIcon;
    private TextView commentCountText;
    private TextView ticketCountText;
    private RoundImageView leftImage;
    private RoundImageView rightImage;
    private TextView titleText;
    private BallotCardAdapter cardAdapter;

    private Context context;
    private View contentBg;
    private int position;
    // 0: not voted yet, -1: left side chosen, -2: right side chosen
    private int voteState = 0;
    public CardView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout to the card. bindViews must run
        // before bindClickListeners, which uses the fields it sets.
        View view = inflater.inflate(R.layout.ballot_card_fragment , this);
        bindViews(view);
        bindClickListeners();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration waits for setModel because update looks up positions through cardAdapter.
        // Detaching removes it again, so an off-screen card stops reacting to comment events.
        if (cardAdapter != null) {
            CommentManager.getInstance().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommentManager.getInstance().deleteObserver(this);
    }

    private void refreshView(){
        if (ballotCard!= null) {
            // Counts are concatenated into strings because TextView.setText(int) would treat a
            // bare int as a resource id.
            commentCountText.setText(ballotCard.commentsNum + "");
            ticketCountText.setText(ballotCard.votesNum + "");
            titleText.setText(ballotCard.title);
            AvatarLoader.load(context, ballotCard.leftImageUrl, leftImage);
            AvatarLoader.load(context, ballotCard.rightImageUrl, rightImage);
            // A liked card has already been voted on, so its results are shown; otherwise the
            // result views stay hidden and the images can still be tapped.
            if (ballotCard.liked) {
                showVotedState();
                leftTicketText.setText(ballotCard.leftVoteNum + "票");
                // The right tally is derived: votesNum 120 with leftVoteNum 45 shows 75票 on the
                // right.
                rightTicketText.setText((ballotCard.votesNum - ballotCard.leftVoteNum) + "票");
                voteProgress.setData(ballotCard);
            }else {
                hideVotedState();
            }
        }
    }



    private void bindClickListeners() {
        ViewClickHelper.bind(commentCountText, this);
        ViewClickHelper.bind(leftImage, this);
        ViewClickHelper.bind(rightImage, this);
    }

    private void bindViews(View view) {
        // The comment icon, the count and the surrounding layout all route to onClick, where their
        // ids share one case.
        view.findViewById(R.id.ballot_card_iv_icon_comment).setOnClickListener(this);
        view.findViewById(R.id.ballot_card_tv_comment_count).setOnClickListener(this);
        view.findViewById(R.id.ballot_card_ll_comment).setOnClickListener(this);
        commentCountText = (TextView)view.findViewById(R.id.ballot_card_tv_comment_count);
        leftImage = (RoundImageView)view.findViewById(R.id.ballot_card_content_iv_left);
        rightImage = (RoundImageView)view.findViewById(R.id.ballot_card_content_iv_right);
        ticketCountText = (TextView)view.findViewById(R.id.ballot_card_tv_count_tickets);
        titleText = (TextView)view.findViewById(R.id.ballot_card_tv_title);
        voteProgress = (BallotProgress) view.findViewById(R.id.ballot_card_vote_progress_result);
        leftTicketText = (TextView)view.findViewById(R.id.ballots_card_left_ticket);
        rightTicketText = (TextView)view.findViewById(R.id.ballots_card_right_ticket);
        contentBg = view.findViewById(R.id.ballot_card_content_bg);
        rightResultIcon = (ImageView) view.findViewById(R.id.ballot_card_vote_result_iv_right);
        leftResultIcon = (ImageView) view.findViewById(R.id.ballot_card_vote_result_iv_left);
    }

    /**
     * A side can be voted only while the card is not liked and this view has no vote in flight.
     * voteState is set after vote() returns, and only when logged in; a failed vote clears it, so
     * the user can try again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ballot_card_content_iv_left:
                if (!ballotCard.liked) {
                    if (voteState == 0){
                        vote("left");
                        if (AccountManager.getInstance().isLogin()) {
                            voteState = -1;
                        }
                    }
                }
                break;
            case R.id.ballot_card_content_iv_right:
                if (!ballotCard.liked) {
                    if (voteState == 0){
                        vote("right");
                        if (AccountManager.getInstance().isLogin()) {
                            voteState = -2;
                        }
                    }
                }
                break;
            case R.id.ballot_card_ll_comment:
            case R.id.ballot_card_iv_icon_comment:
            case R.id.ballot_card_tv_comment_count:
                // CommentActivity reads the id under the "ballotId" key. The cast to Activity
                // below needs the card to be built with an Activity context.
                Intent intent = new Intent(context,CommentActivity.class);
                intent.putExtra("ballotId",ballotCard.id);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                break;
        }
    }

    /**
     * postion must be a valid index into adapter.getCards(). The card is kept by reference, so the
     * count changes made in update write straight into the adapter's list entry.
     */
    public void setModel(BallotCardAdapter adapter,int postion){
        this.cardAdapter = adapter;
        this.position = postion;
        this.cardAdapter.addObserver(this);
        CommentManager.getInstance().addObserver(this);
        this.cardAdapter.addObserver(this);
        ballotCard =  adapter.getCards().get(postion);
        refreshView();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every event is cast to BusEvent, so any observable this view joins must send that type.
        BusEvent event = (BusEvent) data;
        switch (event.code) {
            // Only the card whose position matches the ballot id shows CommentManager's total
            // count.
            case 7001:
                String ballotId = event.text;
                int position = cardAdapter.getPositionById(ballotId);
                 if (this.position == position) {
                     int totalCount = CommentManager.getInstance().getTotalCount();
                     commentCountText.setText("" + totalCount);
                }
                break;
            case 8005:
                // The ballot is found in the adapter's list through contains and indexOf, so
                // BallotCard equality decides the match. Only the card at that position updates.
                BallotCard ballot = (BallotCard) event.data;
                if (cardAdapter.getCards().contains(ballot)) {
                    int newPosition = cardAdapter.getCards().indexOf(ballot);
                    if (this.position == newPosition) {
                        cardAdapter.getCards().get(newPosition).liked = ballot.liked;
                        // Tallies are raised locally instead of being reloaded. With 10 votes, 4
                        // of them left, a left vote gives 11 and 5, so the right shows 6; a right
                        // vote gives 11 and 4, so the right shows 7.
                        ballotCard.votesNum++;
                        if (voteState == -1){
                            ballotCard.leftVoteNum++;
                            rightResultIcon.setVisibility(GONE);
                        }
                        if (voteState == -2){
                            leftResultIcon.setVisibility(GONE);
                        }
                        ToastUtil.show(getContext(),"投票成功~");
                        leftTicketText.setText(ballotCard.leftVoteNum + "票");
                        rightTicketText.setText((ballotCard.votesNum - ballotCard.leftVoteNum) + "票");
                        ticketCountText.setText(ballotCard.votesNum + "");
                        voteProgress.setData(ballotCard);
                        showVotedState();
                    }
                }
                break;
            case 8004:
                // Both failure codes clear voteState only on a card with a vote pending and not
                // yet liked. Other cards ignore them, and the voting card can be tapped again.
                if (voteState != 0 && !ballotCard.liked) {
                    voteState = 0;
                    ToastUtil.show(context, R.string.common_wrong_time);
                }
                break;
            case 8006:
                if (voteState != 0 && !ballotCard.liked) {
                    voteState = 0;
                    ToastUtil.show(context, R.string.common_network_err);
                }
                break;
        }
    }

    private void vote(String postion){
        // When logged out, nothing is submitted, and onClick's own login check leaves voteState at
        // 0.
        if (!AccountManager.getInstance().isLogin()) {
            Intent intent = new Intent(context, AccountActivity.class);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
             return;
        }
        // postion is "left" or "right" and is passed as given to the adapter, whose outcome comes
        // back through update.
        cardAdapter.submitVote(ballotCard,postion);
        EventTracker.track("Trace_Vote_CLICK_HX","title",ballotCard.title);
    }

    private void showVotedState() {
        contentBg.setVisibility(View.VISIBLE);
        // ballotCard.position names the chosen side, and the other side's result icon is hidden.
        // With any other value, both icons stay as they are.
        if ("left".equals(ballotCard.position)) {
            rightResultIcon.setVisibility(GONE);
        }
        if ("right".equals(ballotCard.position)) {
            leftResultIcon.setVisibility(GONE);
        }
        voteProgress.setVisibility(View.VISIBLE);
        leftTicketText.setVisibility(View.VISIBLE);
        rightTicketText.setVisibility(View.VISIBLE);
    }

    /**
     * Only the background, the progress bar and the tallies are hidden; the result icons are left
     * as they are.
     */
    private void hideVotedState() {
        contentBg.setVisibility(GONE);
        voteProgress.setVisibility(GONE);
        leftTicketText.setVisibility(View.GONE);
        rightTicketText.setVisibility(View.GONE);
    }
}
