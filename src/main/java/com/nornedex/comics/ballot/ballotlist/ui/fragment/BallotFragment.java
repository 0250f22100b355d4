/*
 * Shows the ballot cards as vertically swiped pages, with a circular progress bar and the empty,
 * offline and loading states. BallotsFragmentPresenter owns the data and drives this fragment
 * through the IBallotsView callbacks: setUpDatas rebuilds the pages, the show*View methods switch
 * the visible state, and sendMessageDelayed posts codes to the handler. Each rebuild makes one
 * card view per ballot and adds a TimerView as the last page. Card views register with the
 * presenter's model, so every path that drops them calls deleteObserver first. The PrefUtils key
 * "ballot_is_update" decides whether an update dialog appears when this tab becomes visible.
 */
package com.nornedex.comics.ballot.ballotlist.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.nornedex.comics.R;
import com.nornedex.comics.ballot.ballotlist.delegate.IBallotsView;
import com.nornedex.comics.ballot.ballotlist.presenter.BallotsFragmentPresenter;
import com.nornedex.comics.ballot.ballotlist.ui.CircleProgressBar;
import com.nornedex.comics.ballot.ballotlist.ui.ContentFragmentAdapter;
import com.nornedex.comics.ballot.ballotlist.ui.card.BaseCardView;
import com.nornedex.comics.ballot.ballotlist.ui.card.CardDoubleView;
import com.nornedex.comics.ballot.ballotlist.ui.card.CardViewSingle;
import com.nornedex.comics.ballot.ballotlist.ui.card.TimerView;
import com.nornedex.comics.ballot.ballotlist.ui.viewpager.VerticalViewPager;
import com.nornedex.comics.ballot.ballotlist.ui.viewpager.transforms.DefaultTransformer;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.ui.BaseMainFragment;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.widget.dialog.BallotsUpdateDialog;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 投票页面
 */

