package com.nornedex.comics.http.response;

import com.nornedex.comics.pojo.RecommendBanner;
import com.nornedex.comics.pojo.RecommendData;

import java.util.List;

/**
 * 推荐页响应: the recommend sections ("tuijian") and the carousel banners.
 */
public class ApiRecommendListResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<RecommendData> tuijian;
        public List<RecommendBanner> banner;
    }
}
