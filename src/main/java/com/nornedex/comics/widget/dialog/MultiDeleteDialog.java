/*
 * Shows a confirm/cancel prompt with a title and content text. It uses the same layout as
 * BallotsUpdateDialog, but the button labels and color cannot be customized. The nested Builder
 * collects the texts and the callback. The private constructor chain picks the day or night style,
 * init() fills and sizes the layout and wires the buttons, and setLayer() adds the night overlay
 * above it. The dialog closes only through its two buttons, each of which dismisses before calling
 * the listener.
 */
package com.nornedex.comics.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.utils.DensityUtil;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.PrefUtils;

public class MultiDeleteDialog extends BaseDialog {
    public interface OnDialogClickListener {
        void onSure();

        void onCancel();
    }

    public static class Builder {
        private String                title;
        private String                content;
        private Context               context;
        private OnDialogClickListener mListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog from the builder's current values, so one builder can be
         * reused.
         */
        public MultiDeleteDialog build() {
            MultiDeleteDialog dialog = new MultiDeleteDialog(this);
            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setContent(String text) {
            this.content = text;
            return this;
        }

        public Builder setOnClickListener(OnDialogClickListener listener) {
            mListener = listener;
            return this;
        }
    }

    private TextView               mTitleTv;
    private TextView               mContentTv;
    private String                 mTitle;
    private String                 mContent;
    private Context                mContext;
    private OnDialogClickListener  mClicklistener;

    /**
     * The delegating call must come first to pick the theme. The fields must be copied before
     * init() reads them. setLayer() must follow init() so the overlay is not cleared when
     * setContentView runs.
     */
    private MultiDeleteDialog(Builder builder) {
        this(builder.context);
        mContext = builder.context;
        mTitle = builder.title;
        mContent = builder.content;
        mClicklistener = builder.mListener;
        init();
        setLayer();
    }

    /**
     * The style is chosen once from the night-theme preference when the dialog is created.
     */
    private MultiDeleteDialog(@NonNull Context context) {
        super(context, PrefUtils.getBoolean(ComicsApplication.getInstance(),
                                            "browse_night_theme",
                                            false) ? R.style.MXDialogNight
                : R.style.MXDialog);
    }

    private void init() {
        setContentView(R.layout.dialog_subscribed);
        View v = findViewById(R.id.comics_dialog_root);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // The conversion uses the builder's context, so that context must be non-null. For
        // example, a 1080px display at density 3 gives 1080 − 120 = 960px.
        lp.width = MXDisplayUtils.getDisplayWidth() - DensityUtil.dp2px(mContext, 40.0f);
        v.setLayoutParams(lp);
        mContentTv = findViewById(R.id.comics_dialog_tv_content);
        // A null content or title shows as empty text, replacing the layout's placeholder.
        mContentTv.setText(mContent);
        mTitleTv = findViewById(R.id.comics_dialog_tv_title);
        mTitleTv.setText(mTitle);
        TextView confirm = findViewById(R.id.comics_dialog_tv_sure);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the null check, so both buttons close the dialog even
                // with no listener set.
                dismiss();
                if (mClicklistener != null) {
                    mClicklistener.onSure();
                }
            }
        });
        TextView cancel = findViewById(R.id.comics_dialog_tv_cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mClicklistener != null) {
                    mClicklistener.onCancel();
                }
            }
        });
        // Neither outside touches nor the back key close the dialog, so the user has to pick one
        // of the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
