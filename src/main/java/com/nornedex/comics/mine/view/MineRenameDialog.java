/*
 * Dialog for changing the nickname, themed from the stored night-mode flag when it is constructed.
 * getDialog sets the layout, exposes the cancel label, the sure label and the text field as public
 * fields for the caller to wire up, and hooks the clear button so that it empties the field.
 */
package com.nornedex.comics.mine.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.widget.dialog.BaseDialog;

/**
 * describe:自定义控件   重命名Dialog
 */
public class MineRenameDialog extends BaseDialog {
    public MineRenameDialog(Context context) {
        // isNightMode is static because it is evaluated inside the super call argument, before the
        // instance exists.
        super(context,isNightMode()? R.style.MXDialogNight:R.style.MXDialog);
    }
        //修改暱称
        public TextView mRenameCancelTv;
        public TextView mRenameSureTv;
        public EditText mRenameEditText;

    private static boolean isNightMode() {
        return PrefUtils.getBoolean(ComicsApplication.getInstance(), "browse_night_theme", false);
    }
    /**
     * Returns this so that construction and setup can chain in one expression.
     */
    public MineRenameDialog getDialog() {
        setContentView(R.layout.dialog_mine_rename);
        View dialogView = findViewById(R.id.mxtools_comics_mine_rename_dialog_layout);
        mRenameCancelTv = (TextView) findViewById(R.id.mxtools_comics_mine_rename_cancel_tv);
        mRenameSureTv = (TextView) findViewById( R.id.mxtools_comics_mine_rename_sure_tv);
        mRenameEditText = (EditText) findViewById( R.id.mxtools_comics_mine_rename_et);
        //清除按钮
        findViewById(R.id.mine_edit_rename_iv_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mRenameEditText.setText("");
            }
        });
        setLayerExactly(dialogView,Gravity.CENTER, R.drawable.dialog_rename_background_night,0);


        return this;
    }
}