public class BallotFragment extends BaseMainFragment implements IBallotsView,
        View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Message codes for handler. They are negative, so they cannot clash with page positions.
     * LOADING_SUCCESS hides the loading overlay; VOTE_SUCCESS may move the pager on by one page.
     */
    public static final int LOADING_SUCCESS = -1;
    public static final int VOTE_SUCCESS = -2;

    private VerticalViewPager mContentViewPager;
    private LinearLayout mNoDataView;
    private LinearLayout mNoNetworkView;
    private LinearLayout mLoadingView;

    private CircleProgressBar mProgress;

    private BallotsFragmentPresenter mBallotFragmentPresenter;
    /**
     * One view per ballot card, followed by one TimerView, in page order. It is cleared and
     * refilled on each rebuild, and each entry must have deleteObserver called before it is
     * dropped.
     */
    private List<BaseCardView> cardViews = new ArrayList<>();

    /**
     * The trailing timer page. Its timer is cancelled before a rebuild replaces it and again in
     * onDestroy.
     */
    private TimerView mTimerView;

    /**
     * mCurrentPage follows onPageSelected and survives rebuilds. mVotePage is a copy of it taken
     * when a vote starts.
     */
    private int mCurrentPage = 0;
    private int mVotePage = 0;

    public static BallotFragment newInstance() {
        BallotFragment fragment = new BallotFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ballot_fragment;
    }

    @Override
    protected void initView(View rootView, Bundle state) {
        mBallotFragmentPresenter = new BallotsFragmentPresenter();
        mBallotFragmentPresenter.attachView(this);
        mBallotFragmentPresenter.initModule();
        mContentViewPager = (VerticalViewPager) rootView.findViewById(R.id.home_ballot_vp_card);
        // Keeps one page on each side of the current one attached, so the neighbouring cards stay
        // built during a swipe.
        mContentViewPager.setOffscreenPageLimit(1);
        mContentViewPager.setOnPageChangeListener(this);
        // Passing true reverses the drawing order, so pages are drawn from last to first while
        // DefaultTransformer fades and scales them.
        mContentViewPager.setPageTransformer(true, new DefaultTransformer());
        mNoDataView = (LinearLayout) rootView.findViewById(R.id.history_ll_no_data);
        mNoNetworkView = (LinearLayout) rootView.findViewById(R.id.comics_ll_no_network);
        // The retry view is registered through PreventMultiClickUtils with a 2000 ms value instead
        // of a plain setOnClickListener.
        PreventMultiClickUtils.preventRepeatedClick(mNoNetworkView, this, 2000L);

        mLoadingView = (LinearLayout) rootView.findViewById(R.id.comics_ll_loading);
        mProgress = (CircleProgressBar) rootView.findViewById(R.id.solid_progress);
        rootView.findViewById(R.id.title).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Rebuilds the pager from the presenter's current cards. First it unregisters and drops the
     * old views and stops the old timer. Then it builds size + 1 pages: a single-picture or double
     * card for each index, and a TimerView at index size. Each view is bound through
     * setCardViewModel or setTimerViewModel.
     */
    private void setupDatas() {
        for (BaseCardView cardView : cardViews) {
            cardView.deleteObserver();
        }
        cardViews.clear();
        if (mTimerView != null) {
            mTimerView.timerCancel();
        }
        int size = mBallotFragmentPresenter.getBallotCardSize();
        // The bound is inclusive (<=) so that the extra pass at i == size adds the timer page. For
        // example, 3 cards give pages 0, 1 and 2 plus the timer at page 3.
        for (int i = 0; i <= size; i++) {
            if (i == size) {
                mTimerView = new TimerView(getActivity());
                cardViews.add(mTimerView);
                mBallotFragmentPresenter.setTimerViewModel(mTimerView);
            } else {
                BaseCardView cardView;
                if (mBallotFragmentPresenter.getBallotCard(i).isSinglePicCard()) {
                    cardView = new CardViewSingle(getActivity());
                } else {
                    cardView = new CardDoubleView(getActivity());
                }
                cardViews.add(cardView);
                mBallotFragmentPresenter.setCardViewModel(cardView, i);
            }
        }
        // The progress maximum counts only ballot cards, not the timer page, and it starts at 1
        // because the first card is card 1 of size.
        mProgress.setMax(size);
        mProgress.setProgress(1);
        ContentFragmentAdapter mAdapter = new ContentFragmentAdapter();
        mAdapter.setData(cardViews);
        mContentViewPager.setAdapter(mAdapter);
        // Returns to the page held before the rebuild, so a reload keeps the user's position.
        mContentViewPager.setCurrentItem(mCurrentPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry from the offline view: the presenter's state is cleared before a new load, and
            // the user data is reloaded alongside.
            case R.id.comics_ll_no_network:
                mBallotFragmentPresenter.clear();
                mBallotFragmentPresenter.load();
                UserModel.getInstance().reLoad();
                break;
        }
    }

    /**
     * The loading overlay is left as it is here; it is hidden later when LOADING_SUCCESS arrives.
     */
    @Override
    public void showContentView() {
        mContentViewPager.setVisibility(View.VISIBLE);
        mNoNetworkView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        mContentViewPager.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetView() {
        mContentViewPager.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void reLoadView() {
        reLoadDatas();
    }

    @Override
    public void setUpDatas() {
        setupDatas();
    }

    @Override
    public void setCurrentPageStatus() {
        // 记录投票所在页，投票成功后仅当仍停留在该页时才自动翻到下一页
        mVotePage = mCurrentPage;
    }

    @Override
    public void setCurrentItem(int pos) {
        mContentViewPager.setCurrentItem(pos);
        // Moving to a page the presenter asked for also clears the pending-update flag, so the
        // update dialog will not appear for that change.
        PrefUtils.setBoolean(getActivity(), "ballot_is_update", false);
    }

    @Override
    public void sendMessageDelayed(int code, long delayedTime) {
        // Posts an empty message with one of the codes above to the fragment's handler, after
        // delayedTime milliseconds.
        handler.sendEmptyMessageDelayed(code, delayedTime);
    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The timer page has no card number, so the bar is hidden there. On a card it shows the card's
     * 1-based number. With 3 cards, position 1 shows progress 2 of 3, and position 3 hides the
     * bar.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        if (position == mBallotFragmentPresenter.getBallotCardSize()) {
            mProgress.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setProgress(position + 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Unregisters and drops the current card views, shows the loading overlay and resets progress
     * to 0. Then it asks the presenter to load; the pages come back through setUpDatas.
     */
    private void reLoadDatas() {
        for (BaseCardView cardView : cardViews) {
            cardView.deleteObserver();
        }
        cardViews.clear();
        mLoadingView.setVisibility(View.VISIBLE);
        mProgress.setProgress(0);
        mBallotFragmentPresenter.load();
    }

    /**
     * A Handler built with no arguments, so it is bound to the Looper of the thread that
     * constructs the fragment. Its callbacks touch views, so messages still pending must be
     * removed in onDestroy.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING_SUCCESS:
                    mLoadingView.setVisibility(View.GONE);
                    break;
                case VOTE_SUCCESS:
                    // Advances only if the user is still on the page where the vote was cast. For
                    // example, after a vote on page 2, mVotePage is 2. If the user swipes to page
                    // 3 before the message arrives, the pager stays where it is.
                    if (mCurrentPage == mVotePage) {
                        mContentViewPager.setCurrentItem(mCurrentPage + 1);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending LOADING_SUCCESS and VOTE_SUCCESS messages so they cannot touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        for (BaseCardView cardView : cardViews) {
            cardView.deleteObserver();
        }
        // Unregisters the presenter from its model and detaches this view, so later results no
        // longer call back into the destroyed fragment.
        mBallotFragmentPresenter.deleteObserver();
        mBallotFragmentPresenter.detachView(this);
        if(mTimerView != null) {
            mTimerView.timerCancel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The dialog appears only when the stored home tab index is 2 and the update flag is set.
        // showDialog also returns early if the activity is missing or finishing.
        if (isVisibleToUser) {
            // 判断切换到第几个tab
            int position = PrefUtils.getInt(getActivity(), "home_selected_position", 0);
            // 如果切换到了首页并且是第3个tab
            if (position == 2) {
                // 判断是否有更新，默认false
                if (PrefUtils.getBoolean(getActivity(), "ballot_is_update", false)) {
                    showDialog();
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void startAccountActivity() {
        startActivity(new Intent(getActivity(), AccountActivity.class));
        // Uses the bottom slide animations for the account screen instead of the default activity
        // transition.
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    private void showDialog() {
        // getActivity() is null once the fragment is detached, and a finishing activity should not
        // show a new dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        BallotsUpdateDialog.Builder builder = new BallotsUpdateDialog.Builder(getActivity());
        BallotsUpdateDialog dialog = builder
                .setTitle(getResources().getString(R.string.dialog_ballots_update_title))
                .setContent(getResources().getString(R.string.dialog_ballots_update_content))
                .setSureButton(getResources().getString(R.string.dialog_ballots_update_confirm))
                .setOnClickListener(new BallotsUpdateDialog.OnDialogClickListener() {
                    @Override
                    public void onSure() {
                        // 点击刷新
                        mBallotFragmentPresenter.reLoad();
                        // Both buttons clear the update flag, so the dialog appears at most once
                        // per update; only the confirm button reloads.
                        PrefUtils.setBoolean(getActivity(), "ballot_is_update", false);
                    }

                    @Override
                    public void onCancel() {
                        PrefUtils.setBoolean(getActivity(), "ballot_is_update", false);
                    }
                }).build();
        // setCancelable(false) and setCanceledOnTouchOutside(false) stop the back key and outside
        // taps from dismissing the dialog through those standard paths.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchBack();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onShowToast(int msgId) {
        ToastUtil.showToast(getActivity(), msgId);
    }

    @Override
    public void onShowToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }
}
