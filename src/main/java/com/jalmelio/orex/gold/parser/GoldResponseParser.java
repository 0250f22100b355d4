/*
 * Turns a JSON ad response into AdTrackers. A response with code 200 and a data object yields a
 * list built from data.ads, where each entry's model type picks the result. Type 0 becomes a
 * search-word or app item depending on subType and what is installed, type 1 becomes a platform ad
 * chosen by pf.pt, and type 2 becomes a SearchRecommendEngine configured from pf. Malformed JSON
 * returns null, a non-200 code or missing data throws with the response message, and data without
 * ext also returns null.
 */
package com.jalmelio.orex.gold.parser;

import android.content.Context;

import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.common.utils.DeviceUtils;
import com.jalmelio.orex.core.AdModel;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.core.parser.ResponseParser;
import com.jalmelio.orex.gold.activity.item.AdInfo;
import com.jalmelio.orex.gold.activity.item.AdJsonParser;
import com.jalmelio.orex.gold.activity.item.InstalledAppItem;
import com.jalmelio.orex.gold.activity.item.ItemInfo;
import com.jalmelio.orex.gold.activity.item.SearchWordItem;
import com.jalmelio.orex.gold.activity.item.UninstalledAppItem;
import com.jalmelio.orex.gold.engine.SearchRecommendEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldResponseParser implements ResponseParser {
    String sourceTag = "";
    String requestId = "";
    /**
     * Set from ext.num, defaulting to 3 when ext has no num; passed to each parsed model along
     * with requestId.
     */
    int adCount = 0;

    public GoldResponseParser(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public List<AdTracker> parse(Context context, String data) {
        List<AdTracker> parsed = null;
        List<AdTracker> trackers = new ArrayList<>();
        JSONObject object = null;
        try {
            // Malformed JSON leaves object null, so parse returns null instead of throwing.
            object = new JSONObject(data);
        } catch (Exception e) {
        }

        if (object != null) {
            // A missing code reads as 0, which takes the throwing branch below.
            int code = object.optInt("code", 0);
            JSONObject result = object.optJSONObject("data");
            String message = object.optString("message");
            if (code == 200 && result != null) {
                requestId = result.optString("id", "");
                JSONObject params = result.optJSONObject("ext");
                if (params != null) {
                    adCount = params.optInt("num", 3);
                }

                JSONArray adArray = result.optJSONArray("ads");
                // Without ext nothing is parsed and parsed stays null, even when ads are present;
                // a missing ads array instead gives an empty list.
                if (params != null) {
                    for (int i = 0; adArray != null && i < adArray.length(); i++) {
                        JSONObject jsonObject = adArray.optJSONObject(i);
                        if (jsonObject == null) {
                            continue;
                        }
                        // Entries whose JSON or model fails to parse are skipped without affecting
                        // the rest.
                        AdModel model = AdJsonParser.parseModel(jsonObject, requestId, adCount);
                        if (model == null) {
                            continue;
                        }
                        model.sourceTag = this.sourceTag;
                        switch (model.type) {
                            case 0:
                                ItemInfo info = AdJsonParser.parseItem(jsonObject);
                                if (info == null) {
                                    continue;
                                }
                                AdInfo adTracker;
                                // subType 1 always gives a search-word item, and subType 2 only
                                // when the package is not installed. subType 3 needs the package
                                // installed at minVersion or newer: minVersion 5 with version 7
                                // installed qualifies, with version 4 it is skipped. Any other
                                // subType is skipped.
                                switch (model.subType) {
                                    case 1:
                                        adTracker = new SearchWordItem(model, info);
                                        break;
                                    case 2:
                                        if (!AppUtils.isInstalled(context, info.packageName)) {
                                            adTracker = new UninstalledAppItem(model, info);
                                            break;
                                        }
                                        // continue applies to the for loop, so it moves to the
                                        // next ad and skips trackers.add.
                                        continue;
                                    case 3:
                                        if (AppUtils.isInstalled(context, info.packageName)) {
                                            int versionCode = DeviceUtils.getVersionCode(context, info.packageName);
                                            if (info.minVersion <= versionCode) {
                                                adTracker = new InstalledAppItem(model, info);
                                                break;
                                            }
                                        }
                                        continue;
                                    default:
                                        continue;
                                }
                                trackers.add(adTracker);
                                break;
                            case 1:
                                // Platform ads need a pf object; pt values other than 1 and 6 add
                                // nothing.
                                JSONObject platformObject = jsonObject.optJSONObject("pf");
                                if (platformObject != null) {
                                    model.platformType = platformObject.optInt("pt", 0);
                                    model.platformId = platformObject.optString("pid", "");
                                    model.appId = platformObject.optString("aid", "");
                                    if (model.platformType == 1) {
                                        trackers.add(new com.jalmelio.orex.platformone.tracker.PlatformOneAd(model));
                                    } else if (model.platformType == 6) {
                                        trackers.add(new com.jalmelio.orex.platformsix.tracker.PlatformSixAd(model));
                                    }
                                }
                                break;
                            case 2:
                                JSONObject engineObject = jsonObject.optJSONObject("pf");
                                if (engineObject != null) {
                                    SearchRecommendEngine recommendEngine = new SearchRecommendEngine(model);
                                    // sf becomes the prefix for search keywords and su the prefix
                                    // for suggestion requests; both default to empty.
                                    recommendEngine.wordPrefix = engineObject.optString("sf", "");
                                    recommendEngine.recommendPrefix = engineObject.optString("su", "");
                                    trackers.add(recommendEngine);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    parsed = trackers;
                }
            } else if (code != 200 || result == null) {
                // The response message becomes the exception text, so callers see the reason the
                // response gave.
                throw new RuntimeException(message);
            }
        }
        return parsed;
    }
}
