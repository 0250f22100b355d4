/*
 * Runs the home screen: a tabbed ViewPager of content pages with a search entry, a user avatar and
 * a one-time badge. onCreate builds the views, starts app-wide services and the HomeLoader, and
 * may ask for storage permission or show a daily notification prompt. The activity observes
 * UserManager and HomeDataManager, and update() turns their EventMessage codes into avatar
 * changes, screen launches or page refreshes. onResume compares the login state with the one seen
 * last time and reloads loader data when it has flipped. onDestroy unregisters both observers.
 */
package com.jalmelio.comics.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jalmelio.account.AccountManager;
import com.jalmelio.account.model.AccountInfo;
import com.jalmelio.comics.EventMessage;
import com.jalmelio.comics.R;
import com.jalmelio.comics.app.AppInitializer;
import com.jalmelio.comics.account.AccountActivity;
import com.jalmelio.comics.stat.TraceReporter;
import com.jalmelio.comics.stat.config.AppSettings;
import com.jalmelio.comics.common.ViewClickUtils;
import com.jalmelio.comics.utils.DebugLog;
import com.jalmelio.comics.utils.NotificationSettingsUtils;
import com.jalmelio.comics.utils.PrefUtils;
import com.jalmelio.comics.utils.ToastUtils;
import com.jalmelio.comics.utils.statusbar.StatusBarHelper;
import com.jalmelio.comics.home.recommend.HomeDataManager;
import com.jalmelio.comics.home.recommend.RecommendFragment;
import com.jalmelio.comics.home.rank.view.TabLayout;
import com.jalmelio.comics.jpush.PushManager;
import com.jalmelio.comics.mine.UserManager;
import com.jalmelio.comics.mine.edit.MineMainActivity;
import com.jalmelio.comics.pojo.User;
import com.jalmelio.comics.search.SearchActivity;
import com.jalmelio.comics.services.ComicsService;
import com.jalmelio.comics.view.RoundImageView;
import com.jalmelio.comics.view.dialog.NotificationDialog;
import com.jalmelio.comics.view.image.AvatarLoader;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;

import java.text.SimpleDateFormat;
import java.util.Observable;
import java.util.Observer;

public class HomeActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, Observer {
   private HomePagerAdapter pagerAdapter;
   private ViewPager viewPager;
   /**
    * Login state from the last onResume: -1 before the first resume, 0 for logged out, 1 for
    * logged in.
    */
   private int loginState = -1;
   private RoundImageView pointBadge;
   private HomeLoader homeLoader;
   /**
    * Time of the last back press in milliseconds; it starts at 0, so the first back press always
    * shows the exit hint.
    */
   private long lastBackPressTime;
   /**
    * Both storage permissions are requested together under request code 1.
    */
   private static String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
   private RelativeLayout tabLayoutContainer;
   private RoundImageView userAvatar;

   public HomeActivity() {
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      StatusBarHelper.init(this, true);
      this.setContentView(R.layout.home_activity);
      this.initViews();
      this.initApp();
      this.requestStoragePermission();
      // Observers are registered before loadUserInfo so that the user-load events it triggers
      // reach update() and set the avatar.
      this.homeLoader = HomeLoader.getInstance();
      this.homeLoader.start();
      UserManager.getInstance().addObserver(this);
      HomeDataManager.getInstance().addObserver(this);
      this.loadUserInfo();
      (new PushManager()).register();
   }

   private void loadUserInfo() {
      // Only a logged-in account fetches user information; otherwise the avatar keeps its layout
      // default.
      if(AccountManager.getAccount().isLogin()) {
         UserManager.getInstance().loadInformation();
      }

   }

