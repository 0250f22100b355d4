/*
 * Keeps one process-wide model of the user's subscribed comics. It loads them from the server page
 * by page and reports results to java.util.Observable observers as Event objects that carry one of
 * the integer codes declared below. Paging follows mUrl: load() fetches the current url, and each
 * successful page replaces it with the server's next link, so an empty url means no further pages
 * until clear() or resetUrl() restores the first-page url. Subscribe, unsubscribe, query and
 * batch-cancel requests go out through Retrofit's asynchronous enqueue, and each response code is
 * mapped to an event. For edit mode, selected comics are tracked in a second list together with
 * mState, and a subscribe attempted while logged out is held in mPendingComic so that
 * continueSubscribe() can retry it.
 */
package com.nornedex.comics.bookshelf.subscribed.model;

import android.os.Handler;
import android.text.TextUtils;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.Config;
import com.nornedex.comics.Event;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiDataResponse;
import com.nornedex.comics.http.response.ApiResultResponse;
import com.nornedex.comics.jpush.TagAliasOperatorHelper;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.nornedex.comics.utils.PrefUtils;
import com.jalmelio.account.AccountFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every notifyObservers call below comes right after setChanged(), because Observable skips
 * notification when it has not been marked changed.
 */
public class SubscribedModel extends Observable {
    /**
     * Codes carried by Event to observers. The EVENT_SUBSCRIBE_STATE_EDIT codes up to CANNOT_MOVE
     * are never raised by this class itself, but callers can relay them through setSelectedState;
     * moveToTop sends EVENT_SUBSCRIBE_STATE_EDIT_MOVE_TO_TOP.
     */
    public static final int EVENT_ACTION_SUBSCRIBE_SUCCESS = 2001;
    public static final int EVENT_ACTION_UNSUBSCRIBE_SUCCESS = 2002;
    public static final int EVENT_ACTION_LOADING = 2003;
    public static final int EVENT_ACTION_FAILURE = 2005;
    public static final int EVENT_ACTION_SUBSCRIBE_FAILURE_UNLOGIN = 2006;
    public static final int EVENT_ACTION_FAILURE_WRONG_TIME = 2007;
    public static final int EVENT_LOAD_SUBSCRIBED_SUCCESS = 2008;
    public static final int EVENT_LOAD_SUBSCRIBED_FAILURE = 2009;
    public static final int EVENT_LOAD_SUBSCRIBED_FAILURE_UNLOGIN = 2010;
    public static final int EVENT_LOAD_SUBSCRIBED_FAILURE_WRONG_TIME = 2011;
    public static final int EVENT_LOAD_SUBSCRIBED_NO_DATA = 2012;
    public static final int EVENT_LOAD_SUBSCRIBED_NO_MORE_DATA = 2013;
    public static final int EVENT_LOAD_SUBSCRIBED_REFRESH_SUCCESS = 2014;
    public static final int EVENT_LOAD_SUBSCRIBED_REFRESH_FAILURE = 2015;
    public static final int EVENT_ACTION_QUERY_SUCCESS = 2016;
    public static final int EVENT_ACTION_QUERY_FAILURE = 2017;
    public static final int EVENT_ACTION_FAILURE_JPUSH_UNLOGIN = 2018;
    public static final int EVENT_SUBSCRIBE_CANCEL_SUCCESS = 2019;
    public static final int EVENT_SUBSCRIBE_CANCEL_FAILURE = 2020;
    public static final int EVENT_SUBSCRIBE_HAS_FAILURE_SUBSUBSCRIBED = 2021;
    public static final int EVENT_SUBSCRIBE_STATE_EDIT = 2022;
    public static final int EVENT_SUBSCRIBE_STATE_EDIT_COMPLETE = 2023;
    public static final int EVENT_SUBSCRIBE_STATE_EDIT_SELETEDALL = 2024;
    public static final int EVENT_SUBSCRIBE_STATE_EDIT_DELETE = 2025;
    public static final int EVENT_SUBSCRIBE_STATE_EDIT_CAN_MOVE = 2026;
    public static final int EVENT_SUBSCRIBE_STATE_EDIT_CANNOT_MOVE = 2027;
    public static final int EVENT_SUBSCRIBE_STATE_EDIT_MOVE_TO_TOP = 2028;

