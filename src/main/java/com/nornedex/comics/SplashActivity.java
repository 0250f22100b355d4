/*
 * Chooses between a first-launch guide and a timed splash screen, keyed on a stored boolean
 * preference. On first launch it builds full-screen guide pages in a ViewPager with a row of dots
 * and a sliding indicator dot, and shows a start button on the last page. The start button or the
 * back key stores the flag as false and opens HomeActivity. On later launches it shows the normal
 * splash layout, adds a GoldSplash ad view that replaces that layout once presented, and posts a
 * runnable that opens HomeActivity after five seconds. Destroying the activity cancels that
 * runnable and also clears the first-enter flag.
 */
package com.nornedex.comics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nornedex.comics.home.HomeActivity;
import com.nornedex.comics.jpush.JpushUtil;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.DensityUtil;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.utils.report.base.active.ActiveContent;
import com.jalmelio.orex.open.GoldSplash;
import com.jalmelio.orex.open.SplashActionListener;
import com.jalmelio.orex.open.XError;

import java.util.ArrayList;

/**
 * 功能描述: 闪屏
 */
public class SplashActivity extends BaseActivity {

    /**
     * One guide page and one dot are built per entry, so the page count and the dot count both
     * follow this array's length.
     */
    private int[] mImageIds = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    private ViewPager mViewPager;
    private LinearLayout mContainer;
    private ImageView mMovePoint;
    /**
     * Pixel distance between the left edges of two neighbouring dots; it stays 0 until the first
     * global layout measures it, so the indicator cannot move before then.
     */
    private int mPointDis;
    private ArrayList<ImageView> mImageViewList;
    private Button mBtnStart;
    ViewGroup mAdContainer;
    /**
     * True when the stored flag says the guide has not been finished yet; read in onCreate and
     * again by onBackPressed.
     */
    boolean mFirstEnter;
    private RelativeLayout mNormalEnter;
    /**
     * Preference key for the first-launch flag, which reads as true when no value has been stored.
     */
    private static String COMICS_PREF_KEY_FIRST_ENTER = "comics_first_enter";
    private Handler mSplashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mFirstEnter = PrefUtils.getBoolean(this, COMICS_PREF_KEY_FIRST_ENTER, true);
        // Each branch calls setContentView with its own layout before super.onCreate runs.
        if (mFirstEnter) {
            enterGuide();
            // 首次安装新用户tag统计
            JpushUtil jpushUtil = new JpushUtil();
            jpushUtil.addNewInstallTag();
        } else {
            enterSplash();
        }

