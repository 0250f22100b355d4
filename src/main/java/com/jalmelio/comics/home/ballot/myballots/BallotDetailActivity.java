/*
 * Shows one ballot the user took part in: both option images, the vote and comment counts,
 * per-side ticket text, a vote split bar and which side the user picked. onCreate runs initViews,
 * bindListeners and fillData in that order, because fillData needs both the views and the
 * BallotCard that initViews reads from the intent. Taps on the comment area open the comment
 * screen for this ballot. The activity observes the shared CommentManager so that a posted comment
 * bumps the shown count, and it stops observing in onDestroy.
 */
package com.jalmelio.comics.home.ballot.myballots;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jalmelio.comics.BusEvent;
import com.jalmelio.comics.R;
import com.jalmelio.comics.helper.ViewClickHelper;
import com.jalmelio.comics.home.ballot.comment.CommentActivity;
import com.jalmelio.comics.home.ballot.comment.CommentManager;
import com.jalmelio.comics.home.ballot.myballots.view.BallotProgress;
import com.jalmelio.comics.home.mine.view.MineToolbar;
import com.jalmelio.comics.pojo.BallotCard;
import com.jalmelio.comics.utils.statusbar.StatusBarUtil;
import com.jalmelio.comics.view.RoundImageView;
import com.jalmelio.comics.view.image.AvatarLoader;

import java.util.Observable;
import java.util.Observer;

public class BallotDetailActivity extends AppCompatActivity implements View.OnClickListener, Observer {
    private RoundImageView leftImage;
    private RoundImageView rightImage;
    private ImageView leftResultImage;
    private ImageView rightResultImage;
    private TextView voteCountText;
    private TextView leftTicketText;
    private TextView rightTicketText;
    private TextView commentCountText;


    /**
     * The ballot on screen, deserialized from the intent; update changes its commentsNum in place
     * so the count stays current while the screen is open.
     */
    BallotCard ballot;

    private BallotProgress voteProgress;
    private TextView titleText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(this, true);
        setContentView(R.layout.ballot_detail_activity);
        initViews();
        bindListeners();
        fillData();
    }

    private void initViews() {
        // fillData and onClick read fields of ballot, so the starting intent must carry a
        // BallotCard under the "my_ballots" key.
        ballot = (BallotCard) getIntent().getSerializableExtra("my_ballots");
        MineToolbar toolbar = (MineToolbar) findViewById(R.id.ballot_detail_toobar);
        toolbar.setTitle("票票详情");
        leftImage = (RoundImageView) findViewById(R.id.ballot_detail_content_iv_left);
        rightImage = (RoundImageView) findViewById(R.id.ballot_detail_content_iv_right);
        commentCountText = (TextView) findViewById(R.id.ballot_detail_tv_comment_count);
        voteCountText = (TextView) findViewById(R.id.ballot_detail_tv_count_tickets);
        leftTicketText = (TextView) findViewById(R.id.ballots_detail_left_ticket);
        rightTicketText = (TextView) findViewById(R.id.ballots_detail_right_ticket);
        voteProgress = (BallotProgress) findViewById(R.id.ballots_detail_vote_result);
        titleText = (TextView) findViewById(R.id.ballot_detail_title_desc);
        leftResultImage = (ImageView) findViewById(R.id.ballot_detail_result_iv_left);
        rightResultImage= (ImageView) findViewById(R.id.ballot_detail_result_iv_right);
    }

    private void bindListeners() {
        // All three comment views share this activity as listener, so tapping any of them opens
        // the same comment screen.
        ViewClickHelper.setClickListener(findViewById(R.id.ballot_detail_comment), this);
        ViewClickHelper.setClickListener(findViewById(R.id.ballot_detail_iv_icon_comment), this);
        ViewClickHelper.setClickListener(findViewById(R.id.ballot_detail_tv_comment_count), this);
        // Registers with the shared CommentManager; onDestroy removes the registration so the
        // manager stops notifying this activity after it is gone.
        CommentManager.getInstance().addObserver(this);
    }

    private void fillData() {
        AvatarLoader.load(this, ballot.leftImageUrl, new GlideDrawableImageViewTarget(leftImage) {
            @Override public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
            }
        });
        AvatarLoader.load(this, ballot.rightImageUrl, new GlideDrawableImageViewTarget(rightImage) {
            @Override public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
            }
        });
        commentCountText.setText(String.valueOf(ballot.commentsNum));
        voteCountText.setText(String.valueOf(ballot.votesNum));

        // The right side's count is derived as total minus left, e.g. votesNum 120 and leftVoteNum
        // 45 give 75 for the right ticket text.
        leftTicketText.setText(getString(R.string.ballots_detail_vote_result, ballot.leftVoteNum));
        rightTicketText.setText(getString(R.string.ballots_detail_vote_result, (
            ballot.votesNum - ballot.leftVoteNum
        )));

        titleText.setText(ballot.title);
        // BallotProgress takes the same left and total counts and redraws its split bar from them.
        voteProgress.setData(ballot);

        // position marks the user's pick: "left" hides the right result image and "right" hides
        // the left one, and any other value leaves both visible.
        if("left".equals(ballot.position)){
            rightResultImage.setVisibility(View.GONE);
        }
        if("right".equals(ballot.position)){
            leftResultImage.setVisibility(View.GONE);
        }


    }

    @Override public void onClick(View v) {
        // Passes only the ballot id, which the comment screen is given to know which ballot to
        // load comments for.
        startActivity(new Intent(this, CommentActivity.class).putExtra("ballotId", ballot.id));
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * Handles CommentManager notifications; arg is cast to BusEvent, so every notification must
     * carry one.
     */
    @Override public void update(Observable o, Object arg) {
        BusEvent e = (BusEvent) arg;
        // 7006: a new comment was posted
        if (e.type == 7006) {
            if (ballot != null) {
                if (commentCountText != null) {
                    // Updates the local count and label by one instead of reloading the ballot.
                    ballot.commentsNum++;
                    commentCountText.setText(String.valueOf(ballot.commentsNum));
                }
            }
        }
    }

    @Override protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the addObserver call in bindListeners.
        CommentManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
