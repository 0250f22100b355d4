/*
 * Holds the settings for counting a number up in a TextView: a start and end value, whether they
 * are whole or decimal, a duration and an end listener. Each setter only stores its value.
 * setInteger and setFloat also set numberType to 1 or 2 along with the range.
 */
package com.jalmelio.comics.home.ballot.card.view.numbertextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {
    private int currentValue = 0;
    private float startNumber;
    private float endNumber;
    private long duration = 1500;//到达目标数字需要的时间
    private int numberType = 1;// 1 为整数 ，2为浮点数
    private DecimalFormat decimalFormat = new DecimalFormat("##0.00");
    private OnEndListener onEndListener = null;

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context) {
        this(context, null);
    }


    /**
     * Both range setters store their values in float fields, so the int pair given to setInteger
     * is widened.
     */
    public void setFloat(float startNumber, float endNumber) {
        this.endNumber = endNumber;
        numberType = 2;//浮点数
        this.startNumber = startNumber;
    }

    public void setInteger(int startNumber, int endNumber) {
        this.endNumber = endNumber;
        numberType = 1;//整数
        this.startNumber = startNumber;
    }


    /**
     * @param duration 耗时
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnEndListener(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }


    public interface OnEndListener {

    }

}
