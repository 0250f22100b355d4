package com.nornedex.comics.mine.account.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The edit field inside the account inputs; adds a length limit setter.
 */
public class MxEditText extends EditText {

    public MxEditText(Context context) {
        super(context);
    }

    public MxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier filters with one length limit.
     */
    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
