/*
 * Launch screen with two paths chosen by a saved flag. On first launch it shows a swipeable guide
 * with a moving indicator dot and a start button on the last page. On later launches it shows a
 * splash and jumps to HomeActivity after one second. A pager listener moves the red dot using
 * pointOffset, which a one-shot layout listener measures from the indicator points that
 * initGuidePoints adds. The flag is cleared when the user leaves the guide through goHome and
 * again in onDestroy, so the guide shows at most once.
 */
package com.jalmelio.comics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalmelio.comics.home.HomeActivity;
import com.jalmelio.comics.jpush.PushManager;
import com.jalmelio.comics.utils.DensityUtils;
import com.jalmelio.comics.utils.PrefUtils;
import com.jalmelio.comics.utils.statusbar.StatusBarHelper;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

    private RelativeLayout splashLayout;
    private Handler handler;

    /**
     * Preference key for the first-launch flag; it is read with a default of true, so a missing
     * value counts as a first launch.
     */
    private static String firstEnterKey = "comics_first_enter";
    boolean isFirstEnter;

    private ViewPager guidePager;
    private ArrayList<ImageView> guideViews;
    private int[] guideImages = {
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
    };
    private LinearLayout pointContainer;
    private ImageView redPoint;
    /**
     * Pixel distance between two adjacent indicator points. It stays 0 until the layout listener
     * measures it.
     */
    private int pointOffset;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.setStatusBar(this, true);
        isFirstEnter = PrefUtils.getBoolean(this, firstEnterKey, true);
        if (isFirstEnter) {
            showGuide();
            // First-launch push setup runs only on the guide path, never on the splash path.
            new PushManager().onFirstLaunch();
        } else {
            showSplash();
        }
    }

    private void showGuide() {
        setContentView(R.layout.home_activity_guide);
        guidePager = (ViewPager) findViewById(R.id.vp_guide);
        pointContainer = (LinearLayout) findViewById(R.id.ll_container);
        redPoint = (ImageView) findViewById(R.id.iv_red_point);
        startButton = (Button) findViewById(R.id.btn_start);

        initGuidePoints();

        guidePager.setAdapter(new GuidePagerAdapter());
        guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With three guide images the button shows only at position 2, and it hides again
                // if the user swipes back.
                if (position == guideViews.size() - 1) {
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Example with pointOffset 20 px, scrolling from page 1 halfway to page 2: 20 *
                // 0.5 + 20 * 1 = 30 px, so the dot slides smoothly between points.
                int leftMargin = (int) (pointOffset * positionOffset) + (pointOffset * position);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redPoint
                        .getLayoutParams();
                // The same 2 dp is added at every position, so the dot keeps a constant shift from
                // the points.
                params.leftMargin = leftMargin + DensityUtils.dp2px(SplashActivity.this, 2.0F);
                redPoint.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 指示点间距需在布局完成后才能计算
        redPoint.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so the offset is measured only once.
                        // getChildAt(1) needs at least two points, which the three guide images
                        // supply.
                        redPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        pointOffset = pointContainer.getChildAt(1).getLeft()
                                - pointContainer.getChildAt(0).getLeft();
                    }
                });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    private void goHome() {
        // Saving false here makes the next launch take the splash path.
        PrefUtils.putBoolean(getApplicationContext(), firstEnterKey, false);
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }

    private void initGuidePoints() {
        guideViews = new ArrayList<ImageView>();
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(guideImages[i]);
            guideViews.add(imageView);

            ImageView pointView = new ImageView(this);
            pointView.setImageResource(R.drawable.guide_shape_point);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                   LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every point gets the same 4 dp left margin, so the distance measured between the
            // first two points holds for all neighbours.
            params.leftMargin = DensityUtils.dp2px(this, 4.0F);
            pointView.setLayoutParams(params);

            pointContainer.addView(pointView);
        }
    }

    private void showSplash() {
        setContentView(R.layout.home_activity_splash);
        splashLayout = (RelativeLayout) findViewById(R.id.comics_splash_rl_normal);
        splashLayout.setVisibility(View.VISIBLE);
        handler = new Handler();
        // The jump runs on the main thread after 1000 ms. onDestroy removes it if the activity
        // goes away first.
        handler.postDelayed(new DelayedHomeJumper(), 1000);
    }

    /**
     * Opens HomeActivity and closes the splash with the same exit animation BaseActivity uses.
     */
    class DelayedHomeJumper implements Runnable {

        @Override
        public void run() {
            Intent intent;
            intent = new Intent(getApplication(), HomeActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
        }

    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages reuse the ImageViews built in initGuidePoints. destroyItem removes them from
            // the container so they can be added again when the user swipes back.
            ImageView imageView = guideViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onBackPressed() {
        // On the guide, back acts like the start button. On the splash, back is ignored and the
        // delayed jump still runs.
        if (isFirstEnter) {
            goHome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null clears every pending callback, including the delayed jump.
            handler.removeCallbacksAndMessages(null);
        }
        // The flag is also cleared here, so leaving the guide any way skips it on the next launch.
        PrefUtils.putBoolean(getApplicationContext(), firstEnterKey, false);
    }

}
