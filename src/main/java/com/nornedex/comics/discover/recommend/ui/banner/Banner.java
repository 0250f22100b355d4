/*
 * Builds a ViewPager and a dot row inside the frame at construction, and leaves them empty until
 * start() turns the current images into page views and dots. The setters only store values and
 * return the banner for chaining, so images, banners and the loader must be set before start(). A
 * private adapter serves the prebuilt views to the pager. A main-thread runnable turns the pages.
 * Touch, window attach and window detach pause and resume it. Every page selection, from a swipe
 * or from auto-play, updates the dots and is then passed to the outside page-change listener.
 */
package com.nornedex.comics.discover.recommend.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.recommend.ui.banner.listener.OnBannerListener;
import com.nornedex.comics.discover.recommend.ui.banner.loader.ImageLoaderInterface;
import com.nornedex.comics.pojo.RecommendBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: one page per image, each drawn by the image loader together with the banner at the same
 * index, with a row of dots below. After start() it moves to the next page every delay time
 * (wrapping to the first), pausing while a finger is down. Page i is reported to the page-change
 * and click listeners as i, the index in the lists given to setImagesAndBanners.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Side of each indicator dot in dp, turned into pixels by dp() when start() adds the dots.
     */
    private static final int DOT_SIZE_DP = 6;

    /**
     * Milliseconds between automatic page turns; it is read each time a turn is posted, so a new
     * value applies from the next scheduling on, not to one already pending.
     */
    private int mDelayTime = 2000;
    /**
     * The image count decides the page count; a banner reaches the loader only when one exists at
     * the same index.
     */
    private List<?> mImages = new ArrayList<>();
    private List<RecommendBanner> mBanners = new ArrayList<>();
    /**
     * Views built by start(), one per image; the adapter hands these same view objects to the
     * pager instead of creating new ones.
     */
    private final List<View> mPages = new ArrayList<>();
    private ImageLoaderInterface mImageLoader;
    private OnBannerListener mOnBannerListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * Bound to the main looper so mAutoPlay always runs on the UI thread, where the pager may be
     * touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by start() and never cleared; before that, attaching to a window or lifting a finger
     * posts no auto-play.
     */
    private boolean mStarted;

    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            // Reposts itself only while there are at least two pages; with one or none the chain
            // ends here.
            if (mPages.size() > 1) {
                // The modulo wraps the last page to the first: with three pages the item goes 0,
                // 1, 2, then (2 + 1) % 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size());
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(this);
        try {
            mViewPager.setPageTransformer(true, Transformer.Default.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            // The default transformer has a public no-argument constructor; without it pages slide plainly.
        }
        // The pager is added first and fills the frame, so the dot row added after it draws on top
        // of it, at the bottom centre.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(mIndicator, indicatorParams);
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /**
     * images.get(i) is the picture of banners.get(i); both lists are kept as given.
     */
    public Banner setImagesAndBanners(List<?> images, List<RecommendBanner> banners) {
        mImages = images;
        mBanners = banners;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mOnBannerListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Builds the pages from the current images and starts the carousel from the first page.
     */
    public Banner start() {
        stopAutoPlay();
        mPages.clear();
        mIndicator.removeAllViews();
        for (int i = 0; i < mImages.size(); i++) {
            // A loader may supply its own page view; without a loader, or if it returns null, a
            // plain ImageView stands in.
            View page = mImageLoader != null ? mImageLoader.createImageView(getContext()) : null;
            if (page == null) {
                page = new ImageView(getContext());
            }
            page.setBackgroundResource(R.color.comics_core_cover_placeholder); // until the image shows
            if (page instanceof ImageView) {
                ((ImageView) page).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // With no loader the pages keep only the placeholder colour.
            if (mImageLoader != null) {
                // If banners is shorter than images, the extra pages get a null banner.
                mImageLoader.displayImage(getContext(), mImages.get(i), page, i < mBanners.size() ? mBanners.get(i) : null);
            }
            // Each page's listener reports the index it was built at, so a tap on the third page
            // reports 2.
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBannerListener != null) {
                        mOnBannerListener.OnBannerClick(position);
                    }
                }
            });
            mPages.add(page);
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(DOT_SIZE_DP), dp(DOT_SIZE_DP));
            dotParams.leftMargin = dotParams.rightMargin = dp(3);
            mIndicator.addView(dot, dotParams);
        }
        // One page or none gets no dots, as auto-play also needs two pages to run.
        mIndicator.setVisibility(mPages.size() > 1 ? VISIBLE : GONE);
        // A fresh adapter makes the pager drop the old pages and read mPages anew.
        mViewPager.setAdapter(new BannerPagerAdapter());
        mViewPager.setCurrentItem(0, false);
        // Called directly so the dots are right even if the pager, already at item 0, reports no
        // new selection.
        updateIndicator(0);
        // mStarted must be set before startAutoPlay, which posts nothing while it is false.
        mStarted = true;
        startAutoPlay();
        return this;
    }

    private void startAutoPlay() {
        // Removing first keeps at most one turn pending, so calls from start, touch and attach
        // never stack up.
        mHandler.removeCallbacks(mAutoPlay);
        if (mStarted && mPages.size() > 1) {
            mHandler.postDelayed(mAutoPlay, mDelayTime);
        }
    }

    private void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoPlay);
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white, the others white with alpha 0x80, about half
            // opacity.
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            mIndicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The pause begins on the first finger down and ends on the last finger up or a cancel, so
        // a drag never races an automatic turn and the full delay restarts after release.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        // Events still reach the pager, so swiping and page clicks keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto-play when the view returns to a window, but only once start() has run.
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the handler from turning pages of a banner that is no longer
        // shown.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Dots follow every selection before the outside listener hears of it.
        updateIndicator(position);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 1.5, 6 dp gives 9.0 + 0.5 = 9.5, cut to 9; at
        // 2.75 it gives 16.5 + 0.5 = 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Serves the prebuilt views in mPages; each view is its own page key, which isViewFromObject
     * compares by identity.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mPages.get(position);
            // Pages are only attached here and detached below, never rebuilt, so a page keeps its
            // loaded image when it scrolls out and back.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