        super.onCreate(savedInstanceState);
        //基础上报
        ActiveContent activeContent = new ActiveContent();
        activeContent.reportBaseActive();

    }

    /**
     * 首次进入app直接进入引导界面（分页+button~~闪屏）
     */
    private void enterGuide() {
        setContentView(R.layout.splash_guide_activity);
        mViewPager = (ViewPager) findViewById(R.id.vp_guide);
        mContainer = (LinearLayout) findViewById(R.id.ll_container);
        mMovePoint = (ImageView) findViewById(R.id.iv_red_point);
        mBtnStart = (Button) findViewById(R.id.btn_start);
        initGuideData();
        mViewPager.setAdapter(new GuideAdapter());
        // 对ViewPager页面事件进行监听，用于引导页动画
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 页面滑动过程中的回调
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator offset grows linearly across pages: with mPointDis 40px, position
                // 1 and offset 0.5 it gives 20 + 40 = 60px, before the 2dp nudge added below.
                int leftMargin = (int) (mPointDis * positionOffset) + position * mPointDis;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMovePoint.getLayoutParams();
                params.leftMargin = leftMargin + DensityUtil.dp2px(SplashActivity.this, 2);
                mMovePoint.setLayoutParams(params);
            }

            // 滑动某个页面后的回调
            @Override
            public void onPageSelected(int position) {
                // The start button shows only on the last page; with three images that is position
                // 2.
                if (position == mImageViewList.size() - 1) {
                    mBtnStart.setVisibility(View.VISIBLE);
                } else {
                    mBtnStart.setVisibility(View.GONE);
                }
            }

            // ViewPager回调状态发生改变的回调
            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // 监听layout方法结束事件
        mMovePoint.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                           ViewTreeObserver.OnGlobalLayoutListener() {

                                                                               @Override
                                                                               public void onGlobalLayout() {
                                                                                   // The listener removes itself first so the dot
                                                                                   // spacing is measured once, on the first layout
                                                                                   // pass.
                                                                                   mMovePoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);// 避免重复回调
                                                                                   // Needs at least two dots in the container, which
                                                                                   // initGuideData adds before layout; the difference
                                                                                   // covers one dot's width plus its 4dp left margin.
                                                                                   mPointDis = mContainer.getChildAt(1).getLeft() - mContainer.getChildAt(0).getLeft();
                                                                               }

                                                                           });

        mBtnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                jumpToHomePage();
            }
        });

    }

    /**
     * Shared exit of the guide for the start button and the back key: storing false makes later
     * launches take the splash path, and finishing keeps back from returning here.
     */
    private void jumpToHomePage() {
        // 1,更新sp中的存储标记
        PrefUtils.setBoolean(SplashActivity.this, COMICS_PREF_KEY_FIRST_ENTER, false);
        // 2,跳到主页面
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }

    /**
     * 初始化引导页的数据
     */
    private void initGuideData() {
        mImageViewList = new ArrayList<ImageView>();
        // Pages and dots are created in the same pass, so mContainer ends with one dot per guide
        // image, in page order.
        for (int i = 0; i < mImageIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(mImageIds[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageViewList.add(imageView);

            // 初始化小圆点
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.guide_shape_point);
            // 初始化布局参数，宽高包裹内容。父控件是谁，就是谁声明的布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dp2px(this, 4);// 设置左边距
            point.setLayoutParams(params);// 设置布局参数
            mContainer.addView(point);// 给容器添加一个小圆点
        }
    }

    /**
     * 常规进入app闪屏
     */
    private void enterSplash() {

        // Normal launch path: the layout is shown, the ad is requested into the ad container, and
        // the timer to the home screen starts whether or not the ad ever shows.
        setContentView(R.layout.splash_activity);
        mNormalEnter = (RelativeLayout) findViewById(R.id.comics_splash_rl_normal);
        mNormalEnter.setVisibility(View.VISIBLE);
        mAdContainer = (ViewGroup) findViewById(R.id.ad_container);
        initSplash(mAdContainer, SplashActivity.this);

        mSplashHandler = new Handler();
        // Kept in mSplashHandler so onDestroy can remove the pending runnable if the activity goes
        // away within the five seconds.
        mSplashHandler.postDelayed(new Splashhandler(), 5000);//第一个参数封装了Runable执行action方法,第二个参数是延迟时间毫秒为单位

    }

    /**
     * view广告
     *
     * @param adContainer
     * @param context
     */
    private void initSplash(final ViewGroup adContainer, final Activity context) {
        // Only onPresented acts: once the ad is shown it hides the normal splash view and reveals
        // the ad container; failure, dismiss and click leave the screen to the five-second timer.
        View adView = new GoldSplash(this, "YOUR_SPLASH_AD_ID", new SplashActionListener() {
            @Override
            public void onPresented() {
                mNormalEnter.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(XError xError) {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onClicked() {

            }
        }).getView();
        adContainer.addView(adView);
    }


    /**
     * 创建handler的内部类
     */
    class Splashhandler implements Runnable {
        @Override
        public void run() {
            // Runs once after the delay: opens HomeActivity, finishes this activity and applies
            // the custom transition animations.
            startActivity(new Intent(getApplication(), HomeActivity.class));
            finish();
            //从右到中
            overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);

        }
    }


    /**
     * 数据适配器+页面滑动动画
     */
    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages reuse the prebuilt views in mImageViewList, so each ImageView is added to the
            // pager when instantiated and removed in destroyItem; the view itself is the key that
            // isViewFromObject compares.
            ImageView view = mImageViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onError(String errorMsg, int code) {

    }

    //----------------------BaseActivity-----------------------

    @Override
    public void onShowToast(int contentResId) {
        // 不弹土司
    }

    @Override
    public void onShowToast(String toast) {
        // 不弹土司
    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {
        // 没有回抛和回传的页面
    }

    /**
     * This two-argument overload does nothing here; the screen's own navigation uses startActivity
     * with an Intent.
     */
    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {
        // 没有跳转的页面
    }

    @Override
    public void onBackPressed() {
        // 执行首次判定动作，若是首次则跳转到主页，否则不执行
        if (mFirstEnter) {
            // Back works only during the guide, where it acts like the start button; on the splash
            // screen the key is ignored and the timer moves on.
            jumpToHomePage();
        }
    }

    @Override
    public void onBackwards() {
        // 没有退出的页面
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
        // 无需监听器
    }

    @Override
    public void initData() {
        // 在onCreate时已经执行，参照首次动作
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler exists only on the splash path, hence the null check.
        if (mSplashHandler != null) {
            mSplashHandler.removeCallbacksAndMessages(null);
        }
        // The flag is cleared on every destroy, so leaving the guide by any route makes the next
        // launch use the splash.
        PrefUtils.setBoolean(getApplicationContext(), COMICS_PREF_KEY_FIRST_ENTER, false);
    }

    @Override
    public void setHeader() {
        // 不设置头
    }

    @Override
    public void onClick(View v) {
        // 无需监听器
    }

    @Override
    public void onSuccess() {
        // 不处理
    }

}
