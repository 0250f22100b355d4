/*
 * Holds the title text and marker icon of one chapter row and fills them from a chapter, plus the
 * icon and colour resources and position chosen by the adapter. The position is stored as the
 * row's tag so that the adapter's shared click handler can find the chapter.
 */
package com.nornedex.comics.browser.catagolue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.http.response.ApiBrowseCategolueResponse;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;

public class BrowseMenuCatagolueViewHolder extends RecyclerView.ViewHolder {
    public TextView list;//目录
    public ImageView location;//定位

    public BrowseMenuCatagolueViewHolder(View itemView) {
        super(itemView);
        list = (TextView) itemView.findViewById(R.id.browse_directory_list_item_normal_tv);
        location = (ImageView) itemView.findViewById(R.id.browse_directory_list_item_normal_iv);
    }

    public void setData(View.OnClickListener clickListener, ApiBrowseCategolueResponse.Chapter chapter, int resId, int textColorId, int position) {
        list.setText(chapter.title);
        list.setTextColor(ComicsApplication.getInstance().getResources().getColor(textColorId));
        location.setImageResource(resId);
        // Read back with an int cast in the adapter's onClick, so it must stay an Integer.
        itemView.setTag(position);
        // Click handling goes through PreventMultiClickUtils with 500 as its interval argument,
        // set again on every bind.
        PreventMultiClickUtils.preventRepeatedClick(itemView, clickListener, 500);
    }
}
