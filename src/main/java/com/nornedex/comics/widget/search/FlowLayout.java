/*
 * Shows a list of hot words as clickable tags, eight at a time, placed left to right and wrapped
 * onto a new row when a row is full. setFlowLayout copies the list and rebuilds the tags for the
 * first batch; changeBatch steps mBatch and rebuilds, wrapping from the last batch back to the
 * first. onMeasure and onLayout apply the same wrapping rule, so the rows measured are the rows
 * placed. Every tag carries MarginLayoutParams, which both passes cast to.
 */
package com.nornedex.comics.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.nornedex.comics.http.response.ApiHotWordsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词流式布局: shows the hot words one batch at a time as tags that wrap onto new lines;
 * changeBatch shows the next batch, going back to the first after the last.
 */
public class FlowLayout extends ViewGroup {

    private static final int BATCH_SIZE = 8;

    /**
     * A private copy, so later changes to the caller's list do not shift what the batches show.
     */
    private final List<ApiHotWordsResponse.KeyWord> mKeyWords = new ArrayList<>();
    private OnItemClickListener mListener;
    private int mBatch;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a copy of the words and shows the first batch; a tap on a tag reports its word.
     */
    public void setFlowLayout(List<ApiHotWordsResponse.KeyWord> keyWords, OnItemClickListener listener) {
        mKeyWords.clear();
        mKeyWords.addAll(keyWords);
        mListener = listener;
        // Resets to the first batch, since the old index may lie past the end of the new list.
        mBatch = 0;
        showBatch();
    }

    public void changeBatch() {
        // Ceiling division: 17 words give (17 + 7) / 8 = 3 batches, so the third shows only word
        // 16; with no words nothing changes.
        int batches = (mKeyWords.size() + BATCH_SIZE - 1) / BATCH_SIZE;
        if (batches > 0) {
            mBatch = (mBatch + 1) % batches;
            showBatch();
        }
    }

    private void showBatch() {
        removeAllViews();
        // The end is clamped to the list size, so the last batch may hold fewer than eight tags.
        int end = Math.min(mKeyWords.size(), (mBatch + 1) * BATCH_SIZE);
        for (int i = mBatch * BATCH_SIZE; i < end; i++) {
            // Captured as final so each tag's listener reports its own word.
            final String word = mKeyWords.get(i).word;
            TextView tag = new TextView(getContext());
            tag.setText(word);
            tag.setGravity(Gravity.CENTER);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tag.setTextColor(getResources().getColor(R.color.search_hot_word_text));
            tag.setBackgroundResource(R.drawable.search_hot_word_bg);
            tag.setPadding(dp(12), dp(5), dp(12), dp(5));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(word);
                    }
                }
            });
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Right and bottom margins only, so the gaps fall after each tag and below each row;
            // onMeasure counts them into each tag's size.
            params.rightMargin = dp(10);
            params.bottomMargin = dp(10);
            addView(tag, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts only when the current one already holds a tag, so a tag wider than
            // the space gets a row to itself rather than leaving an empty row before it.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row never meets the wrap test, so its width and height are added after the
        // loop.
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Same rule as onMeasure: x past the left padding means the row already holds a tag.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 5dp at density 1.75 is 8.75 + 0.5 = 9.25, giving 9.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnItemClickListener {
        void onItemClick(String content);
    }
}
