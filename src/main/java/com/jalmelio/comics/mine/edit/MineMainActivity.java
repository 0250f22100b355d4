/*
 * Shows a profile screen with a header (avatar, nickname, gender) and four rows (sign-in, history,
 * feedback, settings), each opening another screen with a slide animation. onCreate builds the
 * views, registers the activity as an Observer of the UserManager singleton and draws the current
 * user. update redraws the header when UserManager broadcasts certain event codes, and onDestroy
 * unregisters. The header and the history row check AccountManager's login state and send
 * logged-out users to AccountActivity first; history resumes through onActivityResult.
 */
package com.jalmelio.comics.mine.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalmelio.account.AccountManager;
import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.EventMessage;
import com.jalmelio.comics.R;
import com.jalmelio.comics.account.AccountActivity;
import com.jalmelio.comics.account.lanren.LanRenSignActivity;
import com.jalmelio.comics.trace.TraceReporter;
import com.jalmelio.comics.ui.ViewClickUtils;
import com.jalmelio.comics.util.DensityUtils;
import com.jalmelio.comics.mine.UserManager;
import com.jalmelio.comics.mine.feedback.FeedBackActivity;
import com.jalmelio.comics.mine.history.WatchHistoryActivity;
import com.jalmelio.comics.mine.setting.MineSettingActivity;
import com.jalmelio.comics.mine.view.MinePublicItemView;
import com.jalmelio.comics.pojo.User;
import com.jalmelio.comics.view.RoundImageView;

import java.util.Observable;
import java.util.Observer;

