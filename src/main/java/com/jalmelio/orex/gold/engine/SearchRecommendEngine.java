/*
 * Ad-backed GoldEngine built from a parsed ad model. searchWord turns a keyword into a
 * SearchWordItem and clicks it on the given view. loadRecommandation requests suggestions at
 * recommendPrefix plus the word and registers a RecommendCallback, so only the newest request
 * answers. Both prefixes are set after construction.
 */
package com.jalmelio.orex.gold.engine;

import android.text.TextUtils;
import android.view.View;

import com.jalmelio.orex.common.net.HttpRequester;
import com.jalmelio.orex.common.net.StringCallback;
import com.jalmelio.orex.core.AdModel;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.gold.activity.item.ItemInfo;
import com.jalmelio.orex.gold.activity.item.SearchWordItem;
import com.jalmelio.orex.open.GoldEngine;
import com.jalmelio.orex.open.GoldInfoListener;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendEngine extends AdTracker implements GoldEngine {
    /**
     * Prepended to every keyword this engine produces, both in searchWord and in suggestion items.
     */
    public String wordPrefix = "";
    public String recommendPrefix = "";

    public SearchRecommendEngine(AdModel model) {
        super(model);
    }

    @Override
    public void searchWord(View view, String keyword) {
        if (view != null && !TextUtils.isEmpty(keyword)) {
            ItemInfo info = new ItemInfo();
            info.keyword = wordPrefix + keyword;
            SearchWordItem item = new SearchWordItem(this.model, info);
            item.onClicked(view);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getType() {
        return 0;
    }

    HttpRequester requester = new HttpRequester();
    /**
     * Shared with RecommendCallback, which removes entries as responses arrive; the order of adds
     * decides which request is latest.
     */
    List<StringCallback<String>> pendingCallbacks = new ArrayList<>();

    @Override
    public void loadRecommandation(String word, GoldInfoListener listener) {
        RecommendCallback callback = new RecommendCallback(this, listener);
        pendingCallbacks.add(callback);
        requester.request(this.recommendPrefix + word, callback);
    }
}
