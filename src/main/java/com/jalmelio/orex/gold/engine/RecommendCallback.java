/*
 * Handles one suggestion request for SearchRecommendEngine. On success it parses a JSON array
 * whose second element lists suggestion strings and passes up to four GoldClickItems to the
 * listener. On error or malformed data it reports loadFail instead. Every response first checks
 * the engine's pendingCallbacks, so only the newest request delivers anything and older ones are
 * dropped.
 */
package com.jalmelio.orex.gold.engine;

import com.jalmelio.orex.common.net.StringCallback;
import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.gold.activity.item.ItemInfo;
import com.jalmelio.orex.open.GoldInfo;
import com.jalmelio.orex.open.GoldInfoListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class RecommendCallback extends StringCallback<String> {
    final SearchRecommendEngine engine;
    final GoldInfoListener listener;

    RecommendCallback(SearchRecommendEngine engine, GoldInfoListener listener) {
        super();
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        // Only the latest request delivers results; older ones are dropped.
        if (!removeAndCheckLatest()) {
            return;
        }

        try {
            JSONArray array = new JSONArray(s);
            // Expects at least two elements, for example ["ab", ["abc","abd"]], which gives two
            // items; a shorter array falls through to loadFail.
            if (array.length() >= 2) {
                List<GoldInfo> goldInfos = new ArrayList<>();
                JSONArray recommends = array.getJSONArray(1);
                for (int i = 0; i < recommends.length(); i++) {
                    ItemInfo itemInfo = new ItemInfo();
                    // keyword carries the engine's wordPrefix, while title and subtitle keep the
                    // bare suggestion.
                    itemInfo.keyword = engine.wordPrefix + recommends.getString(i);
                    itemInfo.title = recommends.getString(i);
                    itemInfo.subtitle = recommends.getString(i);
                    GoldClickItem clickItem = new GoldClickItem(engine.model, itemInfo);
                    goldInfos.add(clickItem);
                    // Stops after index 3, so at most four items are delivered.
                    if (i == 3) {
                        break;
                    }
                }
                if (listener != null) {
                    listener.goldLoaded(goldInfos);
                }
                // Returning here skips the loadFail below; only shorter arrays or parse exceptions
                // reach it.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.loadFail(new AdError());
        }
    }

    @Override
    public void onError(Throwable ex, int errorCode, String msg) {
        super.onError(ex, errorCode, msg);
        if (!removeAndCheckLatest()) {
            return;
        }
        if (listener != null) {
            listener.loadFail(new AdError());
        }
    }

    // Removes this callback; when it is the latest, the older superseded ones are removed too.
    private boolean removeAndCheckLatest() {
        int index = engine.pendingCallbacks.indexOf(this);
        // An index of -1 (already removed) counts as not latest. For example, with pending
        // [A,B,C], C clears all three and delivers, while B removes only itself and delivers
        // nothing.
        boolean latest = index >= 0 && index == engine.pendingCallbacks.size() - 1;
        if (latest) {
            engine.pendingCallbacks.clear();
        } else {
            engine.pendingCallbacks.remove(this);
        }
        return latest;
    }
}
