/*
 * Shows the Mine tab: a user header with avatar, name and gender icon, plus sign-in, votes,
 * feedback and settings rows that each open an activity. The fragment creates
 * MineFragmentPresenter in onCreate. Once initView has found the views, it asks the presenter to
 * register with UserModel and load data, and the presenter then calls back into updateHeaderView
 * or updateUserAvatar. In onDestroy the presenter unregisters before the view is detached. Clicks
 * on the header and on the votes row send a logged-out user to AccountActivity.
 */
package com.nornedex.comics.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.myballots.ui.MyBallotsActivity;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.mine.account.ui.LrqdSignActivity;
import com.nornedex.comics.mine.feedback.FeedBackActivity;
import com.nornedex.comics.mine.setting.ui.MineEditActivity;
import com.nornedex.comics.mine.setting.ui.MineSettingActivity;
import com.nornedex.comics.mine.view.MinePublicItemView;
import com.nornedex.comics.pojo.User;
import com.nornedex.comics.ui.BaseMainFragment;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.RoundImageView;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.jalmelio.account.AccountFactory;

public class MineFragment extends BaseMainFragment implements View.OnClickListener ,IMineFragmentDelegateView{


    private RoundImageView mUserAvatarView;
    private TextView mUsernameView;
    private ImageView mUserSexView;

    /**
     * Created and attached in onCreate; initView, onClick and updateHeaderView all assume it is
     * set.
     */
    private MineFragmentPresenter mMineFragmentPresenter;


    private MinePublicItemView mSignInItemView;
    private MinePublicItemView mTicketView;
    private MinePublicItemView mFeedbackItemView;
    private MinePublicItemView mSettingItemView;
    private ImageView mEditView;

