/*
 * Title bar view that binds its back icon and title text once layout inflation finishes, and
 * passes back-icon taps to a listener the host sets. Both setTitle overloads write to the title
 * view found in onFinishInflate, so they must be called only after inflation has completed, while
 * the field is still null before that.
 */
package com.nornedex.comics.mine.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornedex.comics.R;

/**
 * @Desc 自定义头部
 */

public class ComicsHeadTitleBar extends FrameLayout {

    /**
     * Child views are looked up by id when inflation finishes, so the inflated layout must contain
     * jalmelio_title_back and jalmelio_text_title, or the listener setup below fails.
     */
    private ImageView mBackImage;

    private TextView mTitleDes;

    /**
     * Optional receiver of back presses; it stays null until setMxTitleBackclickListener is
     * called, and taps are ignored while it is null.
     */
    private MxTitleBackclickListener mxTitleBackclickListener;

    public ComicsHeadTitleBar(Context context) {
        super(context);
    }

    public ComicsHeadTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicsHeadTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackImage = (ImageView) findViewById(R.id.jalmelio_title_back);
        mTitleDes = (TextView) findViewById(R.id.jalmelio_text_title);

        // The handler reads the listener field at tap time, so a listener set or replaced after
        // inflation still takes effect.
        mBackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mxTitleBackclickListener != null) {
                    mxTitleBackclickListener.backPress();
                }
            }
        });
    }

    /**
     * Resource-id overload: the int is resolved as a string resource, not shown as a number.
     */
    public void setTitle(int des) {
        mTitleDes.setText(des);
    }

    public void setTitle(String des) {
        mTitleDes.setText(des);
    }

    public void setMxTitleBackclickListener(MxTitleBackclickListener mxTitleBackclickListener) {
        this.mxTitleBackclickListener = mxTitleBackclickListener;
    }

    public interface MxTitleBackclickListener {
        void backPress();
    }
}