   private void initViews() {
      this.userAvatar = (RoundImageView)this.findViewById(R.id.home_uiv_user);
      ViewClickUtils.setOnClick(this.findViewById(R.id.home_iv_search), this);
      ViewClickUtils.setOnClick(this.findViewById(R.id.home_ll_search), this);
      ViewClickUtils.setOnClick(this.findViewById(R.id.home_rl_user), this);
      ViewClickUtils.setOnClick(this.userAvatar, this);
      TabLayout tabLayout = (TabLayout)this.findViewById(R.id.comics_home_tl);
      this.tabLayoutContainer = (RelativeLayout)this.findViewById(R.id.comics_home_tab_layout);
      this.viewPager = (ViewPager)this.findViewById(R.id.comics_home_vp);
      // Keeps two pages on each side of the current one alive, so switching among nearby tabs does
      // not rebuild their fragments.
      this.viewPager.setOffscreenPageLimit(2);
      this.pagerAdapter = new HomePagerAdapter(this.getSupportFragmentManager());
      this.viewPager.setAdapter(this.pagerAdapter);
      this.viewPager.setOnPageChangeListener(this);
      this.pointBadge = (RoundImageView)this.findViewById(R.id.home_riv_point);
      // The badge stays hidden for good once the user has opened the mine screen, because onClick
      // persists this flag.
      if(PrefUtils.getBoolean(this, "POINT_STATE_CLICKED", false)) {
         // 8 is View.GONE, so the hidden badge also takes no space.
         this.pointBadge.setVisibility(8);
      }

      // The tab strip is bound only after the pager has its adapter.
      tabLayout.setupWithViewPager(this.viewPager);
   }

   @Override
   public void onClick(View view) {
      // Either search view opens search with a fade. Either user view opens the mine screen and
      // clears the badge.
      switch(view.getId()) {
      case R.id.home_ll_search:
      case R.id.home_iv_search:
         this.startActivity(new Intent(this, SearchActivity.class));
         this.overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
         return;
      case R.id.home_uiv_user:
      case R.id.home_rl_user:
         this.startActivity(new Intent(this, MineMainActivity.class));
         this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
         PrefUtils.putBoolean(this, "POINT_STATE_CLICKED", true);
         this.pointBadge.setVisibility(8);
         TraceReporter.onEvent("Trace_Mine_CLICK");
         return;
      default:
      }
   }

   public void selectThirdPage() {
      // Index 2 is the third page; this relies on the adapter having at least three pages.
      this.viewPager.setCurrentItem(2);
   }

   private void initApp() {
      AppInitializer.init(this);
      new AppSettings();
      AppSettings.setState(1);
      ComicsService.start(this);
   }

