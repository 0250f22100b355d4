/*
 * Retrofit interface for the comic API: each method maps to one GET or POST whose URL the caller
 * passes whole through @Url, and returns a Call whose body is parsed into the matching response
 * class. Reads such as lists, tabs, ballots and user data use GET. Writes such as subscribing,
 * history, profile and comment changes use POST, still with query parameters rather than a body,
 * except the avatar upload, which is multipart.
 */
package com.nornedex.comics.http;

import com.nornedex.comics.http.response.ApiBallotResponse;
import com.nornedex.comics.http.response.ApiBrowseCategolueResponse;
import com.nornedex.comics.http.response.ApiCategoryTabResponse;
import com.nornedex.comics.http.response.ApiCommentResponse;
import com.nornedex.comics.http.response.ApiDataResponse;
import com.nornedex.comics.http.response.ApiHotWordsResponse;
import com.nornedex.comics.http.response.ApiRecommendListResponse;
import com.nornedex.comics.http.response.ApiRecommendWholeResponse;
import com.nornedex.comics.http.response.ApiResultResponse;
import com.nornedex.comics.http.response.ApiSearchSuggestionResponse;
import com.nornedex.comics.http.response.ApiTokenAuthenticResponse;
import com.nornedex.comics.http.response.ApiUserDataResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The comic API. Each call takes its full URL from Config (or a page's meta.next); every parameter
 * travels in the query string, so ApiInterceptor signs it along with the shared ones.
 */
public interface ApiService {

    @GET
    Call<ApiBrowseCategolueResponse> getBrowseCategolueList(@Url String url, @Query("comicId") String comicId);

    @GET
    Call<ApiDataResponse> loadCategory(@Url String url, @Query("categoryId") int categoryId, @Query("sort") String sort,
                                       @Query("end") String sortEnd, @Query("charge") String sortCharge);

    @GET
    Call<ApiCategoryTabResponse> loadCategoryTabs(@Url String url);

    @GET
    Call<ApiHotWordsResponse> loadHotWords(@Url String url);

    /**
     * With no keyword parameter, only the query the given URL already carries is sent.
     */
    @GET
    Call<ApiDataResponse> searchComics(@Url String url);

    @GET
    Call<ApiDataResponse> searchComics(@Url String url, @Query("keyword") String keyword);

    @GET
    Call<ApiSearchSuggestionResponse> getSearchSuggestion(@Url String url, @Query("keyword") String keyword);

    @GET
    Call<ApiDataResponse> loadRanks(@Url String url, @Query("rankId") int rankId);

    @GET
    Call<ApiRecommendListResponse> getRecommedData(@Url String url);

    @GET
    Call<ApiRecommendWholeResponse> loadRecommendWholeComics(@Url String url);

    @GET
    Call<ApiDataResponse> loadSubscribed(@Url String url, @Query("lastTime") long lastTime);

    @POST
    Call<ApiResultResponse> subscribe(@Url String url, @Query("comicId") String comicId);

    @POST
    Call<ApiResultResponse> unsubscribe(@Url String url, @Query("comicId") String comicId);

    @GET
    Call<ApiResultResponse> querySubState(@Url String url, @Query("comicId") String comicId);

    /**
     * Several comics in one request: comicIds is a single string sent as one parameter, so the
     * caller builds its list format.
     */
    @POST
    Call<ApiResultResponse> multiCancelSubscribe(@Url String url, @Query("comicIds") String comicIds);

    @POST
    Call<ApiResultResponse> setTop(@Url String url, @Query("comicId") String comicId);

    @GET
    Call<ApiDataResponse> loadWatchHistory(@Url String url);

    /**
     * Retrofit URL-encodes each query value, so a chapter URL with its own slashes and query
     * characters arrives intact.
     */
    @POST
    Call<ApiResultResponse> browse(@Url String url, @Query("comicId") String comicId, @Query("watchTime") long watchTime,
                                   @Query("chapterUrl") String chapterUrl, @Query("title") String title);

    /**
     * Like multiCancelSubscribe, several entries go as one string parameter built by the caller.
     */
    @POST
    Call<ApiResultResponse> deleteWatchHistory(@Url String url, @Query("ids") String ids);

    @GET
    Call<ApiUserDataResponse> loadUserInformation(@Url String url);

    @POST
    Call<ApiResultResponse> updateUserGender(@Url String url, @Query("gender") int gender);

    @POST
    Call<ApiResultResponse> updateUserNickName(@Url String url, @Query("nickname") String nickName);

    /**
     * The part name closes its own quote and appends a filename, so the part header reads
     * name="avatar"; filename="avatar.jpg" and the server receives a file upload.
     */
    @Multipart
    @POST
    Call<ApiResultResponse> uploadAvatar(@Url String url, @Part("avatar\"; filename=\"avatar.jpg") RequestBody avatar);

    @GET
    Call<ApiTokenAuthenticResponse> tokenAuthentic(@Url String url);

    @GET
    Call<ApiBallotResponse> loadBallots(@Url String url);

    @POST
    Call<ApiResultResponse> vote(@Url String url, @Query("ballotId") String ballotId, @Query("position") String position);

    @GET
    Call<ApiCommentResponse> loadComments(@Url String url, @Query("ballotId") String ballotId, @Query("sort") String sort);

    @POST
    Call<ApiResultResponse> addComments(@Url String url, @Query("ballotId") String ballotId, @Query("comment") String comment);

    @POST
    Call<ApiResultResponse> addCommentLiked(@Url String url, @Query("commentId") String commentId);

    @POST
    Call<ApiResultResponse> delComment(@Url String url, @Query("commentId") String commentId);
}