public class MineMainActivity extends BaseActivity implements View.OnClickListener,Observer{
    /**
     * Header views are written only by refreshUser and its show helpers; the four row fields are
     * set up once in initViews.
     */
    private RoundImageView avatarView;
    private TextView nameView;
    private ImageView genderView;
    private MinePublicItemView signInItem;
    private MinePublicItemView historyItem;
    private MinePublicItemView feedbackItem;
    private MinePublicItemView settingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there looks up this
        // layout.
        setContentView(R.layout.mine_activity);
        initViews();
        // Registering before the first refreshUser means no broadcast sent after the initial draw
        // is missed; the matching deleteObserver in onDestroy stops the singleton from holding
        // this activity after it is destroyed.
        UserManager.getInstance().addObserver(this);
        refreshUser(UserManager.getInstance().getUser());
    }

    /**
     * Each cast relies on the layout declaring that view type. Every row gets its title from
     * resources and this activity as click listener via ViewClickUtils. The first three rows get a
     * 24dp left line padding converted to pixels, while the settings row keeps its default.
     */
    private void initViews(){
        avatarView = (RoundImageView) findViewById(R.id.mxtools_comics_mine_header_avatar_iv);
        nameView= (TextView) findViewById(R.id.mxtools_comics_mine_header_name_tv);
        genderView= (ImageView) findViewById(R.id.mxtools_comics_mine_header_sex_iv);
        ViewClickUtils.bindClick(findViewById(R.id.mxtools_comics_mine_headeruserinfo),this);
        signInItem= (MinePublicItemView) findViewById(R.id.mxtools_comics_mine_item_sign_in);
        ViewClickUtils.bindClick(signInItem,this);
        signInItem.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_sign_in_title));
        // Only the sign-in row has setmRedPacketVisibility switched to VISIBLE.
        signInItem.setmRedPacketVisibility(View.VISIBLE);
        signInItem.setLinePadding(DensityUtils.dip2px(this, 24f),0,0,0);
        historyItem= (MinePublicItemView) findViewById(R.id.mxtools_comics_mine_item_history);
        ViewClickUtils.bindClick(historyItem,this);
        historyItem.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_history_title));
        historyItem.setLinePadding(DensityUtils.dip2px(this, 24f),0,0,0);
        feedbackItem= (MinePublicItemView) findViewById(R.id.mxtools_comics_mine_item_feedback);
        feedbackItem.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_feedback_title));
        ViewClickUtils.bindClick(feedbackItem,this);
        feedbackItem.setLinePadding(DensityUtils.dip2px(this, 24f),0,0,0);
        settingItem= (MinePublicItemView) findViewById(R.id.mxtools_comics_mine_item_setting);
        settingItem.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_setting_title));
        ViewClickUtils.bindClick(settingItem,this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Assumes every UserManager notification carries an EventMessage; any other payload fails
        // this cast, and a null payload fails on reading code.
        EventMessage eventMessage = (EventMessage) data;
        switch (eventMessage.code) {
            // Codes 5003, 5004, 5005 and 5007 all just redraw from the user currently held by
            // UserManager.
            case 5003:
            case 5004:
                refreshUser(UserManager.getInstance().getUser());
                break;

            case 5005:
                refreshUser(UserManager.getInstance().getUser());
                break;

            case 5007:
                refreshUser(UserManager.getInstance().getUser());
                break;

            case 50010:
                // Code 50010 only asks UserManager to reload; no redraw happens here.
                UserManager.getInstance().loadInformation();
                break;

            case 50011:
                // clearUser runs before getUser, so the redraw sees the cleared state; refreshUser
                // still shows the logged-out header only if AccountManager reports logged out.
                UserManager.getInstance().clearUser();
                refreshUser(UserManager.getInstance().getUser());
                break;

        }
    }

    private void showNickname(final User user) {
        nameView.setText(user.nickname);
    }

    /**
     * 显示性别
     *
     * @param user
     */
    private void showGender(final User user) {
        // Gender 1 picks the male icon, 2 the female icon. Any other value, such as 0, hides the
        // icon with INVISIBLE, which keeps its space in the header.
        if (user.gender == 1) {
            genderView.setVisibility(View.VISIBLE);
            genderView.setImageResource(R.drawable.mine_main_header_icon_gender_male);
        } else if (user.gender == 2) {
            genderView.setVisibility(View.VISIBLE);
            genderView.setImageResource(R.drawable.mine_main_header_icon_gender_female);
        } else {
            genderView.setVisibility(View.INVISIBLE);
        }
    }

    private void showAvatar(final User user) {
        // A null or empty avatar shows the default drawable directly. Otherwise Glide loads the
        // URL into the round view, using the same default drawable while loading and on failure.
        if (!TextUtils.isEmpty(user.avatar)) {
            Glide.with(this).load(user.avatar).placeholder(R.drawable.account_default_avatar_bg).error(R.drawable.account_default_avatar_bg).crossFade().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false).into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.account_default_avatar_bg);
        }
    }

    public void refreshUser(final User user) {
        // The branch depends on AccountManager, not on the user argument. When logged out the
        // argument is ignored, so null is harmless. When logged in, the show helpers dereference
        // it, so it must be non-null.
        if (!AccountManager.getInstance().isLogin()) {
            // Hardcoded Chinese prompt text shown in place of a nickname when not logged in.
            nameView.setText("立即登录");
            avatarView.setImageResource(R.drawable.mine_main_avatar_unlogin);
            genderView.setVisibility(View.INVISIBLE);
        } else {
            showAvatar(user);
            showGender(user);
            showNickname(user);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().deleteObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. Any returning screen that sets
        // 6002 while the account is logged in opens the history screen.
        if(resultCode==6002){
            if(AccountManager.getInstance().isLogin()){
                startActivity(new Intent(this, WatchHistoryActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch calls overridePendingTransition right after startActivity, because the
        // transition applies to the activity just started.
        switch (v.getId()) {
            case R.id.mxtools_comics_mine_headeruserinfo:
                if (!AccountManager.getInstance().isLogin()) {
                    startActivity(new Intent(this, AccountActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                } else {
                    // Tracing is reported only on the logged-in path; the logged-out path goes
                    // straight to AccountActivity.
                    TraceReporter.report("Trace_Mine_Edit_CLICK");
                    startActivity(new Intent(this, MineEditActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
                break;
            case R.id.mxtools_comics_mine_item_sign_in:
                startActivity(new Intent(this, LanRenSignActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;


            case R.id.mxtools_comics_mine_item_history:
                if (!AccountManager.getInstance().isLogin()) {
                    // Uses startActivityForResult with 6002 so onActivityResult runs when the
                    // account screen returns. Plain startActivity on the logged-in path needs no
                    // callback.
                    startActivityForResult(new Intent(this, AccountActivity.class),6002);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }else{
                    TraceReporter.report("Trace_Watch_History_CLICK");
                    startActivity(new Intent(this, WatchHistoryActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
                break;
            case R.id.mxtools_comics_mine_item_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.mxtools_comics_mine_item_setting:
                startActivity(new Intent(this, MineSettingActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
        }

    }
}
