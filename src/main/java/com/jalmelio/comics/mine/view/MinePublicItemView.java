/*
 * Settings list row whose child views come from XML. onFinishInflate looks up the title, the
 * divider line and the red-packet icon, and the setters forward to them.
 */
package com.jalmelio.comics.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.comics.R;

/**
 * 我的——设置列表项
 */
public class MinePublicItemView extends RelativeLayout {
    private TextView titleView;
    private ImageView lineView;
    private ImageView redPacketView;

    /**
     * Only the attribute constructor exists, so rows come from layout inflation, which is also
     * what runs onFinishInflate.
     */
    public MinePublicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView)findViewById(R.id.mxtools_comics_mine_main_item_title_tv);
        lineView= (ImageView)findViewById(R.id.mxtools_comics_mine_main_item_line);
        redPacketView= (ImageView)findViewById(R.id.home_mine_main_iv_red_packet);
    }
    /**
     * The setters work only after inflation has finished; before onFinishInflate the view fields
     * are still null.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }
    public void setLinePadding(int left,int top,int right,int bottom){
        lineView.setPadding(left,top,right,bottom);
    }
    public void setmRedPacketVisibility(int visibility){
        redPacketView.setVisibility( visibility);
    }
}
