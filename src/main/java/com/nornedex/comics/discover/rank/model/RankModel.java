/*
 * Holds one ranking category's comic list and fetches it asynchronously through the Retrofit API,
 * telling observers about each state change as an Event code. The list starts filled with
 * placeholder comics; the first successful load replaces them and later loads append. Observers
 * hear about placeholders, about success together with the number of comics added, and about
 * generic or wrong-time failures. A loading flag makes load ignore calls while a request is
 * pending, and the callbacks clear it.
 */
package com.nornedex.comics.discover.rank.model;

import com.nornedex.comics.Config;
import com.nornedex.comics.Event;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiDataResponse;
import com.nornedex.comics.pojo.Comic;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankModel extends Observable {

    /**
     * 假数据
     */
    public static final int EVENT_ADD_FAKE_DATA = 7001;

    /**
     * 清除假数据
     */
    public static final int EVENT_CLEAR_FAKE_DATA = 7002;

    /**
     * 加载成功
     */
    public static final int EVENT_LOAD_COMICS_SUCCESS = 7003;

    /**
     * 加载失败
     */
    public static final int EVENT_LOAD_COMICS_FAILURE = 7004;

    /**
     * 访问时间错误导致加载失败
     */
    public static final int EVENT_LOAD_COMICS_FAILURE_WRONG_TIME = 7005;

    private int mId;
    private String mTitle;
    /**
     * Number of placeholder entries put into the list on each reset.
     */
    private int mFakeDataCount = 20;
    private int mLoadTimes;

    /**
     * True while the list holds only placeholders; the first successful load clears it.
     */
    private  boolean isFakeData = true;

    private List<Comic> mComics;

    /**
     * Endpoint taken from configuration at construction and used by every load of this model.
     */
    private String mUrl;
    private boolean isLoading;

    public RankModel( int id, String title) {
        mComics = new ArrayList<>();
        mUrl = Config.getRankSourceUrl();
        isLoading = false;
        this.mId = id;
        this.mTitle = title;
        // Runs resetData, so a new model already holds placeholders; its notification reaches no
        // one, because no observer can be registered yet.
        resetData();
    }

    public boolean isFakeData(){
        return isFakeData;
    }

    public void resetData() {
        mLoadTimes = 0;
        mComics.clear();
        isFakeData = true;

        // One Comic instance fills every slot, so all placeholders are the same shared object.
        Comic mFakeComic = new Comic();
        for (int i = 0; i < mFakeDataCount; i++) {
            mComics.add(mFakeComic);
        }
        // setChanged must come first, or java.util.Observable drops the notification.
        setChanged();
        notifyObservers(new Event(EVENT_ADD_FAKE_DATA));
    }

    public int getId() {
        return mId;
    }

    public String getTitle(){
        return mTitle;
    }

    public List<Comic> getComics() {
        return mComics;
    }

    public void load() {
        if(!isLoading) {
            // Set before the request is queued, so a second call while it is pending returns
            // without sending a duplicate request.
            isLoading = true;
            ApiRequest.getInstance()
                    .create(ApiService.class)
                    .loadRanks(mUrl, mId)
                    .enqueue(new Callback<ApiDataResponse>() {
                        @Override
                        public void onResponse(Call<ApiDataResponse> call, Response<ApiDataResponse> response) {
                            onLoadResponse(response);
                            // Cleared only after handling, so a load started by an observer
                            // reacting to this event is ignored.
                            isLoading = false;
                        }
                        @Override
                        public void onFailure(Call<ApiDataResponse> call, Throwable t) {
                            onLoadFailure();
                            isLoading = false;
                        }
                    });
        }
    }

    /**
     * 接收到服务响应
     *
     * @param response ApiDataResponse
     */
    private void onLoadResponse(Response<ApiDataResponse> response) {
        ApiDataResponse resp = response.body();
        // A non-2xx HTTP status or an empty body counts as a plain failure before the body's code
        // is examined.
        if (!response.isSuccessful() || resp == null) {
            onLoadFailure();
        } else {
            // The body's own code decides the outcome: 200 succeeds, 441 is reported as a
            // wrong-time failure, and anything else as a generic failure.
            switch (resp.code) {
                case 200:
                    onLoadSuccess(resp);
                    break;
                case 441:
                    onLoadFailureWrongTime();
                    break;
                default:
                    onLoadFailure();
                    break;
            }
        }
    }

    private void onLoadFailureWrongTime() {
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_COMICS_FAILURE_WRONG_TIME));
    }

    private void onLoadSuccess(ApiDataResponse resp) {
        // The first success drops the placeholders and later successes append, e.g. two responses
        // of 20 comics each leave 40.
        if (isFakeData) {
            mComics.clear();
            isFakeData = false;
        }
        mComics.addAll(resp.data.list);
        setChanged();
        // The event carries the number of comics added by this response, not the list total.
        notifyObservers(new Event(EVENT_LOAD_COMICS_SUCCESS, resp.data.list.size()));
    }

    /**
     * 数据获取失败
     */
    private void onLoadFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_COMICS_FAILURE));
    }

    /**
     * 更新漫画的订阅状态
     */
    public void updateSubscribeState(String ids) {
        // ids is comma-separated; for each id, only the first comic with that id has its
        // subscribed flag cleared. No observer is notified here, so the caller must refresh the
        // display.
        String[] subIds = ids.split(",");
        if (subIds != null && subIds.length != 0) {
            if (!mComics.isEmpty()) {
                for (int i = 0; i < subIds.length; i++) {
                    for (Comic comic : mComics) {
                        if (subIds[i].equals(comic.id)) {
                            comic.isSub = false;
                            break;
                        }
                    }
                }
            }
        }
    }

    public int updateHistoryUrl(Comic comic) {
        int position = -1;
        // Lookup relies on Comic.equals and changes only the first equal entry; returns that
        // index, or -1 when the comic is absent.
        if (mComics.contains(comic)) {
            position = mComics.indexOf(comic);
            mComics.get(position).history.url = comic.history.url;
        }
        return position;
    }

}
