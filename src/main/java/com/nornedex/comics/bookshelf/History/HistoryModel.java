/*
 * Process-wide store of the user's watch history. It pages through the list from the server,
 * records reads, deletes entries and tracks the selection used in edit mode. Results are never
 * returned directly. Each outcome is broadcast to registered observers as an Event whose code is
 * one of the constants below. Loading follows mUrl from one page to the next until the server
 * gives no next address. Selection state lives in three places that callers must keep in step:
 * each comic's isSelected flag, mSelectedComics, and mState.
 */
package com.nornedex.comics.bookshelf.History;

import android.os.Handler;
import android.text.TextUtils;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.Config;
import com.nornedex.comics.Event;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiDataResponse;
import com.nornedex.comics.http.response.ApiResultResponse;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.MXNetStatusUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 浏览历史相关的数据类 保存浏览历史漫画的集合
 */
public class HistoryModel extends Observable {
    public static final int EVENT_LOAD_WATCH_HISTORY_SUCCESS = 4001;
    public static final int EVENT_LOAD_WATCH_HISTORY_FAILURE = 4002;
    public static final int EVENT_LOAD_WATCH_HISTORY_FAILURE_WRONG_TIME = 4003;
    public static final int EVENT_LOAD_WATCH_HISTORY_NO_DATA = 4004;
    public static final int EVENT_LOAD_WATCH_HISTORY_NO_MORE_DATA = 4005;
    public static final int EVENT_LOAD_WATCH_HISTORY_LOADING = 4006;
    public static final int EVENT_WATCH_HISTORY_DELETE_SUCCESS = 4007;
    public static final int EVENT_WATCH_HISTORY_DELETE_FAILURE = 4008;
    public static final int EVENT_WATCH_HISTORY_STATE_EDITOR = 4009;
    public static final int EVENT_WATCH_HISTORY_STATE_EDIT_COMPLETE = 40010;
    public static final int EVENT_LOAD_WATCH_HISTORY_REFRESH_SUCCESS = 4014;
    public static final int EVENT_LOAD_WATCH_HISTORY_REFRESH_FAILURE = 4015;
    public static final int EVENT_LOAD_WATCH_HISTORY_RECORD_SUCCESS = 4016;
    public static final int EVENT_LOAD_WATCH_HISTORY_RECORD_FAILURE = 4017;
    public static final int EVENT_WATCH_HISTORY_CANCEL_SUCCESS = 40011;

    public static final int SELECTED_ALL_STATE = 1;//全选标志
    public static final int UNSELECTED_ALL_STATE = 2;//未选标志
    public static final int NOT_ALL_STATE = -1;//全选或全未选之外的标志
    /**
     * Set by selectAll and unSelectAll and reset by deleteHistory. It starts at 0, which is
     * neither flag, so pages loaded before any select-all keep their server selection values.
     */
    public int mState;//全选或未选按钮状态，如果-1代表其他

    /**
     * Holds the same Comic objects as mComics. batchRemove removes them by equals.
     */
    private List<Comic> mSelectedComics = new ArrayList<>();//单项选中的Item集合
    private List<Comic> mComics = new ArrayList<>();//浏览列表内容
    /**
     * An empty value means the last page has been reached. loadHistoryComics then does nothing
     * until resetUrl or clear restores the first page.
     */
    private String mUrl = Config.getWatchHistoryUrl();//分页请求地址，初始为第一页
    /**
     * Blocks overlapping loads. It is cleared only after the response has been handled, so a load
     * started by an observer during that notification is dropped.
     */
    private boolean isLoading = false;//是否正在请求

    public List<Comic> getComics() {
        return mComics;
    }

    /**
     * The JVM creates the instance only when getInstance first loads this class, and class
     * initialisation runs only once.
     */
    private static class HistoryModelHolder {
        private static final HistoryModel mModelSp = new HistoryModel();
    }

    public static HistoryModel getInstance() {
        return HistoryModelHolder.mModelSp;
    }

    /**
     * 调用该方法，会自动发送请求 请求结果通过事件发出
     * autoLoad 为 true 时先发出加载中事件
     */