    /**
     * Preference file and key under which PrefUtils stores the last successful load time, which
     * load() sends with every page request.
     */
    private static final String COMICS_PREF = "comics_pref";
    private static final String COMICS_PREF_KEY_Load_LAST_TIME = "load_last_time";
    /**
     * Values for mState; deleteSubscride sets SELECTED_STATE_NONE.
     */
    public static final int SELECTED_STATE_NONE = -1;// 未选择
    public static final int SELECTED_ALL_STATE = 1;// 全部选中状态
    public static final int UNSELECTED_ALL_STATE = 2;// 取消选中所有状态

    /**
     * Starts at 0, which matches none of the selection constants, so pages that arrive before
     * selectAll() or unSelectAll() keep their own isSelected flags.
     */
    public int mState;
    /**
     * Holds the same Comic objects as mComics, not copies: selectAll() adds them straight from
     * mComics, and batchRemove() relies on equals to drop them from mComics.
     */
    private List<Comic> mSelectedComics = new ArrayList<>();
    private List<Comic> mComics = new ArrayList<>();
    /**
     * Url of the next page to fetch. After the last page it is empty, which both load() and
     * isNoMoreData() test.
     */
    private String mUrl = Config.getSubscribedUrl();
    /**
     * Stops a second load() while a request is in flight; both Retrofit callbacks reset it.
     */
    private boolean isLoading = false;
    /**
     * Only decides whether load() announces EVENT_ACTION_LOADING before the request goes out.
     */
    private boolean mAutoLoad = true;

    /**
     * Comic whose subscribe failed because the user was logged out; needContinueSubscribe() and
     * continueSubscribe() read it.
     */
    private Comic mPendingComic;

