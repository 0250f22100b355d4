/*
 * Category tab strip paged in grids of 7 columns by 2 rows. It stays in sync with an outer
 * ViewPager whose adapter supplies the tab titles. setupWithViewPager must be called after the
 * outer pager has a FragmentPagerAdapter; it builds one TabGridLayout per group of 14 titles.
 * Tapping a tab moves the outer pager. When the outer page changes, this pager flips to the grid
 * that holds that page and highlights its tab.
 */
package com.nornedex.comics.discover.classify.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.nornedex.comics.discover.classify.ui.adapter.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按14个tab为一页创建GridLayout，并且存起来
 */
public class CategoryTabViewpager extends ViewPager implements View.OnClickListener {

    public static final int COLUMN = 7;
    public static final int ROW = 2;
    /**
     * 14 tabs per grid page, with absolute index i landing on grid page i / 14.
     */
    public static  final int PAGE_TAB_COUNT = COLUMN * ROW;

    /**
     * The content pager that tab taps drive; it is set in setupWithViewPager.
     */
    private ViewPager outterViewPager;

    private List<TabGridLayout> tabGridLayouts = new ArrayList<>();

    public CategoryTabViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryTabViewpager(Context context) {
        this(context, null);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new OnPageChangeListener());
        outterViewPager = viewPager;
        int pager;
        FragmentPagerAdapter adapter = (FragmentPagerAdapter)viewPager.getAdapter();
        // The page count is rounded up, so a partial last group still gets a page. For example, 30
        // titles give 30/14 = 2 plus 1, which is 3 grid pages.
        if(adapter.getCount() % PAGE_TAB_COUNT == 0) {
            pager = adapter.getCount() / PAGE_TAB_COUNT;
        } else {
            pager = adapter.getCount() / PAGE_TAB_COUNT + 1;
        }
        for(int i=0; i<pager; i++) {
            TabGridLayout categorieOne = new TabGridLayout(getContext());
            categorieOne.setupWithViewPager(viewPager, this, i);
            tabGridLayouts.add(categorieOne);
        }
        // Grids are built before the adapter is set, since the adapter is handed the list.
        setAdapter(new TabFragmentAdapter(tabGridLayouts));
    }

    @Override
    public void onClick(View view) {
        // The tag is the tab's absolute title index, which TabGridLayout sets, so it maps straight
        // to an outer page.
        int tag = (Integer)view.getTag();
        outterViewPager.setCurrentItem(tag);
    }

    /**
     * Highlights the tab on the active grid and clears the current tab on every other grid. The
     * position is converted to a grid-local index; for example, position 17 on grid 1 becomes tab
     * 3.
     */
    private void updateSelectState(int pager, int position) {
        for(int i = 0; i<tabGridLayouts.size(); i++) {
            if (i == pager) {
                tabGridLayouts.get(pager).selectTab(position-pager*PAGE_TAB_COUNT);
            }else{
                tabGridLayouts.get(i).unselectTab();
            }
        }
    }

    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // For example, outer page 17 gives 17 / 14, which is grid page 1.
            int pager = position / PAGE_TAB_COUNT;
            CategoryTabViewpager.this.setCurrentItem(pager);
            updateSelectState(pager,position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
