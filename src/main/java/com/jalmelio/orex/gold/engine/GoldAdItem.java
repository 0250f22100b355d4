/*
 * Wraps an ad model and its item data as a GoldInfo, taking tracking and click handling from
 * AdTracker and reading the title from the ItemInfo it holds.
 */
package com.jalmelio.orex.gold.engine;

import android.view.View;

import com.jalmelio.orex.core.AdModel;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.gold.activity.item.ItemInfo;
import com.jalmelio.orex.open.GoldInfo;

public class GoldAdItem extends AdTracker implements GoldInfo {
    public GoldAdItem(AdModel model, ItemInfo info) {
        super(model);
        this.info = info;
    }

    public ItemInfo info;

    @Override
    public String getTitle() {
        // Throws NullPointerException if the item was built with a null info.
        return info.title;
    }

    @Override
    public void onClicked(View view) {
        super.onClicked(view);
    }
}
