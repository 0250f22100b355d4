/*
 * Shows an update prompt with a title, content text, an optional confirm-button label and a
 * two-method callback, all gathered by the nested Builder. The private constructors pick the day
 * or night style from the stored preference. init() then inflates the layout, sizes it to the
 * display width less 48dp and wires both buttons, and BaseDialog.setLayer() adds the night overlay
 * above it. The back key can cancel the dialog, and that path calls neither listener method.
 */
package com.nornedex.comics.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.PrefUtils;

public class ComicsUpdateDialog extends BaseDialog {
    public interface OnDialogClickListener {
        void onSure();

        void onCancel();
    }

    /**
     * The builder does no validation, and each build() call creates a separate dialog from its
     * current values.
     */
    public static class Builder {
        private String         mTitle;
        private String         mContent;
        private String         mButtonText;
        private Context        mContext;
        private OnDialogClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public ComicsUpdateDialog build() {
            ComicsUpdateDialog dialog = new ComicsUpdateDialog(this);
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
    private String                 mTitle;
    private String                 mButtonText;
    private String                 mContent;
    private Context                mContext;
    private OnDialogClickListener  mClicklistener;

    /**
     * The fields must be set before init() reads them. setLayer() must run after init(), because
     * the overlay has to be appended after setContentView has filled the content frame.
     */
    private ComicsUpdateDialog(Builder builder) {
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
     * The night or day style is fixed here from the preference at construction time.
     */
    private ComicsUpdateDialog(@NonNull Context context) {
        super(context, PrefUtils.getBoolean(ComicsApplication.getInstance(),
                                            "browse_night_theme",
                                            false) ? R.style.MXDialogNight
                : R.style.MXDialog);
    }

    private void init() {
        setContentView(R.layout.dialog_mine_setting_update);
        View v = findViewById(R.id.comics_dialog_update_root);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // For a 1080px display at density 3, the root becomes 1080 − 144 = 936px wide.
        lp.width = MXDisplayUtils.getDisplayWidth() - MXDisplayUtils.dp2px(48.0f);
        v.setLayoutParams(lp);
        mTitleTv = findViewById(R.id.comics_dialog_tv_title);
        mContentTv = findViewById(R.id.comics_dialog_tv_content);
        // A null title or content shows as empty text, replacing any placeholder in the layout.
        mTitleTv.setText(mTitle);
        mContentTv.setText(mContent);
        TextView tvOpen = findViewById(R.id.comics_dialog_tv_sure);
        TextView tvCancel = findViewById(R.id.comics_dialog_tv_cancle);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons dismiss before the null check, so the dialog closes even when no
                // listener was supplied.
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
        // A custom label also centers the content text. With a null or empty label, the button
        // text and the content alignment stay as inflated.
        if (!TextUtils.isEmpty(mButtonText)) {
            tvOpen.setText(mButtonText);
            mContentTv.setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(false);
        // Back cancels the dialog, but no cancel listener is registered here, so neither onSure
        // nor onCancel runs in that case.
        setCancelable(true);
    }
}
