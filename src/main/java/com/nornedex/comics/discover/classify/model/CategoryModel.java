/*
 * Pages through one category's comics and announces every change as an Event to
 * java.util.Observable observers, calling setChanged first each time because Observable delivers
 * nothing otherwise. The list starts as ten placeholder entries. The first successful page clears
 * them with EVENT_CLEAR_FAKE_DATA, and each page is then appended, or prepended for a refresh. The
 * next-page URL in each response drives the next load until it comes back empty. Every load after
 * the first since a reset is reported to statistics.
 */
package com.nornedex.comics.discover.classify.model;

import android.os.Handler;
import android.text.TextUtils;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.Config;
import com.nornedex.comics.Event;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiDataResponse;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 分类二级页 模型层
 */
public class CategoryModel extends Observable {
    // 本地即时事件
    public static final int EVENT_ADD_FAKE_DATA = 1001;
    public static final int EVENT_CLEAR_FAKE_DATA = 1002;

    // 上拉加载事件
    public static final int EVENT_LOAD_COMICS_SUCCESS = 1003;
    public static final int EVENT_LOAD_COMICS_FAILURE = 1004;
    public static final int EVENT_LOAD_COMICS_NO_MORE_DATA = 1005;
    public static final int EVENT_LOAD_COMICS_FAILURE_WRONG_TIME = 1006;

    // 下拉刷新事件
    public static final int REFRESH_EVENT_LOAD_COMICS_SUCCESS = 1007;
    public static final int REFRESH_EVENT_LOAD_COMICS_FAILURE = 1008;
    public static final int REFRESH_EVENT_LOAD_COMICS_NO_MORE_DATA = 1009;
    public static final int REFRESH_EVENT_LOAD_COMICS_FAILURE_WRONG_TIME = 1010;

    // 假数据刷新事件
    public static final int REFRESH_EVENT_LOAD_FAKE_SUCCESS = 1011;
    public static final int REFRESH_EVENT_LOAD_FAKE_FAILURE = 1012;

    public static final int EVENT_CANCEL_SUB_SUCCESS = 1013;

    /**
     * Next page to request: set to Config's category URL on reset and replaced by each response's
     * meta.next, where empty means no more pages.
     */
    private String mUrl;
    private int mId;
    private String mTitle;
    private int mFakeDataCount = 10;
    private boolean isFakeData = true;
    /**
     * Returned directly by getComics, so observers see and share this same list.
     */
    private List<Comic> mComics = new ArrayList<>();
    private boolean isLoading = false;
    /**
     * Completed loads since the last reset; reportLoadResult uses it to skip reporting the first
     * one.
     */
    private int mLoadTimes;

    public String mSort;
    public String mSortEnd;
    public String mSortCharge;

    /**
     * resetData notifies observers here too, but none can be registered yet, so only the
     * placeholder state matters.
     */
    public CategoryModel(int id, String title) {
        mId = id;
        mTitle = title;
        resetData();
    }

    /**
     * Created with no Looper argument, so it uses the constructing thread's Looper and refresh's
     * runnable runs on that thread.
     */
    private Handler mHandler = new Handler() {

    };

