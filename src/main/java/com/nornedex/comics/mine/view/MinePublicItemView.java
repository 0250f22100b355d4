/*
 * Row view for the personal centre pages that holds a title, an optional description, an icon, a
 * switcher image, a divider and a red packet marker, all found among its own inflated children.
 * Callers fill it through the setters once inflation has finished.
 */
package com.nornedex.comics.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.comics.R;

/**
 * 自定义控件  公共  个人中心
 */
public class MinePublicItemView extends RelativeLayout{
    private TextView mTitleTextView;
    private ImageView mDivider;
    private ImageView mRedPacketView;
    private ImageView mItemIcon;
    private  ImageView mSwitcher;
    private  TextView mTitleDes;

    /**
     * Only the attribute constructor exists, so the row is created by layout inflation or with
     * attributes passed in.
     */
    public MinePublicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = (TextView) findViewById(R.id.mxtools_comics_mine_main_item_title_tv);
        mDivider = (ImageView) findViewById(R.id.mxtools_comics_mine_main_item_line);
        mRedPacketView = (ImageView) findViewById(R.id.home_mine_main_iv_red_packet);
        mItemIcon = (ImageView) findViewById(R.id.home_mine_iv_icon);
        mSwitcher = (ImageView) findViewById(R.id.mxtools_comics_mine_main_item_title_itemArrow);
        mTitleDes = (TextView) findViewById(R.id.mxtools_comics_mine_main_item_title_des);
    }

    public void setTitle(String titleText) {
        mTitleTextView.setText(titleText);
    }

    public void setIcon(int resId) {
        mItemIcon.setImageResource(resId);
    }

    public void setSwitcherIcon(int res){
        mSwitcher.setImageResource(res);
    }
    /**
     * Unlike the other setters, this one also forces its view visible, so the description shows
     * only on rows that call it.
     */
    public void  setTitleDes(int res){
        mTitleDes.setVisibility(VISIBLE);
        mTitleDes.setText(res);
    }

    public void setLinePadding(int left, int top, int right, int bottom) {
        mDivider.setPadding(left,top,right,bottom);
    }

    public void setmRedPacketVisibility(int visibility){
        mRedPacketView.setVisibility(visibility);
    }

}