    /**
     * Takes no arguments, and the fragment reads nothing from an arguments Bundle.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMineFragmentPresenter = new MineFragmentPresenter();
        mMineFragmentPresenter.attachView(this);
    }

    private void setNickName(User user) {
        mUsernameView.setText(user.nickname);
    }

    /**
     * Gender 1 shows the male icon and 2 the female icon. Any other value hides the icon with
     * INVISIBLE, which keeps its layout space.
     */
    private void setGender(User user) {
        //1:男  2：女   其他
        if (user.gender == 1) {
            mUserSexView.setVisibility(View.VISIBLE);
            mUserSexView.setImageResource(R.drawable.mine_main_header_icon_gender_male);
        }else if (user.gender == 2) {
            mUserSexView.setVisibility(View.VISIBLE);
            mUserSexView.setImageResource(R.drawable.mine_main_header_icon_gender_female);
        }else {
            mUserSexView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty avatar URL sets the default drawable directly. Otherwise Glide shows that drawable
     * while loading and on error, and caches the transformed result on disk.
     */
    private void setAvatar(User user) {
        if (!TextUtils.isEmpty(user.avatar)) {
            Glide.with(this)
                    .load(user.avatar)
                    .placeholder(R.drawable.account_default_avatar_bg)
                    .error(R.drawable.account_default_avatar_bg)
                    .crossFade()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .into(mUserAvatarView);
        }else {
            mUserAvatarView.setImageResource(R.drawable.account_default_avatar_bg);
        }
    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // releaseResource clears the shared UserModel user only when nobody is logged in, and
        // removes this observer, so the singleton sends no more callbacks here.
        super.onDestroy();

        // Unregistering comes before detaching the view, so no UserModel callback can reach the
        // presenter between the two calls.
        mMineFragmentPresenter.releaseResource();
        mMineFragmentPresenter.detachView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // All views are looked up before initialData runs at the end, because the presenter's
        // callbacks write into them.
        mUserAvatarView = (RoundImageView) root.findViewById(R.id.mxtools_comics_mine_header_avatar_iv);
        mUsernameView = (TextView) root.findViewById(R.id.mxtools_comics_mine_header_name_tv);
        mUserSexView = (ImageView) root.findViewById(R.id.mxtools_comics_mine_header_sex_iv);

        View mMineUserInfoView = root.findViewById(R.id.mxtools_comics_mine_headeruserinfo);
        // Clicks on the header and on each row go through PreventMultiClickUtils to this
        // fragment's onClick, which switches on the view id.
        PreventMultiClickUtils.preventRepeatedClick(mMineUserInfoView,this);
        //签到
        mSignInItemView = (MinePublicItemView) root.findViewById(R.id.mxtools_comics_mine_item_sign_in);
        PreventMultiClickUtils.preventRepeatedClick(mSignInItemView,this);
        mSignInItemView.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_sign_in_title));
        mSignInItemView.setIcon(R.drawable.mine_item_icon_packet);
        // Only the sign-in row calls setmRedPacketVisibility, which makes that extra marker
        // visible.
        mSignInItemView.setmRedPacketVisibility(View.VISIBLE);
        //投票
        mTicketView = (MinePublicItemView) root.findViewById(R.id.mxtools_comics_mine_item_ticket);
        // The votes row takes a fixed escaped label instead of a string resource.
        mTicketView.setTitle("\u6211\u53c2\u4e0e\u7684\u7968\u7968");
        mTicketView.setIcon(R.drawable.mine_item_icon_ticket);
        PreventMultiClickUtils.preventRepeatedClick(mTicketView,this);


        //反馈
        mFeedbackItemView = (MinePublicItemView) root.findViewById(R.id.mxtools_comics_mine_item_feedback);
        mFeedbackItemView.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_feedback_title));
        PreventMultiClickUtils.preventRepeatedClick(mFeedbackItemView,this);
        mFeedbackItemView.setIcon(R.drawable.mine_item_icon_feedback);

        //设置
        mSettingItemView = (MinePublicItemView) root.findViewById(R.id.mxtools_comics_mine_item_setting);
        mSettingItemView.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_setting_title));
        PreventMultiClickUtils.preventRepeatedClick(mSettingItemView,this);
        mSettingItemView.setIcon(R.drawable.mine_item_icon_setting);

        // This must stay after the findViewById calls: it registers the observer and starts
        // loading, and the resulting callbacks update these views.
        mMineFragmentPresenter.initialData();

    }

    /**
     * Empty; data loading starts from initView.
     */
    @Override
    protected void initData() {


    }

    /**
     * Each branch opens an activity with the same slide animation. Only the header and votes rows
     * check login first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mxtools_comics_mine_headeruserinfo: {
                // A logged-in user gets MineEditActivity and an edit-click event; a logged-out
                // user gets AccountActivity and no event.
                if (!mMineFragmentPresenter.isUserLogined()) {
                    Intent intent = new Intent(getActivity(), AccountActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                }else {
                    ComicsStatisticAgent.onEvent("Trace_Mine_Edit_CLICK");
                    Intent intent = new Intent(getActivity(), MineEditActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                }
                break;
            }
            case R.id.mxtools_comics_mine_item_sign_in: {
                // Logs its event and opens LrqdSignActivity without a login check.
                ComicsStatisticAgent.onEvent("Trace_Sign_In_Click_HX");
                Intent intent = new Intent(getActivity(), LrqdSignActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                break;
            }
            case R.id.mxtools_comics_mine_item_ticket: {
                // Same login check as isUserLogined, called on AccountFactory directly.
                if (!AccountFactory.getJalmelioAccount().isLogged()){
                    Intent intent = new Intent(getActivity(), AccountActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                }else {
                    ComicsStatisticAgent.onEvent("Trace_Join_Vote_Click_HX");
                    Intent intent = new Intent(getActivity(), MyBallotsActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                }
                break;
            }
            case R.id.mxtools_comics_mine_item_feedback: {
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                break;
            }
            case R.id.mxtools_comics_mine_item_setting: {
                Intent intent = new Intent(getActivity(), MineSettingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                break;
            }

            default:
                break;
        }
    }

    /**
     * The base MVP callbacks are left empty, so errors and toasts sent to this view show nothing.
     */
    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onSuccess() {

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
     * When logged out, the user argument is ignored and the header shows a fixed prompt, the
     * default avatar and no gender icon. When logged in, the user's avatar, gender and nickname
     * are applied.
     */
    @Override
    public void updateHeaderView(User user) {

        if (!mMineFragmentPresenter.isUserLogined()) {
            mUsernameView.setText("\u7acb\u5373\u767b\u5f55");
            mUserAvatarView.setImageResource(R.drawable.account_default_avatar_bg);
            mUserSexView.setVisibility(View.INVISIBLE);
            return;
        }

        setAvatar(user);
        setGender(user);
        setNickName(user);
    }

    /**
     * Replaces only the avatar image; the presenter then stops full header redraws on load events,
     * so this bitmap stays.
     */
    @Override
    public void updateUserAvatar(Bitmap bitmap) {
        mUserAvatarView.setImageBitmap(bitmap);
    }

}