    public void loadHistoryComics(final boolean autoLoad) {
        if (isLoading || TextUtils.isEmpty(mUrl)) {
            return;
        }
        isLoading = true;
        if (autoLoad) {
            setChanged();
            notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_LOADING));
        }
        // Only one page request can be in flight at a time. The callback handles the result before
        // isLoading is released.
        ApiRequest.getInstance().create(ApiService.class).loadWatchHistory(mUrl).enqueue(new Callback<ApiDataResponse>() {
            @Override
            public void onResponse(Call<ApiDataResponse> call, Response<ApiDataResponse> response) {
                onLoadHistoryComicsResponse(response);
                isLoading = false;
            }

            @Override
            public void onFailure(Call<ApiDataResponse> call, Throwable t) {
                onLoadHistoryComicsFailure();
                isLoading = false;
            }
        });
    }

    /**
     * An HTTP error or an empty body counts as a failure. Otherwise the server's code decides: 200
     * is data, 403 is reported as no data, 441 is a wrong device time, and anything else is a
     * failure.
     */
    private void onLoadHistoryComicsResponse(Response<ApiDataResponse> response) {
        ApiDataResponse resp = response.body();
        if (!response.isSuccessful() || resp == null) {
            onLoadHistoryComicsFailure();
            return;
        }
        switch (resp.code) {
            case 200:
                onLoadHistoryComicsSuccess(resp);
                break;
            case 403:
                setChanged();
                notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_NO_DATA));
                break;
            case 441://手机时间错误
                onLoadHistoryComicsFailureWrongTime();
                break;
            default:
                onLoadHistoryComicsFailure();
                break;
        }
    }

    private void onLoadHistoryComicsFailureWrongTime() {
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_FAILURE_WRONG_TIME));
    }

    private void onLoadHistoryComicsSuccess(ApiDataResponse resp) {
        // A null list becomes empty, so the checks below can call isEmpty safely.
        if (resp.data.list == null) {
            resp.data.list = new ArrayList<>();
        }
        if (resp.data.list.isEmpty() && mComics.isEmpty()) {
            setChanged();
            notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_NO_DATA));
            isLoading = false;
        } else {
            //如果是第一页返回的数据而列表中已有数据，则忽略
            if (mUrl.equals(Config.getWatchHistoryUrl()) && !mComics.isEmpty()) {
                return;
            }
            // If next is empty, SUCCESS is sent and then NO_MORE_DATA. A page with no items but a
            // next address still sends SUCCESS with a count of 0.
            mUrl = resp.data.meta.next;// 无论更新多少次数据集 mUrl 只保存最新一次获取数据集的下一页地址，确保不会重复添加item
            //全选或全不选状态下，新数据沿用该选中状态
            if (isSelectAllState()) {
                // New items get the all or none flag, but they are not added to mSelectedComics,
                // so batchRemove leaves them in place.
                setSelectState(resp.data.list);
            }
            mComics.addAll(resp.data.list);
            setChanged();
            notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_SUCCESS, resp.data.list.size()));
            if (TextUtils.isEmpty(mUrl)) {//如果下一页为空，说明没有更多数据了
                setChanged();
                notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_NO_MORE_DATA));
            }
        }
    }

    private void onLoadHistoryComicsFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_FAILURE));
    }

    /**
     * 漫画阅读历史记录
     *
     * @param comic
     */
    public void record(final Comic comic, long watchTime, String chapterUrl, String title) {
        // Reports a read to the server. Only a code of 200 moves the comic to the front of the
        // local list.
        ApiRequest.getInstance().create(ApiService.class).browse(Config.getBrowseUrl(), comic.id, watchTime, chapterUrl, title).enqueue(new Callback<ApiResultResponse>() {
            @Override
            public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                ApiResultResponse resp = response.body();
                if (!response.isSuccessful() || resp == null) {
                    onRecordFailure(comic);
                    return;
                }
                switch (resp.code) {
                    case 200:
                        onRecordSuccess(comic);
                        break;
                    default:
                        onRecordFailure(comic);
                        break;
                }
            }

            @Override
            public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                // A network failure sends the failure event without the comic attached, unlike
                // onRecordFailure.
                setChanged();
                notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_RECORD_FAILURE));
            }
        });
    }

    private void onRecordFailure(Comic comic) {
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_RECORD_FAILURE, comic));
    }

    public void onRecordSuccess(Comic comic) {
        // contains and indexOf use equals. A comic already in the list is moved to index 0 and
        // keeps its stored instance: [A, B, C] becomes [C, A, B] after recording C.
        if (mComics.contains(comic)) {
            mComics.add(0, mComics.remove(mComics.indexOf(comic)));
        } else {
            mComics.add(0, comic);
        }
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_RECORD_SUCCESS, comic));//数据更改，但不是提交
    }

    /**
     * 提交删除，并重置选中状态
     */
    public void deleteHistory(String ids) {
        // Flags are cleared before the request, so they stay cleared even if the delete fails;
        // mSelectedComics itself is kept for batchRemove.
        mState = NOT_ALL_STATE;
        resetSelectState();
        // Success only sends an event. Removing the items from mComics is left to batchRemove.
        ApiRequest.getInstance().create(ApiService.class).deleteWatchHistory(Config.getWatchDeleteUrl(), ids).enqueue(new Callback<ApiResultResponse>() {
            @Override
            public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                onDeleteResult(response);
            }

            @Override
            public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                onDeleteFailure();
            }
        });
    }

    private void onDeleteResult(Response<ApiResultResponse> response) {
        if (!response.isSuccessful() || response == null) {
            onDeleteFailure();
            return;
        }
        // Only a body with code 200 counts as success.
        ApiResultResponse resp = response.body();
        if (resp == null) {
            onDeleteFailure();
            return;
        }
        switch (resp.code) {
            case 200:
                onDeleteSuccess();
                break;
            default:
                onDeleteFailure();
                break;
        }
    }

    private void onDeleteSuccess() {
        setChanged();
        notifyObservers(new Event(EVENT_WATCH_HISTORY_DELETE_SUCCESS));
    }

    private void onDeleteFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_WATCH_HISTORY_DELETE_FAILURE));
    }

    /**
     * 点击Item后添加当前状态到已选择集合
     *
     * @param comic
     */
    public void addSelectItem(Comic comic) {
        // There is no duplicate check. Adding the same comic twice leaves two entries, and
        // removeItem takes out only the first one.
        mSelectedComics.add(comic);
    }

    public void removeItem(Comic comic) {
        mSelectedComics.remove(comic);
    }

    /**
     * 重置所有数据的选中状态
     */
    public void resetComicState() {
        // Clears the flags on every item, but keeps mSelectedComics and mState as they are.
        for (Comic comic : mComics) {
            comic.isSelected = false;
        }
    }

    /**
     * 重置已选中项的选中状态为未选中
     */
    public void resetSelectState() {
        // Clears the flags only on the selected items. The list of selected items itself is kept.
        if (mSelectedComics.isEmpty()) {
            return;
        }
        for (Comic comic : mSelectedComics) {
            comic.isSelected = false;
        }
    }

    /**
     * 清空所有选中的items
     */
    public void clearSelectedItems() {
        mSelectedComics.clear();
    }

    /**
     * 设置所有数据为选中
     * 将记录的选中集合清空， 再添加所有
     */
    public void selectAll() {
        mState = SELECTED_ALL_STATE;
        // Clearing first means the selection ends up mirroring mComics exactly, with no
        // duplicates.
        clearSelectedItems();
        for (Comic comic : mComics) {
            comic.isSelected = true;
        }
        mSelectedComics.addAll(mComics);
    }


    /**
     * 全部不选中
     */
    public void unSelectAll() {
        mState = UNSELECTED_ALL_STATE;
        for (Comic comic : mComics) {
            comic.isSelected = false;
        }
        clearSelectedItems();
    }

    private boolean isSelectAllState() {
        // True for both select-all and unselect-all. That is the case where new pages take on a
        // uniform selection flag.
        return mState == SELECTED_ALL_STATE || mState == UNSELECTED_ALL_STATE;
    }

    private void setSelectState(List<Comic> list) {
        for (Comic comic : list) {
            if (mState == SELECTED_ALL_STATE) {
                comic.isSelected = true;
            } else {
                comic.isSelected = false;
            }
        }
    }

    public void batchRemove() {
        mComics.removeAll(mSelectedComics);
    }

    public List<Comic> getmSelectedComics() {
        return mSelectedComics;
    }

    public void resetUrl() {
        mUrl = Config.getWatchHistoryUrl();
    }

    /**
     * Resets paging and items, but leaves the selection list and mState untouched.
     */
    public void clear() {
        mUrl = Config.getWatchHistoryUrl();
        mComics.clear();
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the singleton, which is
     * where refresh posts its work.
     */
    private Handler mHandler = new Handler();

    public void refresh() {
        // No request is made. After 1000 ms, observers get REFRESH_SUCCESS if a network is
        // connected and REFRESH_FAILURE if not.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setChanged();
                if (MXNetStatusUtils.isConnectedNetwork(ComicsApplication.getInstance())) {
                    notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_REFRESH_SUCCESS));
                } else {
                    notifyObservers(new Event(EVENT_LOAD_WATCH_HISTORY_REFRESH_FAILURE));
                }
            }
        }, 1000);
    }

    /**
     * Broadcasts any code. For example, passing EVENT_WATCH_HISTORY_STATE_EDITOR makes the
     * bookshelf presenter hide the tabs.
     */
    public void setWatvhHistoryState(int state){
        setChanged();
        notifyObservers(new Event(state));
    }


    /**
     * 批量取消订阅 将集合中的item 订阅状态改变
     * 只改变当前集合中交集部分的状态 即此次取消订阅的id
     */
    public void updateHistoryState(String batchIds) {
        // For example, "12,34" splits into "12" and "34". For each id, only the first comic with
        // that id is marked as no longer subscribed.
        String[] subIds = batchIds.split(",");
        if (subIds == null || subIds.length == 0 || mComics.isEmpty()) {
            return;
        }
        for (int i = 0; i < subIds.length; i++) {
            for (Comic c : mComics) {
                if (subIds[i].equals(c.id)) {
                    c.isSub = false;
                    break;
                }
            }
        }
    }
}
