/*
 * Holds the comic app's endpoints as static getters that compute their URL again on every call.
 * Changing DEBUG or the server setting therefore affects the next URL requested, with no restart.
 * Most endpoints hang off getBaseUrl() through api(). Sign-in and statistics use fixed addresses
 * that go through server() separately, and the two credentials are returned as stored.
 */
package com.nornedex.comics;

/**
 * The comic API's URLs. Each passes through com.jalmelio.Config.server(), so the "comics.server"
 * setting points them all at one server.
 */
public class Config {

    /**
     * Public and mutable, and read on every URL call, so set it before requesting any URL that
     * should use the debug base.
     */
    public static boolean DEBUG = false;
    private static final String URL_BASE = "https://comics.example/";
    private static final String URL_BASE_DEBUG = "http://comics.test.example/";
    private static final String URL_SIGN_IN = "https://sign.example/lrqd";
    private static final String URL_STATISTICS_ALC = "http://collect.example/alc/";
    private static final String LANREN_APP_KEY = "YOUR_LANREN_APP_KEY";
    private static final String LANREN_APP_SECRET = "YOUR_LANREN_APP_SECRET";

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * Ends in "/": the Retrofit base. Chosen on each call, like every URL below.
     */
    public static String getBaseUrl() {
        // DEBUG picks the base before server() sees it, so both choices pass through server().
        return com.jalmelio.Config.server(DEBUG ? URL_BASE_DEBUG : URL_BASE);
    }

    /**
     * Concatenates with no separator check: a base of "B/" and the path "search" give
     * "B/api/search".
     */
    private static String api(String path) {
        return getBaseUrl() + "api/" + path;
    }

    /**
     * Not under the API base, so DEBUG has no effect here; only server() can change it.
     */
    public static String getSignInUrl() {
        return com.jalmelio.Config.server(URL_SIGN_IN);
    }

    /**
     * Returned as stored, without going through server(); getLanrenAppsecert does the same.
     */
    public static String getLanrenAppKey() {
        return LANREN_APP_KEY;
    }

    public static String getLanrenAppsecert() {
        return LANREN_APP_SECRET;
    }

    /**
     * Like sign-in, this address is outside the API base and ignores DEBUG.
     */
    public static String getStatisticsAlcUrl() {
        return com.jalmelio.Config.server(URL_STATISTICS_ALC);
    }

    public static String getTokenCheckUrl() {
        return api("token/check");
    }

    public static String getBrowseCatelogueUrl() {
        return api("comic/catalogue");
    }

    public static String getCategoryUrl() {
        return api("category/comics");
    }

    public static String getCategoryTabUrl() {
        return api("category/tabs");
    }

    public static String getSearchUrl() {
        return api("search");
    }

    public static String getSearchHotUrl() {
        return api("search/hot");
    }

    public static String getSearchSuggestionUrl() {
        return api("search/suggestion");
    }

    public static String getRankSourceUrl() {
        return api("rank");
    }

    public static String getRecommendUrl() {
        return api("recommend");
    }

    public static String getRecommendWholeUrl() {
        return api("recommend/whole");
    }

    public static String getSubscribedUrl() {
        return api("subscribe/list");
    }

    public static String getSubscribeUrl() {
        return api("subscribe/add");
    }

    public static String getUnsubscribeUrl() {
        return api("subscribe/remove");
    }

    public static String getQuerySubUrl() {
        return api("subscribe/state");
    }

    /**
     * Adds a further /multi segment to the subscribe/remove path of getUnsubscribeUrl.
     */
    public static String getCancelSubscribeUrl() {
        return api("subscribe/remove/multi");
    }

    public static String getUrlSubSetTop() {
        return api("subscribe/top");
    }

    public static String getWatchHistoryUrl() {
        return api("history/list");
    }

    /**
     * Points at the history/add path, alongside the list path of getWatchHistoryUrl and the delete
     * path of getWatchDeleteUrl.
     */
    public static String getBrowseUrl() {
        return api("history/add");
    }

    public static String getWatchDeleteUrl() {
        return api("history/delete");
    }

    public static String getLoadInformationUrl() {
        return api("user/info");
    }

    public static String getUpdateInformationUrl() {
        return api("user/update");
    }

    public static String getUpLoadAvatarUrl() {
        return api("user/avatar");
    }

    public static String getUrlLoadBallots() {
        return api("ballot/list");
    }

    public static String getUrlVote() {
        return api("ballot/vote");
    }

    public static String getMyBallotsUrl() {
        return api("ballot/mine");
    }

    public static String getUrlLoadComments() {
        return api("comment/list");
    }

    public static String getUrlAddComments() {
        return api("comment/add");
    }

    public static String getUrlCommentLiked() {
        return api("comment/like");
    }

    /**
     * The unlike URL; CommentsModel passes it to the same addCommentLiked call as the like URL.
     */
    public static String getUrlCommentLikeUrl() {
        return api("comment/unlike");
    }

    public static String getUrlCommentDel() {
        return api("comment/delete");
    }

    public static String getFeedbackUrl() {
        return api("feedback");
    }
}