    /**
     * 延时刷新假数据，按网络状态通知结果
     */
    public void refresh() {
        // No request is made: after 400 ms observers get a fake success or failure event, chosen
        // only by current connectivity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setChanged();
                if (MXNetStatusUtils.isConnectedNetwork(ComicsApplication.getInstance())) {
                    notifyObservers(new Event(REFRESH_EVENT_LOAD_FAKE_SUCCESS));
                } else {
                    notifyObservers(new Event(REFRESH_EVENT_LOAD_FAKE_FAILURE));
                }
            }
        }, 400);
    }

    /**
     * Returns to the starting state: statistics counter at zero, first-page URL, placeholder flag
     * set and ten placeholders, then EVENT_ADD_FAKE_DATA.
     */
    public void resetData() {
        mLoadTimes = 0;
        mComics.clear();
        isFakeData = true;
        mUrl = Config.getCategoryUrl();
        // One Comic instance is added ten times, so every placeholder slot refers to the same
        // object.
        Comic fake = new Comic();
        for (int index = 0; index < mFakeDataCount; index++) {
            mComics.add(fake);
        }
        setChanged();
        notifyObservers(new Event(EVENT_ADD_FAKE_DATA));
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isFakeData() {
        return isFakeData;
    }

    public List<Comic> getComics() {
        return mComics;
    }

    /**
     * A pending request or an exhausted URL makes this return silently, with no event sent.
     */
    public void load(final boolean loadMore, final boolean isRefresh) {
        if (isLoading) {
            return;
        }

        if (TextUtils.isEmpty(mUrl)) { //为空说明已经到底了
            return;
        }

        isLoading = true;
        Call<ApiDataResponse> call = ApiRequest.getInstance()
                .create(ApiService.class).loadCategory(mUrl, mId, mSort, mSortEnd, mSortCharge);
        call.enqueue(new retrofit2.Callback<ApiDataResponse>() {
            @Override
            public void onResponse(Call<ApiDataResponse> call, Response<ApiDataResponse> response) {
                onLoadResponse(response, isRefresh);
                // isLoading is cleared only after observers were notified, so a load called from
                // inside a notification is ignored.
                isLoading = false;
            }

            @Override
            public void onFailure(Call<ApiDataResponse> call, Throwable t) {
                onLoadFailure(isRefresh);
                isLoading = false;
            }
        });
    }

    private void onLoadResponse(Response<ApiDataResponse> response, boolean isRefresh) {
        ApiDataResponse apiResponse = response.body();
        if (response.isSuccessful() && apiResponse != null) {
            // The body's code decides the event: 200 is success, 441 sends the wrong-time events,
            // and anything else is a failure.
            switch (apiResponse.code) {
                case 200:
                    onLoadSuccess(apiResponse, isRefresh);
                    break;
                case 441:
                    onLoadFailureWrongTime(isRefresh);
                    break;
                default:
                    onLoadFailure(isRefresh);
                    break;
            }
        } else {
            onLoadFailure(isRefresh);
        }
    }

    private void onLoadSuccess(ApiDataResponse response, boolean isRefresh) {
        // Stored before notifying, so observers that call noMoreData during these events already
        // see the new state.
        mUrl = response.data.meta.next;
        // On the first real page the placeholders are removed and EVENT_CLEAR_FAKE_DATA is sent
        // before the success event.
        if (isFakeData) {
            mComics.clear();
            setChanged();
            notifyObservers(new Event(EVENT_CLEAR_FAKE_DATA));
            isFakeData = false;
        }
        if (isRefresh) {
            // A refresh puts the new page first, e.g. 20 held comics plus 5 new leaves the new
            // ones at indices 0 to 4.
            mComics.addAll(0, response.data.list);
        } else {
            mComics.addAll(response.data.list);
        }

        setChanged();
        if (isRefresh) {
            // The event carries the size of this page only, not the total list size.
            notifyObservers(new Event(REFRESH_EVENT_LOAD_COMICS_SUCCESS, response.data.list.size()));
        } else {
            notifyObservers(new Event(EVENT_LOAD_COMICS_SUCCESS, response.data.list.size()));
        }


        // The last page therefore produces a success event followed by a no-more-data event.
        if (TextUtils.isEmpty(mUrl)) { // 数据已加载完毕
            setChanged();
            if (isRefresh) {
                notifyObservers(new Event(REFRESH_EVENT_LOAD_COMICS_NO_MORE_DATA));
            } else {
                notifyObservers(new Event(EVENT_LOAD_COMICS_NO_MORE_DATA));
            }

        }

        reportLoadResult(true);
    }

    private void onLoadFailure(boolean isRefresh) {
        setChanged();
        if (isRefresh) {
            notifyObservers(new Event(REFRESH_EVENT_LOAD_COMICS_FAILURE));
        } else {
            notifyObservers(new Event(EVENT_LOAD_COMICS_FAILURE));
        }
        reportLoadResult(false);
    }

    private void onLoadFailureWrongTime(boolean isRefresh) {
        setChanged();
        if (isRefresh) {
            notifyObservers(new Event(REFRESH_EVENT_LOAD_COMICS_FAILURE_WRONG_TIME));
        } else {
            notifyObservers(new Event(EVENT_LOAD_COMICS_FAILURE_WRONG_TIME));
        }
        reportLoadResult(false);
    }

    public boolean noMoreData() {
        return TextUtils.isEmpty(mUrl);
    }

    private void reportLoadResult(boolean isSuccess) {
        mLoadTimes++;
        // After a reset the first load brings the count to 1 and is not reported; the second
        // brings it to 2 and is sent as success or fail.
        if (mLoadTimes > 1) {
            ComicsStatisticAgent.onEvent("Trace_Pull_MLY",
                    "result",
                    isSuccess ? "success" : "fail");
        }
    }

    /**
     * 更新取消订阅状态
     */
    public void updateSubscribeState(String subId) {
        // subId holds comma-separated comic ids, and each id clears isSub on the first comic whose
        // id equals it.
        String[] splitIds = subId.split(",");
        if (splitIds == null || splitIds.length == 0 || mComics.isEmpty())
            return;

        for (int i = 0; i < splitIds.length; i++) {
            for (Comic comic : mComics) {
                if (splitIds[i].equals(comic.id)) {
                    comic.isSub = false;
                    // Stops at the first match, so a later comic with the same id keeps its isSub
                    // value.
                    break;
                }
            }
        }
    }

    /**
     * Matching uses Comic's equals; the stored entry takes the given comic's history URL, and the
     * result is its index or -1 if it is absent.
     */
    public int updateHistoryUrl(Comic comic) {
        int index = -1;
        if (mComics.contains(comic)) {
            index = mComics.indexOf(comic);
            mComics.get(index).history.url = comic.history.url;
        }
        return index;
    }
}
