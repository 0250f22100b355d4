/*
 * Placeholder row shown before real comic data arrives: it reuses the normal item layout and
 * paints the cover, title and count views with placeholder drawables instead of binding any
 * content.
 */
package com.nornedex.comics.discover.classify.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;

/**
 * 占位用的假Item
 */
public class ComicListFakeItemViewHolder extends RecyclerView.ViewHolder {
    public ComicListFakeItemViewHolder(View itemView) {
        super(itemView);
        ((SimpleDraweeView)itemView.findViewById(R.id.comics_discovery_item_civ_cover)).setImageResource(R.drawable.discovery_fake_cover_bg);
        // Title and count get placeholder backgrounds rather than text, so they read as blank
        // bars.
        itemView.findViewById(R.id.comics_discovery_item_tv_title).setBackgroundResource(R.drawable.discovery_fake_title_bg);
        itemView.findViewById(R.id.comics_discovery_item_tv_count).setBackgroundResource(R.drawable.discovery_fake_subtitle_bg);
    }
}
