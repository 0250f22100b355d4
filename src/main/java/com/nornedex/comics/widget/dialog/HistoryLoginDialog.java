/*
 * Shows a prompt with a title, content text, a confirm button, a cancel button with a fixed label,
 * and a close icon, configured through the nested Builder. Construction picks the day or night
 * style from the stored preference. init() then inflates and sizes the layout and wires the three
 * controls, and BaseDialog.setLayer() adds the night overlay. The confirm and cancel buttons
 * dismiss the dialog and then call the listener. The close icon dismisses it and reports a
 * statistics event instead, without notifying the listener.
 */
package com.nornedex.comics.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;

public class HistoryLoginDialog extends BaseDialog {
    public interface OnDialogClickListener {
        void onSure();

        void onCancel();
    }

    public static class Builder {
        private String         mTitle;
        private String         mContent;
        private String         mButtonText;
        private Context        mContext;
        private OnDialogClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Each call creates a new dialog from the builder's current values.
         */
        public HistoryLoginDialog build() {
            HistoryLoginDialog dialog = new HistoryLoginDialog(this);
            return dialog;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            mButtonText = buttonText;
            return this;
        }

        public Builder setOnClickListener(OnDialogClickListener listener) {
            mListener = listener;
            return this;
        }
    }

    private TextView               mTitleTv;
    private TextView               mContentTv;
    private ImageView              mClose;
    private String                 mTitle;
    private String                 mButtonText;
    private String                 mContent;
    private Context                mContext;
    private OnDialogClickListener  mClicklistener;

    /**
     * init() reads the copied fields and setLayer() must follow it, so the overlay is appended
     * after the layout rather than cleared by setContentView.
     */
    private HistoryLoginDialog(Builder builder) {
        this(builder.mContext);
        mContext = builder.mContext;
        mTitle = builder.mTitle;
        mButtonText = builder.mButtonText;
        mContent = builder.mContent;
        mClicklistener = builder.mListener;
        init();
        setLayer();
    }

    /**
     * The style depends on the night-theme preference as read at construction; it is not
     * re-evaluated later.
     */
    private HistoryLoginDialog(@NonNull Context context) {
        super(context, PrefUtils.getBoolean(ComicsApplication.getInstance(),
                                            "browse_night_theme",
                                            false) ? R.style.MXDialogNight
                : R.style.MXDialog);
    }

    private void init() {
        setContentView(R.layout.dialog_history_login_tip);
        View v = findViewById(R.id.history_dialog_root);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // For a 1080px display at density 3, the root becomes 1080 − 144 = 936px wide.
        lp.width = MXDisplayUtils.getDisplayWidth() - MXDisplayUtils.dp2px(48.0f);
        v.setLayoutParams(lp);
        mTitleTv = findViewById(R.id.comics_dialog_tv_title);
        mContentTv = findViewById(R.id.comics_dialog_tv_content);
        mClose = findViewById(R.id.close);
        // Closing through this icon calls neither listener method; within this dialog, that click
        // is recorded only by the statistics event below.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ComicsStatisticAgent.onEvent("Trace_History_Dialog_Click_HX", "action", "close");
            }
        });
        // A null title or content shows as empty text.
        mTitleTv.setText(mTitle);
        mContentTv.setText(mContent);
        TextView tvOpen = findViewById(R.id.comics_dialog_tv_sure);
        TextView tvCancel = findViewById(R.id.comics_dialog_tv_cancle);
        // The label is hard-coded here and replaces the layout's text. The Builder offers no way
        // to change it.
        tvCancel.setText("不再提示");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes first, so the button closes the dialog even without a listener.
                dismiss();
                if (mClicklistener != null) {
                    mClicklistener.onCancel();
                }
            }
        });
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mClicklistener != null) {
                    mClicklistener.onSure();
                }
            }
        });
        // A custom confirm label also centers the content text. A null or empty label leaves both
        // as inflated.
        if (!TextUtils.isEmpty(mButtonText)) {
            tvOpen.setText(mButtonText);
            mContentTv.setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(false);
        // Back can cancel the dialog, and because no cancel listener is set, that path calls
        // neither listener method.
        setCancelable(true);
    }
}
