/*
 * Main screen: four tab fragments (bookshelf, discover, ballot, mine) sit in a NoScrollViewPager
 * and are switched only by the bottom bar buttons, and the last chosen tab is saved in preferences
 * and restored on the next start. During setup it checks once a day for a forced update and
 * prompts for storage and notification permissions. HomePresenter, built in initViews, observes
 * the user, subscription and history models, and tells this view to hide or show the bottom bar
 * around edit modes or to open the account screen. The back key first leaves an edit mode, then
 * needs a second press within 2000 ms to exit. onResume resumes a pending subscription, and
 * onDestroy tears the models down.
 */
package com.nornedex.comics.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.ballotlist.ui.fragment.BallotFragment;
import com.nornedex.comics.bookshelf.BookShelfFragment;
import com.nornedex.comics.discover.recommend.ui.RecommendListFragment;
import com.nornedex.comics.jpush.JpushUtil;
import com.nornedex.comics.mine.MineFragment;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.services.ComicsService;
import com.nornedex.comics.ui.BaseMainFragment;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.DateUtil;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.utils.RomUtil;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.exception.ComicsErrorPrefs;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.NoScrollViewPager;
import com.nornedex.comics.widget.dialog.CheckPermissionDialog;
import com.nornedex.comics.widget.dialog.ComicsUpdateDialog;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;
import com.jalmelio.sdk.update.MXUpdateClient;
import com.jalmelio.sdk.update.VersionFetchListener;
import com.jalmelio.sdk.update.info.UpdateInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener, IHomeView {
    /**
     * Tab buttons whose selected state drives the highlighted icon; setSelected leaves exactly one
     * of them selected.
     */
    private ImageButton mBookShlefView;
    private ImageButton mDiscoverView;
    private ImageButton mBallotView;
    private ImageButton mMineView;
    private LinearLayout mBottomBar;
    private NoScrollViewPager mViewPager;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first
     * qualifying press always shows it.
     */
    private long mExitTime;

    /**
     * List order is the tab index used by onClick and setSelected: 0 bookshelf, 1 discover, 2
     * ballot, 3 mine.
     */
    private List<BaseMainFragment> mFragments = new ArrayList<>();
    private HomePresenter mHomePresenter;
    /**
     * -1 matches no tab, so the first setSelected call always runs instead of returning early.
     */
    private int mCurrentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made during the base class's
        // onCreate already sees home_activity.
        setContentView(R.layout.home_activity);
        super.onCreate(savedInstanceState);
        //设置极光推送别名
        new JpushUtil().setAlias();
        // Does nothing unless an account is logged in; otherwise the check runs asynchronously and
        // may log out and show a dialog later.
        new TokenAuthModel().tokenAuth(this);
    }

    @Override
    public void initViews() {
        // Building the presenter with a context registers it as an observer of the three models;
        // it must exist before onResume and onDestroy use it.
        mHomePresenter = new HomePresenter(this);
        mHomePresenter.attachView(this);
        mBottomBar = (LinearLayout) findViewById(R.id.home_bottom_ll_bar);
        mBookShlefView = (ImageButton) findViewById(R.id.home_bottom_ib_book_shelf);
        mDiscoverView = (ImageButton) findViewById(R.id.home_bottom_ib_discover);
        mBallotView = (ImageButton) findViewById(R.id.home_bottom_ib_ballot);
        mMineView = (ImageButton) findViewById(R.id.home_bottom_ib_mine);

        resetImageState();
        // The update dialog, if any, appears only later when the asynchronous version check
        // returns, while the permission dialogs are shown right away.
        checkUpdate();
        checkPermission();
    }

    @Override
    public void initListeners() {
        mDiscoverView.setOnClickListener(this);
        mBookShlefView.setOnClickListener(this);
        mBallotView.setOnClickListener(this);
        mMineView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        BookShelfFragment bookShelfFragment = BookShelfFragment.newInstance();
        RecommendListFragment discoverFragment = RecommendListFragment.newInstance();
        BallotFragment ballotFragment = BallotFragment.newInstance();
        MineFragment mineFragment = MineFragment.newInstance();

        mFragments.add(bookShelfFragment);
        mFragments.add(discoverFragment);
        mFragments.add(ballotFragment);
        mFragments.add(mineFragment);

        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        // With four pages, a limit of three keeps every fragment alive once created, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        HomeAdapter adapter = new HomeAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        // Written as false each time the home data is set up.
        PrefUtils.setBoolean(this, "ballot_is_update", false);
        // Restores the tab saved by setSelected, defaulting to index 1, the discover tab. This
        // needs mViewPager, which is only assigned just above.
        setSelected(PrefUtils.getInt(this, "home_selected_position", 1));
        ComicsErrorPrefs.setFirstIntoComics(this);
        ComicsService.startAlarmForService(this);
    }

    @Override
    public void setHeader() {

    }

    /**
     * setSelected calls this before highlighting a tab, so two buttons are never shown as selected
     * together.
     */
    private void resetImageState() {
        mBookShlefView.setSelected(false);
        mDiscoverView.setSelected(false);
        mBallotView.setSelected(false);
        mMineView.setSelected(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen; the presenter continues a subscription only for a
        // logged-in account whose model reports one pending.
        mHomePresenter.doContinueSubscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears subscription, history and user data and removes every observer from those
        // singletons, not just this presenter.
        mHomePresenter.deleteObservers();
    }

    @Override
    public void onClick(View v) {
        // Button ids map to the same indices as mFragments; clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.home_bottom_ib_book_shelf:
                setSelected(0);
                break;
            case R.id.home_bottom_ib_discover:
                setSelected(1);
                break;
            case R.id.home_bottom_ib_ballot:
                setSelected(2);
                break;
            case R.id.home_bottom_ib_mine:
                setSelected(3);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: leave subscription editing, else leave history
        // editing, else ask for a second press; each handled case returns true so the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mHomePresenter.isSubEditor()) {
                mHomePresenter.setEditSubEditorComplete();
                mBottomBar.setVisibility(View.VISIBLE);
                return true;
            } else if (mHomePresenter.isHistoryEditor()) {
                mHomePresenter.setHistoryEditorComplete();
                mBottomBar.setVisibility(View.VISIBLE);
                return true;
            } else if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtil.showToast(ComicsApplication.getInstance(), R.string.home_exit);
                mExitTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setSelected(int position) {
        // Re-selecting the current tab does nothing: no preference write, no page change, no
        // event.
        if (mCurrentIndex == position) {
            return;
        }
        resetImageState();
        // Saved before the switch, so any index, even one outside 0 to 3, is persisted and
        // restored at the next start.
        PrefUtils.setInt(this, "home_selected_position", position);
        // Each known index selects its button, jumps to the page without animation, records the
        // index and logs an open event. Case 3 returns instead of breaking, which ends the method
        // the same way.
        switch (position) {
            case 0:
                mBookShlefView.setSelected(true);
                mViewPager.setCurrentItem(position, false);
                mCurrentIndex = position;
                ComicsStatisticAgent.onEvent("Trace_bookrack_Open_HX");
                break;
            case 1:
                mDiscoverView.setSelected(true);
                mViewPager.setCurrentItem(position, false);
                mCurrentIndex = position;
                ComicsStatisticAgent.onEvent("Trace_Discover_Open_HX");
                break;
            case 2:
                mBallotView.setSelected(true);
                mViewPager.setCurrentItem(position, false);
                mCurrentIndex = position;
                ComicsStatisticAgent.onEvent("Trace_Vote_Open_HX");
                break;
            case 3:
                mMineView.setSelected(true);
                mViewPager.setCurrentItem(position, false);
                mCurrentIndex = position;
                ComicsStatisticAgent.onEvent("Trace_Mine_Open_HX");
                return;
            // Other values select the discover button but pass the index to the pager unchanged
            // and log no event.
            default:
                mDiscoverView.setSelected(true);
                mViewPager.setCurrentItem(position, false);
                mCurrentIndex = position;
                break;
        }

    }

    /**
     * This and the following IMvpView callbacks up to openActivityForResult are left empty on this
     * screen.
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
     * This (Class, Bundle) overload does nothing; startAccoutActivity uses the Intent form
     * inherited from Activity instead.
     */
    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {

    }

    @Override
    public void setBottomBarStatus(int status) {
        // status is a View visibility constant; the presenter passes VISIBLE or GONE.
        mBottomBar.setVisibility(status);
    }

    @Override
    public void startAccoutActivity() {
        startActivity(new Intent(this, AccountActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void checkUpdate() {

        // The last check time defaults to 1 when never saved. The method returns early when
        // DateUtil judges it the same day as now, e.g. saved at 09:00 and now 18:00 that day.
        long lastRequestTime = PrefUtils.getLong(this, "comics_check_time", 1);
        if (DateUtil.isSameDay(System.currentTimeMillis(), lastRequestTime)) {
            return;
        }
        // The time is stored before the request, so a failed or already-latest check still counts
        // for that day.
        PrefUtils.setLong(this, "comics_check_time", System.currentTimeMillis());
        // Failures and already-latest results are ignored.
        MXUpdateClient.checkVersion(new VersionFetchListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onAlreadyLatest(String nowVersion) {

            }

            @Override
            public void onNewVersion(final UpdateInfo versionInfo) {
                // Only forced updates prompt the user, and only while Home is still open.
                // Optional new versions are ignored here.
                if (versionInfo.isForceUpdate && !isFinishing()) {
                    showUpadateDialog(versionInfo);
                }
            }
        });
    }

    @Override
    public void checkPermission() {
        // From API 23 storage is a runtime permission. If either read or write is missing, a
        // dialog sends the user to settings instead of making a system permission request. Any
        // exception from the checks is printed and swallowed, and the notification check below
        // still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                int write = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int reade = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (write != PackageManager.PERMISSION_GRANTED
                        || reade != PackageManager.PERMISSION_GRANTED) {
                    showStoragePermission();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // This is independent of the storage check, so both dialogs can appear on one start; below
        // API 21 this dialog is never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isNotificationPermissionkOpen()) {
            MxStatisticsAgent.onEvent("Trace_Notification_DIALOG_SHOW");
            new CheckPermissionDialog.Builder(this)
                    .setOnClickListener(new CheckPermissionDialog.OnDialogClickListener() {
                        @Override
                        public void onSure() {
                            // Only the sure button logs a click and opens the system notification
                            // settings; cancel just closes the dialog.
                            MxStatisticsAgent.onEvent("Trace_Notification_DIALOG_CLICK_OPEN");
                            RomUtil.openNotificationSetting(HomeActivity.this);

                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .build()
                    .show();
        }
    }

    private boolean isNotificationPermissionkOpen() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        return manager.areNotificationsEnabled();
    }

    @Override
    public void showStoragePermission() {
        // Only the sure button acts, opening the app's permission settings through RomUtil; the
        // dialog itself grants nothing.
        new ComicsUpdateDialog.Builder(this)
                .setTitle("授予权限")
                .setContent("您已拒绝趣追漫画使用“存储权限”,请前往设置页面允许授予权限")
                .setButtonText("确认")
                .setOnClickListener(new ComicsUpdateDialog.OnDialogClickListener() {
                    @Override
                    public void onSure() {
                        RomUtil.openPermissionSetting(HomeActivity.this);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build()
                .show();
    }

    @Override
    public void showUpadateDialog(final UpdateInfo versionInfo) {
        // One map per dialog, shared by both buttons. source is always auto, and the clicked
        // button adds action (update or exit) before the event is sent; LinkedHashMap keeps source
        // ahead of action.
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("source", "auto");
        new ComicsUpdateDialog.Builder(this).setTitle("发现新版本").setContent(versionInfo.updatePrompt)
                .setOnClickListener(new ComicsUpdateDialog.OnDialogClickListener() {
                    @Override
                    public void onSure() {
                        versionInfo.update(true);
                        map.put("action", "update");
                        ComicsStatisticAgent.onEvent("Trace_Update_Dialog_HX", map);
                    }

                    @Override
                    public void onCancel() {
                        map.put("action", "exit");
                        ComicsStatisticAgent.onEvent("Trace_Update_Dialog_HX", map);
                    }
                }).build().show();
    }

    /**
     * Sets the page directly before setSelected, so page 1 shows even when setSelected returns
     * early because index 1 is already current.
     */
    public void switchDiscoveryFragment() {
        mViewPager.setCurrentItem(1, false);
        setSelected(1);
    }
}
