/*
 * Connects the search screen's view to its data. User actions on the view call methods here, which
 * forward to a SearchModel. The model later reports outcomes as Event objects through
 * java.util.Observer, and update() turns each event code into calls on the attached ISearchView.
 * The presenter also observes the SubscribedModel singleton and owns the history, suggestion and
 * result adapters that the activity binds to its lists. attachView must run before any model event
 * arrives, because update() calls mvpView directly. recycleResources ends the lifecycle by
 * removing both observer registrations.
 */
package com.nornedex.comics.discover.search.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.discover.search.ISearchView;
import com.nornedex.comics.discover.search.SearchModel;
import com.nornedex.comics.discover.search.ui.adapter.SearchHistoryAdapter;
import com.nornedex.comics.discover.search.ui.adapter.SearchResultListAdapter;
import com.nornedex.comics.discover.search.ui.adapter.SearchSuggestAdapter;
import com.nornedex.comics.http.response.ApiHotWordsResponse;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.ui.base.BasePresenter;
import com.nornedex.comics.utils.MXLog;
import com.jalmelio.account.AccountFactory;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchPresenter extends BasePresenter<ISearchView> implements Observer {

    private  Context mContext;

    private SearchModel mModel;

    private SearchHistoryAdapter mHistoryListAdapter;
    private SearchSuggestAdapter mSuggestionAdapter;
    private SearchResultListAdapter mComicListAdapter;

    /**
     * Keyword of the latest suggestion request. It is paired with the returned suggestions on
     * success, and each new request overwrites it.
     */
    private String mSuggestionKeyWord;

    /**
     * Leaves the context, model and adapters unset, so only the Context constructor gives a
     * presenter whose methods can run.
     */
    public SearchPresenter() {
    }

    public SearchPresenter(Context context) {
        mContext = context;
        mModel = new SearchModel();
        mModel.addObserver(this);
        // SubscribedModel is a shared singleton, so this registration keeps the presenter
        // reachable until recycleResources removes it.
        SubscribedModel.getInstance().addObserver(this);
        mHistoryListAdapter = new SearchHistoryAdapter(this);
        mComicListAdapter = new SearchResultListAdapter(mContext, this);
        mSuggestionAdapter = new SearchSuggestAdapter(mContext);
    }

    public void setUpHistoryRecords() {
        mModel.queryHistoryRecords(mContext);
    }

    public void setUpHotWords() {
        mModel.loadHotWords();
    }

    /**
     * Deletes every stored history record before writing the model's records back, so the store
     * ends up holding only the current list. Both observer registrations are then dropped so no
     * later event reaches a destroyed view.
     */
    public void recycleResources() {
        mModel.deleteAllHistoryRecords(mContext);
        mModel.addHistoryRecords(mContext);
        mModel.deleteObserver(this);
        SubscribedModel.getInstance().deleteObserver(this);
    }

    /*
     * 每次在启动新的搜索前，都需要把mModel里的Comic信息清空,
     * 然后再启动新的搜索
     */
    public void search(String keyWord) {
        // The clear icon stays disabled until setBackText re-enables it on a result event. Old
        // comics are cleared and the list refreshed before the new request starts. The search uses
        // the filtered keyword, but history stores the keyword as passed in.
        if (!TextUtils.isEmpty(keyWord)) {
            mvpView.setClearEnable(false);
            mModel.clear();
            mvpView.updateSearchResultList();
            mModel.setKeyWord(stringFilter(keyWord));
            mModel.resetUrl();
            mModel.search(false);
            mModel.addHistoryRecord(keyWord);
        } else {
            // Null or empty input only shows a toast and leaves the model untouched.
            mvpView.onShowToast(R.string.search_keyword_null);
        }
    }

    /**
     * Pages on with whatever keyword and URL state the last search(String) left in the model.
     */
    public void search(boolean loadmore) {
        mModel.search(loadmore);
    }

    public void deleteSingleWord(String content) {
        mModel.deleteSingleWord(mContext, content);
    }

    public void clearHistoryRecords() {
        mModel.clearHistoryRecords(mContext);
    }

    public void clear() {
        mModel.clear();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every notifier must pass a non-null Event: other data throws a ClassCastException, and
        // null data fails on ev.code.
        Event ev = (Event)data;
        switch (ev.code) {
            // Each result-type event ends with setBackText, so the search button turns into a back
            // button until the text changes.
            case SearchModel.EVENT_SEARCH_COMICS_SUCCESS:
                mvpView.showContentView();
                mvpView.setBackText();
                break;
            case SearchModel.EVENT_SEARCH_COMICS_FAILURE:
                mvpView.showNoNetView();
                mvpView.setBackText();
                break;
            // Only shows a toast and leaves the panel state as it was.
            case SearchModel.EVENT_SEARCH_COMICS_FAILURE_WRONG_TIME:
                mvpView.onShowToast(R.string.common_wrong_time);
                break;
            case SearchModel.EVENT_SEARCH_COMICS_NO_DATA:
                mvpView.showNoResultView();
                mvpView.setBackText();
                break;
            case SearchModel.EVENT_SEARCH_COMICS_NO_MORE_DATA:
                mvpView.showNoMoreDataView();
                mvpView.setBackText();
                break;
            case SearchModel.EVENT_SEARCH_HISTORY_QUERY:
                mvpView.updateHistoryList();
                mvpView.showHistoryView();
                break;
            case SearchModel.EVENT_SEARCH_HISTORY_NO_RESULT:
                mvpView.updateHistoryList();
                mvpView.hideHistoryRecordsView();
                break;
            case SearchModel.EVENT_SEARCH_HISTORY_DELETE:
                mvpView.updateHistoryList();
                mvpView.hideHistoryRecordsView();
                break;
            case SearchModel.EVENT_SEARCH_HOT_WORDS_SUCCESS:
                MXLog.d("hl_comics", "EVENT_SEARCH_HOT_WORDS_SUCCESS");
                mvpView.setHotwordFlowLayout();
                mvpView.showHotWordsView();
                break;
            case SearchModel.EVENT_SEARCH_HOT_WORDS_FAILURE:
                mvpView.hideHotWordsView();
                break;
            case SearchModel.EVENT_SEARCH_HISTORY_DELETE_SINGLE:
                mvpView.updateHistoryList();
                // Deleting a single word hides the history panel only once the list is empty,
                // unlike the clear-all event.
                if (mModel.getHistoryRecords().isEmpty()) {
                    mvpView.hideHistoryRecordsView();
                }
                break;
            case SearchModel.EVENT_SEARCH_SUGGESTION_SUCCESS:
                // The adapter receives the suggestions together with the keyword they were
                // requested for.
                mSuggestionAdapter.setData(mModel.getSuggestions(), mSuggestionKeyWord);
                mvpView.showSuggestions();
                break;
            case SearchModel.EVENT_SEARCH_SUGGESTION_FAILURE:
                mvpView.hideSuggestions();
                break;
            default:
                break;
        }
    }

    public List<ApiHotWordsResponse.KeyWord> getHotwords() {
        return mModel.getHotWords();
    }

    public void changeHistoryRecords() {
        mModel.changeHistoryRecords();
    }

    /**
     * Returns null only for a presenter built with the no-argument constructor.
     */
    public SearchHistoryAdapter getHistoryListAdapter() {
        if (mHistoryListAdapter != null) {
            return mHistoryListAdapter;
        }
        return null;
    }

    public SearchResultListAdapter getSearchResultListAdapter() {
        if (mComicListAdapter != null) {
            return mComicListAdapter;
        }
        return null;
    }

    public SearchSuggestAdapter getSuggestionAdapter() {
        if (mComicListAdapter != null) {
            return mSuggestionAdapter;
        }
        return null;
    }

    public void enableFooter(boolean flag) {
        mComicListAdapter.enableFooter(flag);
    }

    public void notifyHistoryListDatachange() {
        mHistoryListAdapter.notifyDataSetChanged();
    }

    public void notifyResultListDataChange() {
        mComicListAdapter.notifyDataSetChanged();
    }

    public void notifyResultListItemChange(int position) {
        mComicListAdapter.notifyItemChanged(position);
    }

    public void needContinueSubscribe() {
        // Resumes a pending subscription only when the account is logged in and SubscribedModel
        // reports one pending.
        if (AccountFactory.getJalmelioAccount().isLogged() && SubscribedModel.getInstance().needContinueSubscribe()) {
            SubscribedModel.getInstance().continueSubscribe();
        }
    }

    /**
     * 将字符串中的<,>,/去掉
     * */
    private  String stringFilter(String startStr)throws PatternSyntaxException {
        String regEx="[<>/]";
        Pattern pattern=Pattern.compile(regEx);
        String endStr=pattern.matcher(startStr).replaceAll("").trim();
        return endStr;
    }

    public int getComicSize(){
        // The index accessors below read the model's lists directly; a position outside a list
        // throws IndexOutOfBoundsException.
        return mModel.getComics().size();
    }

    public Comic getComic(int pos){
        return mModel.getComics().get(pos);
    }

    public String getHistoryRecord(int pos){
        return mModel.getHistoryRecords().get(pos);
    }

    public int getHistoryRecordSize(){
        return mModel.getHistoryRecords().size();
    }

    public void getSuggestions(String keyword) {
        // Stored before the request, so the success event pairs the results with this keyword.
        mSuggestionKeyWord = keyword;
        mModel.loadSuggestions(keyword);
    }
}
