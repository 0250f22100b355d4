/*
 * Fetches the recommend page, flattens its sections into one row list and keeps its banners, then
 * tells observers whether the load worked. loadRecommendDatas enqueues the request; on a 200 body
 * code, formatRecommendData appends title and comic rows and the banners are appended before a
 * success Event goes out. Both lists only grow until clearDatas runs, so a reload must clear them
 * first or rows repeat.
 */
package com.nornedex.comics.discover.recommend.model;

import com.nornedex.comics.Config;
import com.nornedex.comics.Event;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiRecommendListResponse;
import com.nornedex.comics.pojo.RecommendBanner;
import com.nornedex.comics.pojo.RecommendData;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendModel extends Observable {

    /**
     * Codes carried in the Event passed to observers; the presenter switches on them.
     */
    public static final int EVENT_RECOMMEDN_LOAD_SUCCESS = 10001;//成功
    public static final int EVENT_RECOMMEDN_LOAD_FAILURE = 10002;//请求失败

    public List<RecommendFormatData> mRecommendBeanList = new ArrayList<>();  //综合展示数据集合
    public List<RecommendBanner> mRecommendBannners = new ArrayList<>();

    public void clearDatas(){
        mRecommendBannners.clear();
        mRecommendBeanList.clear();
    }


    /**
     * 获取推荐页数据并处理
     */
    public void loadRecommendDatas() {
        ApiRequest.getInstance().create(ApiService.class).getRecommedData(Config.getRecommendUrl()).enqueue(new Callback<ApiRecommendListResponse>() {
            @Override
            public void onResponse(Call<ApiRecommendListResponse> call, Response<ApiRecommendListResponse> response) {
                ApiRecommendListResponse resp = response.body();
                // A non-200 body code, an unsuccessful HTTP status, a null body and a transport
                // failure all end in the same failure event.
                if (response.isSuccessful() && resp != null) {
                    switch (resp.code) {
                        case 200:
                            formatRecommendData(resp.data.tuijian);
                            mRecommendBannners.addAll(resp.data.banner);
                            // java.util.Observable ignores notifyObservers unless setChanged was
                            // called first, so each notification is paired with it.
                            setChanged();
                            notifyObservers(new Event(EVENT_RECOMMEDN_LOAD_SUCCESS));
                            break;
                        default:
                            onLoadFailure();
                            break;
                    }
                } else {
                    onLoadFailure();
                }
            }

            @Override
            public void onFailure(Call<ApiRecommendListResponse> call, Throwable t) {
                onLoadFailure();
            }
        });
    }

    private void onLoadFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_RECOMMEDN_LOAD_FAILURE));
    }

    /***
     * 格式化数据
     */
    public void formatRecommendData(List<RecommendData> datas) {
        // Each section becomes one title row (type -2) followed by one row per comic. Example:
        // mode "1-3" with four comics yields types -2, -1, -3, -3, -3, with positions 1 to 4 on
        // the comic rows.
        for (int i = 0; i < datas.size(); i++) {
            RecommendData pojo = datas.get(i);

            RecommendFormatData formatTitleData = new RecommendFormatData();
            formatTitleData.title = pojo.title;
            formatTitleData.hasMore = pojo.hasMore;
            formatTitleData.type = -2;
            formatTitleData.mode = pojo.mode;
            formatTitleData.icon = pojo.icon;
            mRecommendBeanList.add(formatTitleData);

            for (int j = 0; j < pojo.list.size(); j++) {
                RecommendFormatData formatdata = new RecommendFormatData();
                formatdata.comic = pojo.list.get(j);
                formatdata.position = j + 1;
                formatdata.title = pojo.title;
                formatdata.mode = pojo.mode;

                // For a mode other than the three checked here, type keeps its default 0.
                if ("1-3".equals(pojo.mode)) {  // 1排2排num
                    if (j == 0)
                        formatdata.type = -1;
                    else
                        formatdata.type = -3;
                }
                if ("0-4".equals(pojo.mode)) {
                    formatdata.type = -4;
                }
                if ("0-6".equals(pojo.mode)) {
                    formatdata.type = -3;
                }
                mRecommendBeanList.add(formatdata);
            }
        }
    }

    /**
     * Returns the live list itself, so callers change rows in place through it.
     */
    public List<RecommendFormatData> getRecommendBeanList() {
        return mRecommendBeanList;
    }

    public List<RecommendBanner> getBanners() {
        return mRecommendBannners;
    }

    /**
     * Replaces the list reference, so later clearDatas calls and success appends act on the list
     * passed in.
     */
    public void setBanners(List<RecommendBanner> mRecommendBannners) {
        this.mRecommendBannners = mRecommendBannners;
    }

}
