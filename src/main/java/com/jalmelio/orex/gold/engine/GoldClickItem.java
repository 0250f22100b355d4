/*
 * Ad item that, when clicked, runs the inherited click handling and then opens itself through
 * AppUtils.openItem.
 */
package com.jalmelio.orex.gold.engine;

import android.view.View;

import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdModel;
import com.jalmelio.orex.gold.activity.item.ItemInfo;

public class GoldClickItem extends GoldAdItem {
    public GoldClickItem(AdModel model, ItemInfo info) {
        super(model, info);
    }

    @Override
    public void expose(View view) {
        super.expose(view);
    }

    @Override
    public void onClicked(View view) {
        super.onClicked(view);
        // Runs after super.onClicked, so the inherited click handling happens before the item
        // opens; view must be non-null for getContext.
        AppUtils.openItem(view.getContext(), this);
    }
}
