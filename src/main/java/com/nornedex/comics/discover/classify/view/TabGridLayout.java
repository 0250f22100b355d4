/*
 * GridLayout holding one page of category tabs as TextViews, laid out with the row and column
 * counts from CategoryTabViewpager. setupWithViewPager fills the cells from the outer pager's
 * titles. Later, selectTab and unselectTab restyle the cells, with mCurrentSelectedPosition
 * recording which cell was last selected.
 */
package com.nornedex.comics.discover.classify.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nornedex.comics.R;

/**
 * 按传入的row&column遍历生成GridLayout，默认7*2
 */
public class TabGridLayout extends GridLayout {

    /**
     * These are passed to TextView.setTextSize(float), so they are scaled-pixel sizes.
     */
    private final int mSelectedTextSize = 14;
    private final int mUnselectedTextSize = 11;

    /**
     * Grid-local index of the last selected tab, starting at 0. unselectTab clears only this cell.
     */
    private int mCurrentSelectedPosition;

    public TabGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rows and columns are set at construction, because setupWithViewPager reads them back to
        // place cells.
        setRowCount(CategoryTabViewpager.ROW);
        setColumnCount(CategoryTabViewpager.COLUMN);
    }

    public TabGridLayout(Context context) {
        this(context, null);
    }

    public TabGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The position is grid-local. Only the matching child and any child currently marked selected
     * are restyled; other cells are left alone.
     */
    public void selectTab(int position) {
        for(int i=0; i<getChildCount(); i++) {
            if(position == i) {
                TextView textView = (TextView)(getChildAt(i));
                textView.setSelected(true);
                getChildAt(i).setSelected(true);
                textView.setTextSize(mSelectedTextSize);
                textView.setBackgroundResource(R.drawable.category_tab_selected_bg);
                mCurrentSelectedPosition = i;
            }else if(getChildAt(i).isSelected()){
                TextView textView = (TextView)getChildAt(i);
                textView.setSelected(false);
                textView.setTextSize(mUnselectedTextSize);
                textView.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * The cell at mCurrentSelectedPosition is reset whether or not it is currently selected.
     */
    public void unselectTab() {
        TextView textView = (TextView)(getChildAt(mCurrentSelectedPosition));
        textView.setSelected(false);
        textView.setTextSize(mUnselectedTextSize);
        textView.setBackgroundDrawable(null);
    }

    /**
     * 绘制tab view
     * @param viewPager
     * @param listenrer
     * @param starPager
     */
    public void setupWithViewPager(ViewPager viewPager, View.OnClickListener listenrer, int starPager) {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter)viewPager.getAdapter();
        int rowCount = this.getRowCount();
        int columnCount = this.getColumnCount();
        // Each cell is an equal share of the screen width; for example, 1080 pixels over 7 columns
        // gives 154 pixels.
        int width = this.getResources().getDisplayMetrics().widthPixels / columnCount;
        // A fixed height of 28dp converted to pixels with the display density.
        int height = (int)(28*this.getResources().getDisplayMetrics().density);
        int index;
        for(int i=0; i<rowCount;i++) {
            for(int j=0; j<columnCount; j++) {
                // The absolute title index is the page offset plus the position in the grid. For
                // example, page 2, row 1, column 3 gives 28 + 7 + 3 = 38. On page 0 both branches
                // give the same value.
                if(starPager > 0) {
                    index = starPager * rowCount * columnCount + i * columnCount + j;
                }else {
                    index = i * columnCount + j;
                }
                // Stops filling once titles run out, so the last page can be partly empty. With 30
                // titles, page 2 gets 2 tabs.
                if(index >= adapter.getCount()) {
                    return;
                }
                TextView textView = new TextView(this.getContext());
                GridLayout.Spec rowSpec = GridLayout.spec(i);
                GridLayout.Spec columnSpec = GridLayout.spec(j);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                params.width = width;
                params.height = height;
                params.setGravity(Gravity.CENTER);
                textView.setTextSize(mUnselectedTextSize);
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(listenrer);
                // The tag holds the absolute index, which CategoryTabViewpager.onClick passes to
                // the outer pager.
                textView.setTag(index);
                // A colour state list, so the text colour follows the view's selected state set in
                // selectTab.
                textView.setTextColor(getResources().getColorStateList(R.color.category_tab_selected_text));
                textView.setText(adapter.getPageTitle(index));
                textView.setLayoutParams(params);
                textView.setIncludeFontPadding(false);
                // Only the very first tab of page 0 starts in the selected style; it matches the
                // initial mCurrentSelectedPosition of 0.
                if(starPager == 0 && i == 0 && j == 0) {
                    textView.setTextSize(mSelectedTextSize);
                    textView.setBackgroundResource(R.drawable.category_tab_selected_bg);
                    textView.setSelected(true);
                }
                this.addView(textView);
            }
        }
    }

}