   private void requestStoragePermission() {
      if(Build.VERSION.SDK_INT >= 23) {
         try {
            // 0 is PERMISSION_GRANTED. Only the write permission is checked, and the request is
            // made only when it is missing.
            if(ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
               ActivityCompat.requestPermissions(this, storagePermissions, 1);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Ask at most once a day to enable notifications when they are switched off
      if(Build.VERSION.SDK_INT >= 21 && this.shouldShowNotificationDialog() && !this.isNotificationEnabled()) {
         // The check time is saved before the dialog shows, so even a cancelled dialog is not
         // shown again that day.
         this.saveCheckTime();
         this.showNotificationDialog();
      }

   }

   private boolean isNotificationEnabled() {
      return NotificationManagerCompat.from(this).areNotificationsEnabled();
   }

   private void showNotificationDialog() {
      MxStatisticsAgent.onEvent("Trace_Notification_DIALOG_SHOW");
      NotificationDialog.NotificationDialogBuilder builder = new NotificationDialog.NotificationDialogBuilder(this);
      builder.setListener(new NotificationDialog.NotificationDialogListener() {
         @Override
         public void onOpenClicked() {
            MxStatisticsAgent.onEvent("Trace_Notification_DIALOG_CLICK_OPEN");
            NotificationSettingsUtils.openSettings(HomeActivity.this);
         }

         @Override
         public void onCancelClicked() {
         }
      }).create().show();
   }

   private boolean shouldShowNotificationDialog() {
      // If nothing has been stored yet, the default of 1 ms after the epoch falls on a day long
      // past, so the first check allows the dialog.
      long time = PrefUtils.getLong(this, "comics_check_time", 1L);
      return !this.isSameDay(System.currentTimeMillis(), time);
   }

   private boolean isSameDay(long time1, long time2) {
      // Compares calendar dates in the default time zone, not a 24-hour window. For example, 23:59
      // and 00:01 the next day count as different days.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      return sdf.format(Long.valueOf(time1)).equals(sdf.format(Long.valueOf(time2)));
   }

   private void saveCheckTime() {
      long time = System.currentTimeMillis();
      PrefUtils.putLong(this, "comics_check_time", time);
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      // Returning to the first page closes any open overlay on the recommend fragment.
      if(position == 0) {
         Fragment fragment = this.pagerAdapter.getItem(0);
         if(fragment != null && fragment.getClass() == RecommendFragment.class) {
            ((RecommendFragment)fragment).closeOverlay();
         }
      }

   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // An open overlay on the first page consumes any key, not only back. keyCode 4 is
      // KEYCODE_BACK. For example, a press at t with lastBackPressTime 0 shows the hint and stores
      // t. A second press at t+1500 is not more than 2000 ms later, so it falls to super and
      // exits. A press at t+2500 shows the hint again.
      if(this.pagerAdapter.getItem(0).getClass() == RecommendFragment.class && ((RecommendFragment)this.pagerAdapter.getItem(0)).closeOverlay()) {
         return true;
      } else if(keyCode == 4 && System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
         // First back press only shows a hint; a second one within two seconds exits
         ToastUtils.show(this, R.string.home_exit);
         this.lastBackPressTime = System.currentTimeMillis();
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   @Override
   public void update(Observable observable, Object o) {
      // Every notification from both observables is cast to EventMessage and handled by its
      // numeric type.
      EventMessage msg = (EventMessage)o;
      switch(msg.type) {
      case 2006:
         // Type 2006 opens the account screen with a slide transition.
         this.startActivity(new Intent(this, AccountActivity.class));
         this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
         break;
      case 5001:
         DebugLog.debug("hl_comics", "EVENT_USER_UPLOAD_SUCCESS");
         // After type 5001 the user information is fetched again, which in turn leads to a load
         // event that refreshes the avatar.
         UserManager.getInstance().loadInformation();
         break;
      case 5003:
         DebugLog.debug("hl_comics", "EVENT_USER_LOAD_SUCCESS");
         this.loadAvatar();
         break;
      case 5004:
         DebugLog.debug("hl_comics", "EVENT_USER_LOAD_SUCCESS");
         // Type 5004 puts the home user icon in the avatar view.
         Glide.with(this).load(Integer.valueOf(R.drawable.home_user_icon)).into(this.userAvatar);
         break;
      case 50010:
         // Type 50010 prompts the first page through onActivityResult, with zero codes and no
         // data, then reloads user information.
         this.pagerAdapter.getItem(0).onActivityResult(0, 0, (Intent)null);
         UserManager.getInstance().loadInformation();
         break;
      case 50011:
         // Type 50011 prompts the first page the same way, resets the avatar to the home icon and
         // drops the cached user.
         this.pagerAdapter.getItem(0).onActivityResult(0, 0, (Intent)null);
         Glide.with(this).load(Integer.valueOf(R.drawable.home_user_icon)).into(this.userAvatar);
         UserManager.getInstance().clearUser();
      }

   }

   private void loadAvatar() {
      User user = UserManager.getInstance().getUser();
      // A null or empty avatar URL falls back to the default avatar background.
      if(!TextUtils.isEmpty(user.avatar)) {
         AvatarLoader.load(this, user.avatar, this.userAvatar);
      } else {
         Glide.with(this).load(Integer.valueOf(R.drawable.account_default_avatar_bg)).into(this.userAvatar);
      }

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The cached user is cleared, then this activity stops observing both managers, and
      // HomeDataManager is released.
      UserManager.getInstance().clearUser();
      UserManager.getInstance().deleteObserver(this);
      HomeDataManager.getInstance().release();
      HomeDataManager.getInstance().deleteObserver(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The state is 0 unless the account is logged in. Pending syncs are pushed only while logged
      // in.
      byte state = 0;
      AccountInfo ai = AccountManager.getAccount();
      if(ai.isLogin()) {
         if(HomeDataManager.getInstance().hasPendingSync()) {
            HomeDataManager.getInstance().syncPending();
         }

         state = 1;
      }

      // Reload home data when the login state changed since the last resume
      if(this.loginState == -1) {
         // The first resume only records a baseline, since onCreate has already started the
         // loader.
         this.loginState = state;
      } else if(this.loginState != state) {
         // For example, if the last resume saw 0 and the user has since logged in, state is 1. The
         // user data is then reset and subscriptions, read history and updates are reloaded.
         this.loginState = state;
         HomeLoader.getInstance().resetUserData();
         HomeLoader.getInstance().reloadSubscriptions();
         HomeLoader.getInstance().reloadReadHistory();
         HomeLoader.getInstance().reloadUpdates();
      }

   }
}
