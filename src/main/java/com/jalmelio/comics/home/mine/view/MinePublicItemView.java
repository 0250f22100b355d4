/*
 * Holds one reusable row of the "Mine" screens: a title, an icon, a divider line and a red-packet
 * badge. The child views are found once, in onFinishInflate, and the setters write to them
 * directly.
 */
package com.jalmelio.comics.home.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.comics.R;

/**
 * 我的主界面，公用项视图
 */
public class MinePublicItemView extends RelativeLayout {
    private TextView titleView;
    private ImageView lineView;
    private ImageView redPacketView;
    private ImageView iconView;

    /**
     * There is only the XML constructor, so this view has to be inflated from a layout that
     * contains the four child ids.
     */
    public MinePublicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are found only after inflation has finished. Calling a setter before this
        // point would use null fields.
        titleView = (TextView) findViewById(R.id.mxtools_comics_mine_main_item_title_tv);
        lineView = (ImageView) findViewById(R.id.mxtools_comics_mine_main_item_line);
        redPacketView = (ImageView) findViewById(R.id.home_mine_main_iv_red_packet);
        iconView = (ImageView) findViewById(R.id.home_mine_iv_icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon(int res) {
        iconView.setImageResource(res);
    }

    public void setLinePadding(int left, int top, int right, int bottom) {
        lineView.setPadding(left, top, right, bottom);
    }

    /**
     * The value is passed straight to setVisibility, so the caller must pass View.VISIBLE,
     * INVISIBLE or GONE rather than a flag.
     */
    public void setmRedPacketVisibility(int enable){
        redPacketView.setVisibility(enable);
    }

}
