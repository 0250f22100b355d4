/*
 * Gender picker dialog themed from the night-mode preference. getDialog inflates its layout, sets
 * the content width to the display width less a margin on each side, and exposes the confirm label
 * and the two option images for the caller to handle.
 */
package com.nornedex.comics.mine.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.utils.DensityUtil;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.widget.dialog.BaseDialog;

/**
 * 自定义控件   选择性别Dialog
 */
public class MineSexSelectDialog extends BaseDialog {
    public TextView mSexSelectConfirmTv;
    public ImageView mSexSelectManIv;
    public ImageView mSexSelectWomanIv;
    /**
     * Kept for the dp conversion done in getDialog.
     */
    private Context mContext;
    public MineSexSelectDialog(@NonNull Context context) {
        super(context,isNightMode()? R.style.MXDialogNight:R.style.MXDialog);
        this.mContext=context;
    }
    /**
     * Static because it is evaluated inside the super call, before any instance field exists.
     */
    private static boolean isNightMode() {
        return PrefUtils.getBoolean(ComicsApplication.getInstance(), "browse_night_theme", false);
    }
    /**
     * Must run before the public fields are used, since they are null until then.
     */
    public MineSexSelectDialog getDialog() {
        setContentView(R.layout.dialog_mine_gender_select);
        View dialogView = findViewById(R.id.mxtools_comics_mine_rename_dialog_layout);
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        int padding = 20;
        // The margin is 20 dp on each side; if dp2px returns 60 for 40 dp on a 1080-pixel-wide
        // display, the width becomes 1020.
        layoutParams.width = MXDisplayUtils.getDisplayWidth() - DensityUtil.dp2px(mContext,padding*2);
        dialogView.setLayoutParams(layoutParams);
        //确认的的id
        mSexSelectConfirmTv = (TextView) findViewById(R.id.mxtools_comics_mine_sex_select_cancel_tv);
        mSexSelectManIv = (ImageView) findViewById( R.id.mxtools_comics_mine_sex_select_man_iv);
        mSexSelectWomanIv = (ImageView) findViewById( R.id.mxtools_comics_mine_sex_select_woman_iv);
        setLayerExactly(dialogView,Gravity.CENTER, R.drawable.dialog_rename_background_night,0);

        return this;
    }
}
