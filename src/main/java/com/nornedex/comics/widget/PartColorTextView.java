package com.nornedex.comics.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * A TextView that shows a text with every occurrence of a keyword in another colour, as search
 * suggestions do.
 */
public class PartColorTextView extends AppCompatTextView {

    public PartColorTextView(Context context) {
        super(context);
    }

    public PartColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows text with each occurrence of keyword (ignoring letter case) in color.
     */
    public void matcherSearchTitle(int color, String text, String keyword) {
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            String lowerText = text.toLowerCase();
            String lowerKeyword = keyword.toLowerCase();
            int start = lowerText.indexOf(lowerKeyword);
            while (start >= 0) {
                int end = start + lowerKeyword.length();
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = lowerText.indexOf(lowerKeyword, end);
            }
        }
        setText(spannable);
    }
}
