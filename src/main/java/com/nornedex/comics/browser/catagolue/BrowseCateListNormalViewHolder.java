/*
 * Binds one chapter cell: its title, the text color and background for the selected or unselected
 * state, and the position tag that the adapter's click handler reads back.
 */
package com.nornedex.comics.browser.catagolue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.http.response.ApiBrowseCategolueResponse;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;

public class BrowseCateListNormalViewHolder extends RecyclerView.ViewHolder {

    public TextView list;

    public BrowseCateListNormalViewHolder(View v) {
        super(v);
        list = (TextView) v.findViewById(R.id.browse_catagolue_list_item_normal_tv);
    }

    public void setData(View.OnClickListener listener, ApiBrowseCategolueResponse.Chapter chapter,
                        int resId, int colorId, int tag) {
        list.setText(chapter.title);
        list.setTextColor(ComicsApplication.getInstance().getResources().getColor(colorId));
        itemView.setBackgroundResource(resId);
        itemView.setTag(tag);
        // The guard is applied on every bind, so a recycled cell reports to the listener from its
        // latest bind.
        PreventMultiClickUtils.preventRepeatedClick(itemView, listener, 500);
    }
}