    /**
     * Lazy holder idiom: the JVM initialises SubscribedModelHolder on first access, so the
     * instance is built once, on the thread that first calls this.
     */
    public static SubscribedModel getInstance(){
        return SubscribedModelHolder.mModelSp;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton and
     * throws if that thread has none, so getInstance() must first run on a Looper thread.
     */
    private Handler mHandler = new Handler() {
    };

    private static class SubscribedModelHolder {
        private static final SubscribedModel mModelSp = new SubscribedModel();
    }

    /**
     * Sends no request. After 400 ms it only reports refresh success or failure according to
     * network connectivity, on the handler's thread.
     */
    public void refresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setChanged();
                if (MXNetStatusUtils.isConnectedNetwork(ComicsApplication.getInstance())) {
                    notifyObservers(new Event(EVENT_LOAD_SUBSCRIBED_REFRESH_SUCCESS));
                } else {
                    notifyObservers(new Event(EVENT_LOAD_SUBSCRIBED_REFRESH_FAILURE));
                }
            }
        }, 400);
    }

    public boolean isNoMoreData() {
        return TextUtils.isEmpty(mUrl);
    }

    /**
     * Does nothing but log while a request is in flight or once paging is exhausted.
     */
    public void load(boolean isAutoLoad) {
        if (!isLoading && !TextUtils.isEmpty(mUrl)){
            isLoading = true;
            mAutoLoad = isAutoLoad;
            if (mAutoLoad) {
                setChanged();
                notifyObservers(new Event(EVENT_ACTION_LOADING));
            }
            ApiService service = ApiRequest.getInstance().create(ApiService.class);
            // The stored time sent here is updated only in onLoadSubscribedSuccess.
            service.loadSubscribed(mUrl, PrefUtils.getLastTime(COMICS_PREF, COMICS_PREF_KEY_Load_LAST_TIME)).enqueue(new Callback<ApiDataResponse>() {
                @Override
                public void onResponse(Call<ApiDataResponse> call, Response<ApiDataResponse> response) {
                    // isLoading is cleared only after observers have been notified, so a load()
                    // issued from inside an observer callback is still refused.
                    onLoadSubscribedResponse(response);
                    isLoading = false;
                }

                @Override
                public void onFailure(Call<ApiDataResponse> call, Throwable t) {
                    onLoadSubscribedFailure();
                    isLoading = false;
                }
            });
        }else{
            MXLog.d("hl_comics", "subModel mUrl is null");
        }
    }

    /**
     * The login check is local and happens before any request. fromJpushNotify only picks which
     * failure event is sent; both paths hold the comic for a later continueSubscribe().
     */
    public void subscribe(final Comic comic, boolean fromJpushNotify) {
        if (!AccountFactory.getJalmelioAccount().isLogged()) {
            if (fromJpushNotify) {
                onJpushNotifyFail(comic);
            } else {
                onActionSubFailureUnlogin(comic);
            }
            return;
        }
        ApiService service = ApiRequest.getInstance().create(ApiService.class);
        service.subscribe(Config.getSubscribeUrl(), comic.id).enqueue(new Callback<ApiResultResponse>() {
            @Override
            public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                onSubscribeResponse(response, comic);
            }

            @Override
            public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                onActionFailure(comic);
            }
        });
    }

    /**
     * When logged out this sends the same code as subscribe() but does not hold the comic, so
     * continueSubscribe() never retries an unsubscribe.
     */
    public void unsubscribe(final Comic comic) {
        MXLog.d("hl_comics", "unsubscribe() " + comic.isSub);
        if (!AccountFactory.getJalmelioAccount().isLogged()) {
            setChanged();
            notifyObservers(new Event(EVENT_ACTION_SUBSCRIBE_FAILURE_UNLOGIN, comic));
            return;
        }
        ApiService service = ApiRequest.getInstance().create(ApiService.class);
        service.unsubscribe(Config.getUnsubscribeUrl(), comic.id).enqueue(new Callback<ApiResultResponse>() {
            @Override
            public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                onUnsubscribeResponse(response, comic);
            }

            @Override
            public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                onActionFailure(comic);
            }
        });
    }

    /**
     * No login check is made here; the result is written into comic.isSub before observers hear of
     * it.
     */
    public void querySubState(final Comic comic) {
        ApiService service = ApiRequest.getInstance().create(ApiService.class);
        service.querySubState(Config.getQuerySubUrl(), comic.id).enqueue(new Callback<ApiResultResponse>() {
            @Override
            public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                onQueryResponse(response, comic);
            }

            @Override
            public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                onQueryFailure(comic);
            }
        });
    }

    /**
     * Only code 200 counts as an answer. Any other code, an HTTP error or an empty body is
     * reported as a query failure.
     */
    private void onQueryResponse(Response<ApiResultResponse> response, Comic comic) {
        ApiResultResponse resp = response.body();
        if (response.isSuccessful() && resp != null) {
            switch (resp.code) {
            case 200:
                onQuerySuccess(comic, resp.data);
                break;
            default:
                onQueryFailure(comic);
                break;
            }
        } else {
            onQueryFailure(comic);
        }
    }

    /**
     * resp.data is the server's yes/no answer and is copied into the comic's isSub flag.
     */
    private void onQuerySuccess(Comic comic, boolean isSub) {
        comic.isSub = isSub;
        setChanged();
        notifyObservers(new Event(EVENT_ACTION_QUERY_SUCCESS, comic));
    }

    /**
     * A failed query marks the comic as not subscribed, whatever its earlier state.
     */
    private void onQueryFailure(Comic comic) {
        comic.isSub = false;
        setChanged();
        notifyObservers(new Event(EVENT_ACTION_QUERY_FAILURE, comic));
    }

    /**
     * Empties the list and rewinds paging, but leaves mSelectedComics, mState and isLoading as
     * they are; a request already in flight can still append its page afterwards.
     */
    public void clear() {
        mComics.clear();
        mUrl = Config.getSubscribedUrl();
    }

    /**
     * Rewinds paging without emptying the list; on the next load, addAllComics skips comics that
     * are already present.
     */
    public void resetUrl() {
        mUrl = Config.getSubscribedUrl();
    }

    public List<Comic> getComics() {
        return mComics;
    }

    /**
     * 200 carries data, 403 means not logged in and 441 has its own wrong-time event. An
     * unsuccessful HTTP status or a null body gives the plain failure event.
     */
    private void onLoadSubscribedResponse(Response<ApiDataResponse> response) {
        ApiDataResponse resp = response.body();
        if (response.isSuccessful() && resp != null) {
            switch (resp.code) {
            case 200:
                onLoadSubscribedSuccess(resp);
                break;
            case 403:
                onLoadSubscribedFailureUnlogin();
                break;
            case 441:
                onLoadSubscribedFailureWrongTime();
                break;
            default:

                onLoadSubscribedFailure();
                break;
            }
        } else {
            setChanged();
            notifyObservers(new Event(EVENT_LOAD_SUBSCRIBED_FAILURE));
        }
    }

    private void onLoadSubscribedSuccess(ApiDataResponse resp) {
        // A missing list is treated as an empty page so the checks below cannot hit null.
        if (resp.data.list == null) {
            resp.data.list = new ArrayList<>();
        }
        // NO_DATA is reported only when both the page and the local list are empty. An empty page
        // after earlier pages falls to the else branch and still reads the next link.
        if (resp.data.list.isEmpty() && mComics.isEmpty()) {
            setChanged();
            notifyObservers(new Event(EVENT_LOAD_SUBSCRIBED_NO_DATA));
            isLoading = false;
        } else {
            // Stored before anything else so the emptiness check below sees the new value. For
            // example, when the last page has an empty next link, observers get
            // LOAD_SUBSCRIBED_SUCCESS and then NO_MORE_DATA.
            mUrl = resp.data.meta.next;
            // In select-all or unselect-all mode, the new page's flags are set to match mState
            // before the comics join the list.
            if (isSelectAllState()) {
                setSelectState(resp.data.list);
            }
            addAllComics(resp.data.list);

            // Reached on every 200 response except the no-data case, including an empty page that
            // follows earlier pages.
            PrefUtils.setLastTime(COMICS_PREF, COMICS_PREF_KEY_Load_LAST_TIME);
            if (TextUtils.isEmpty(mUrl)) {
                setChanged();
                notifyObservers(new Event(EVENT_LOAD_SUBSCRIBED_NO_MORE_DATA));
            }
        }
    }

    private void onLoadSubscribedFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_SUBSCRIBED_FAILURE));
    }

    private void onLoadSubscribedFailureUnlogin() {
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_SUBSCRIBED_FAILURE_UNLOGIN));
    }

    private void onLoadSubscribedFailureWrongTime() {
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_SUBSCRIBED_FAILURE_WRONG_TIME));
    }

    /**
     * Mirrors the load mapping; in addition, code 500 gets its own event instead of the generic
     * action failure.
     */
    private void onSubscribeResponse(Response<ApiResultResponse> response, Comic comic) {
        ApiResultResponse resp = response.body();
        if (response.isSuccessful() && resp != null) {
            switch (resp.code) {
            case 200:
                onSubscribeSuccess(comic);
                break;
            case 403:
                onActionSubFailureUnlogin(comic);
                break;
            case 441:
                onActionFailureWrongTime(comic);
                break;
            case 500:
                setChanged();
                notifyObservers(new Event(EVENT_SUBSCRIBE_HAS_FAILURE_SUBSUBSCRIBED, comic));
                break;
            default:
                onActionFailure(comic);
                break;
            }
        } else {
            onActionFailure(comic);
        }
    }

    /**
     * Removing before inserting keeps the list free of duplicates, since remove uses equals. With
     * [A,B,C], subscribing B gives [B,A,C], and subscribing a new D gives [D,A,B,C].
     */
    private void onSubscribeSuccess(Comic comic) {
        TagAliasOperatorHelper.getInstance().handleComicsSubscribe(comic.id,
                TagAliasOperatorHelper.ACTION_ADD_TAG);
        comic.isSub = true;
        mComics.remove(comic);
        mComics.add(0, comic);
        setChanged();
        notifyObservers(new Event(EVENT_ACTION_SUBSCRIBE_SUCCESS, comic));
    }

    private void onUnsubscribeResponse(Response<ApiResultResponse> response, Comic comic) {
        ApiResultResponse resp = response.body();
        if (response.isSuccessful() && resp != null) {
            switch (resp.code) {
            case 200:
                onUnsubscribeSuccess(comic);
                break;
            case 403:
                setChanged();
                notifyObservers(new Event(EVENT_ACTION_SUBSCRIBE_FAILURE_UNLOGIN, comic));
                break;
            case 441:
                onActionFailureWrongTime(comic);
                break;
            default:
                onActionFailure(comic);
                break;
            }
        } else {
            onActionFailure(comic);
        }
    }

    /**
     * Only the flag changes; the comic stays in mComics.
     */
    private void onUnsubscribeSuccess(Comic comic) {
        TagAliasOperatorHelper.getInstance().handleComicsSubscribe(comic.id,
                TagAliasOperatorHelper.ACTION_DELETE_TAG);
        comic.isSub = false;

        setChanged();
        notifyObservers(new Event(EVENT_ACTION_UNSUBSCRIBE_SUCCESS, comic));
    }

    private void onActionFailure(Comic comic) {
        setChanged();
        notifyObservers(new Event(EVENT_ACTION_FAILURE, comic));
    }

    /**
     * The comic is stored after observers are notified, so inside their callbacks
     * needContinueSubscribe() still shows the state before this failure.
     */
    private void onActionSubFailureUnlogin(Comic comic) {
        setChanged();
        notifyObservers(new Event(EVENT_ACTION_SUBSCRIBE_FAILURE_UNLOGIN, comic));
        mPendingComic = comic;
    }

    private void onJpushNotifyFail(Comic comic) {
        setChanged();
        notifyObservers(new Event(EVENT_ACTION_FAILURE_JPUSH_UNLOGIN, comic));
        mPendingComic = comic;
    }

    private void onActionFailureWrongTime(Comic comic) {
        setChanged();
        notifyObservers(new Event(EVENT_ACTION_FAILURE_WRONG_TIME, comic));
    }

    public boolean needContinueSubscribe() {
        return mPendingComic != null;
    }

    /**
     * Synchronized on the model. The retry always uses the non-push path, so if the user is still
     * logged out observers get EVENT_ACTION_SUBSCRIBE_FAILURE_UNLOGIN.
     */
    public synchronized void continueSubscribe() {
        if (mPendingComic != null) {
            subscribe(mPendingComic, false);
            mPendingComic = null;
        }
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Duplicates are found with contains, which uses equals, and count holds only the comics
     * actually appended. A page [A,B,C] where B is already loaded appends A and C and reports 2;
     * the event is sent even when count is 0.
     */
    private void addAllComics(List<Comic> list) {
        int count = 0;
        for (Comic c : list) {
            if (!mComics.contains(c)) {
                mComics.add(c);
                count++;
            }
        }
        setChanged();
        notifyObservers(new Event(SubscribedModel.EVENT_LOAD_SUBSCRIBED_SUCCESS, count));
    }

    /**
     * cids is the comma-separated id string that onDeleteSuccess splits. Selection flags are
     * cleared before the request, but mSelectedComics keeps its entries, so batchRemove() can
     * still use them afterwards.
     */
    public void deleteSubscride(final String cids) {
        mState = SELECTED_STATE_NONE;
        resetSelectState();
        ApiService service = ApiRequest.getInstance().create(ApiService.class);
        service.multiCancelSubscribe(Config.getCancelSubscribeUrl(), cids).enqueue(
                new Callback<ApiResultResponse>() {
                    @Override
                    public void onResponse(Call<ApiResultResponse> call,
                            Response<ApiResultResponse> response) {
                        onDeleteResult(response, cids);
                    }

                    @Override
                    public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                        onDeleteFailure();
                    }
                });

    }

    /**
     * Only code 200 is treated as success; every other outcome gives the same cancel-failure
     * event.
     */
    private void onDeleteResult(Response<ApiResultResponse> response, String ids) {
        ApiResultResponse resp = response.body();
        if (response.isSuccessful() && resp != null) {
            switch (resp.code) {
            case 200:
                onDeleteSuccess(ids);
                break;
            default:
                onDeleteFailure();
                break;
            }
        } else {
            onDeleteFailure();
        }
    }

    /**
     * Observers get back the same id string that was sent. mComics is not changed here. Each
     * cancelled comic's push tag goes, as unsubscribe() does for one.
     */
    private void onDeleteSuccess(String ids) {
        // split drops trailing empty strings, so "12,34," yields just "12" and "34".
        for (String id : ids.split(",")) {
            TagAliasOperatorHelper.getInstance().handleComicsSubscribe(id, TagAliasOperatorHelper.ACTION_DELETE_TAG);
        }
        setChanged();
        notifyObservers(new Event(EVENT_SUBSCRIBE_CANCEL_SUCCESS, ids));
    }

    private void onDeleteFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_SUBSCRIBE_CANCEL_FAILURE));
    }

    /**
     * No duplicate check is made: adding the same comic twice stores it twice, and removeItem
     * drops only one of the copies.
     */
    public void addSelectItem(Comic comic) {
        mSelectedComics.add(comic);
    }

    public void removeItem(Comic comic) {
        mSelectedComics.remove(comic);
    }

    /**
     * Clears the flag on every loaded comic, whereas resetSelectState touches only the selected
     * ones; neither changes mSelectedComics.
     */
    public void resetComicState() {
        for (Comic comic : mComics) {
            comic.isSelected = false;
        }
    }

    public void resetSelectState() {
        if (!mSelectedComics.isEmpty()) {
            for (Comic comic : mSelectedComics) {
                comic.isSelected = false;
            }
        }
    }

    public void clearSelectedItems() {
        mSelectedComics.clear();
    }

    /**
     * The list is cleared first so that the selection is not doubled. Afterwards it mirrors
     * mComics as it stands; later pages get the flag through setSelectState.
     */
    public void selectAll() {
        mState = SELECTED_ALL_STATE;
        clearSelectedItems();
        for (Comic comic : mComics) {
            comic.isSelected = true;
        }
        mSelectedComics.addAll(mComics);
    }

    public void unSelectAll() {
        mState = UNSELECTED_ALL_STATE;
        for (Comic comic : mComics) {
            comic.isSelected = false;
        }
        clearSelectedItems();
    }

    /**
     * Both bulk modes count, so newly loaded pages follow the most recent select-all or
     * unselect-all choice.
     */
    private boolean isSelectAllState() {
        return mState == SELECTED_ALL_STATE || mState == UNSELECTED_ALL_STATE;
    }

    private void setSelectState(List<Comic> data) {
        for (Comic comic : data) {
            if (mState == SELECTED_ALL_STATE) {
                comic.isSelected = true;
            } else {
                comic.isSelected = false;
            }
        }
    }

    /**
     * removeAll matches by equals and drops every occurrence from mComics; the selection list
     * itself is left unchanged.
     */
    public void batchRemove() {
        mComics.removeAll(mSelectedComics);
    }

    /**
     * Returns the live list, so changes made by the caller alter the model's selection.
     */
    public List<Comic> getmSelectedComics() {
        return mSelectedComics;
    }

    /**
     * Relays whatever code the caller passes, which is how the edit-state codes reach observers.
     */
    public void setSelectedState(int state) {
        setChanged();
        notifyObservers(new Event(state));
    }

    /**
     * The comic must be in mComics: indexOf gives -1 otherwise, and remove(-1) throws. With
     * [A,B,C], moving C gives [C,A,B].
     */
    public void moveToTop(Comic comic) {
        int lastIndex = mComics.indexOf(comic);
        mComics.add(0,mComics.remove(lastIndex));
        setChanged();
        notifyObservers(new Event(EVENT_SUBSCRIBE_STATE_EDIT_MOVE_TO_TOP));
    }

    /**
     * Only sends the request; both outcomes are ignored and no event is raised, so local ordering
     * comes from moveToTop alone.
     */
    public void setTop(String comicId){
        ApiService service = ApiRequest.getInstance().create(ApiService.class);
        service.setTop(Config.getUrlSubSetTop(),comicId).enqueue(new Callback<ApiResultResponse>() {
            @Override
            public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {

            }

            @Override
            public void onFailure(Call<ApiResultResponse> call, Throwable t) {

            }
        });
    }

}
