/*
 * Shows a permission prompt with an optional title and confirm/cancel buttons, built through the
 * nested Builder. Construction picks the day or night style from the stored preference, inflates
 * the layout and wires the buttons in init(), then adds the night overlay through
 * BaseDialog.setLayer(). Each button dismisses the dialog and then calls the matching listener
 * method if one was given. Touches outside and the back key do not close it.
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

public class CheckPermissionDialog  extends BaseDialog {
    public interface OnDialogClickListener {
        void onSure();

        void onCancel();
    }

    public static class Builder {
        private String                mTitle;
        private Context               mContext;
        private OnDialogClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public CheckPermissionDialog build() {
            CheckPermissionDialog dialog = new CheckPermissionDialog(this);
            return dialog;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Resolves the string resource right away through the builder's context, so that context
         * must be non-null when this is called. Whichever setTitle call comes last wins.
         */
        public Builder setTitle(int title) {
            mTitle = mContext.getResources().getString(title);
            return this;
        }

        public Builder setOnClickListener(OnDialogClickListener listener) {
            mListener = listener;
            return this;
        }
    }

    private TextView               mTitleTv;
    private String                 mTitle;
    private Context                mContext;
    private OnDialogClickListener  mClicklistener;

    /**
     * The fields are copied before init() because init() reads mTitle and mClicklistener.
     * setLayer() comes last so the night overlay sits above the inflated layout instead of being
     * cleared by setContentView.
     */
    private CheckPermissionDialog(Builder builder) {
        this(builder.mContext);
        mContext = builder.mContext;
        mTitle = builder.mTitle;
        mClicklistener = builder.mListener;
        init();
        setLayer();
    }

    /**
     * The theme is chosen once from the preference when the dialog is created and is not re-read
     * afterwards.
     */
    private CheckPermissionDialog(@NonNull Context context) {
        super(context, PrefUtils.getBoolean(ComicsApplication.getInstance(),
                                            "browse_night_theme",
                                            false) ? R.style.MXDialogNight
                : R.style.MXDialog);
    }

    private void init() {
        setContentView(R.layout.dialog_check_permission_notification);
        View v = findViewById(R.id.comics_dialog_root);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = MXDisplayUtils.getDisplayWidth() - DensityUtil.dp2px(mContext, 40.0f);
        mTitleTv = findViewById(R.id.comics_dialog_tv_title);
        // A null title keeps the title text defined in the layout. An empty string still replaces
        // it and shows nothing.
        if (mTitle != null) {
            mTitleTv.setText(mTitle);
        }
        findViewById(R.id.comics_dialog_tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens whether or not a listener exists, so both buttons always close
                // the dialog.
                dismiss();
                if (mClicklistener != null) {
                    mClicklistener.onSure();
                }
            }
        });
        findViewById(R.id.comics_dialog_tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mClicklistener != null) {
                    mClicklistener.onCancel();
                }
            }
        });
        // With outside touches and the back key both disabled, the two buttons are the only
        // on-screen way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
