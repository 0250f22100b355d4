/*
 * Shows a confirm/cancel dialog whose title, body, button labels, confirm-button color and click
 * callback are gathered by the nested Builder and copied into the dialog when it is built. The
 * private constructor chain first picks the day or night style from the stored night-theme
 * preference. It then fills the layout in init() and calls BaseDialog.setLayer(), so the night
 * overlay lands above the inflated content. Both buttons dismiss the dialog before notifying the
 * listener. Touching outside or pressing back does not close it.
 */
package com.nornedex.comics.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.PrefUtils;

public class BallotsUpdateDialog extends BaseDialog {
    /**
     * Callbacks for the two buttons; each one runs only after the dialog has already been
     * dismissed.
     */
    public interface OnDialogClickListener {
        void onSure();

        void onCancel();
    }

    public static class Builder {
        private String         mTitle;
        private String         mContent;
        private String         mSureText;
        private String         mCancelText;
        private Context        mContext;
        private OnDialogClickListener mListener;
        /**
         * Zero, the int default, means keep the layout's own color, because init() applies only a
         * non-zero value.
         */
        private int            mSureTextColor;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Each call makes a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public BallotsUpdateDialog build() {
            BallotsUpdateDialog dialog = new BallotsUpdateDialog(this);
            return dialog;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }


        public Builder setSureButton(String text) {
            mSureText = text;
            return this;
        }

        public Builder setCancelButton(String text) {
            mCancelText = text;
            return this;
        }

        public Builder setSureTextColor(int color) {
            mSureTextColor = color;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setOnClickListener(OnDialogClickListener listener) {
            mListener = listener;
            return this;
        }

    }

    private TextView               mTitleTv;
    private TextView               mContentTv;
    private TextView               mSureTv;
    private String                 mTitle;
    private String                 mContent;
    private String                 mSureText;
    private String                 mCancelText;
    private Context                mContext;
    private OnDialogClickListener  mClicklistener;
    private int                    mSureTextColor;

    /**
     * The order is required. The delegating call must come first to choose the theme. The fields
     * must be copied before init() reads them. setLayer() must follow init(), because
     * setContentView clears the content frame and would remove an overlay added earlier.
     */
    private BallotsUpdateDialog(Builder builder) {
        this(builder.mContext);
        mContext = builder.mContext;
        mTitle = builder.mTitle;
        mContent = builder.mContent;
        mSureText = builder.mSureText;
        mCancelText = builder.mCancelText;
        mSureTextColor = builder.mSureTextColor;
        mClicklistener = builder.mListener;
        init();
        setLayer();
    }

    /**
     * The style is fixed from the preference at construction, so an existing dialog keeps its
     * style if the preference changes later.
     */
    private BallotsUpdateDialog(@NonNull Context context) {
        super(context, PrefUtils.getBoolean(ComicsApplication.getInstance(),
                                            "browse_night_theme",
                                            false) ? R.style.MXDialogNight
                                : R.style.MXDialog);
    }

    public void init() {
        setContentView(R.layout.dialog_subscribed);
        View v = findViewById(R.id.comics_dialog_root);
        // The cast assumes the root view's parent in this layout is a FrameLayout; any other
        // parent type throws ClassCastException here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        // Leaves 40dp less than the full display width. For example, a 1080px display at density 3
        // gives 1080 − 120 = 960px.
        lp.width = MXDisplayUtils.getDisplayWidth() - MXDisplayUtils.dp2px(40.0f);
        v.setLayoutParams(lp);
        mTitleTv = findViewById(R.id.comics_dialog_tv_title);
        mSureTv = findViewById(R.id.comics_dialog_tv_sure);
        // A null or empty label keeps the text already set in the layout.
        if (!TextUtils.isEmpty(mSureText)) {
            mSureTv.setText(mSureText);
        }
        mContentTv = findViewById(R.id.comics_dialog_tv_content);
        mTitleTv.setText(mTitle);
        mContentTv.setText(mContent);

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens before the null check, so the button closes the dialog even
                // when no listener was set.
                dismiss();
                if (mClicklistener != null) {
                    mClicklistener.onSure();
                }
            }
        });

        if (mSureTextColor != 0) {
            mSureTv.setTextColor(mSureTextColor);
        }

        TextView tvCancel = findViewById(R.id.comics_dialog_tv_cancle);
        if (!TextUtils.isEmpty(mCancelText)) {
            tvCancel.setText(mCancelText);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mClicklistener != null) {
                    mClicklistener.onCancel();
                }
            }
        });

        // With both calls, the buttons are the only on-screen way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Makes the back key inert. The listener returns true for events with repeat count 0, which
     * covers both the down and the up of a single press, so they go no further. Held-key repeats
     * and all other keys return false and get default handling.
     */
    public void setCanceledOnTouchBack() {
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }
}
