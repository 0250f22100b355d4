/*
 * Holds the state behind the search screen and reports every outcome to java.util.Observable
 * observers as Event codes. Comic search, hot words and suggestions are fetched with asynchronous
 * Retrofit calls whose callbacks fill the shared lists handed out by the getters. Search results
 * are paged: resetUrl sets the base address, search(false) sends the keyword, and search(true)
 * follows the next link kept from the last page. Search history lives in memory for editing and is
 * moved to SQLite through SearchHistoryDao, which addHistoryRecords writes and queryHistoryRecords
 * reads back.
 */
package com.nornedex.comics.discover.search;

import android.content.Context;
import android.text.TextUtils;

import com.nornedex.comics.Config;
import com.nornedex.comics.Event;
import com.nornedex.comics.discover.search.db.SearchHistoryDao;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiDataResponse;
import com.nornedex.comics.http.response.ApiHotWordsResponse;
import com.nornedex.comics.http.response.ApiSearchSuggestionResponse;
import com.nornedex.comics.pojo.Comic;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchModel extends Observable {
	
	public static final int EVENT_SEARCH_COMICS_SUCCESS = 3001;
	public static final int EVENT_SEARCH_COMICS_FAILURE = 3002;
	public static final int EVENT_SEARCH_COMICS_FAILURE_WRONG_TIME = 3003;
	public static final int EVENT_SEARCH_COMICS_NO_DATA = 3004;
	public static final int EVENT_SEARCH_COMICS_NO_MORE_DATA= 3005;
	public static final int EVENT_SEARCH_HISTORY_QUERY = 3006;
	public static final int EVENT_SEARCH_HISTORY_NO_RESULT = 3007;
	public static final int EVENT_SEARCH_HISTORY_DELETE = 3008;
	public static final int EVENT_SEARCH_HOT_WORDS_SUCCESS = 3009;
	public static final int EVENT_SEARCH_HOT_WORDS_FAILURE = 30010;
	public static final int EVENT_SEARCH_HISTORY_DELETE_SINGLE=3011;
	public static final int EVENT_SEARCH_SUGGESTION_SUCCESS=3012;
	public static final int EVENT_SEARCH_SUGGESTION_FAILURE=3013;

	private String mKeyword;
	private List<Comic> mComics = new ArrayList<>();
	private List<String> mHistoryRecords = new ArrayList<>();
	private List<String> mSuggestions=new ArrayList<>();
	private List<ApiHotWordsResponse.KeyWord> mHotWords = new ArrayList<>();
	private SearchHistoryDao mDao = new SearchHistoryDao();

	/**
	 * Address of the next page to fetch. It starts at the search endpoint and is replaced by each
	 * successful page's next link. It becomes empty after the last page, which stops further
	 * searches until resetUrl runs.
	 */
	private String mUrl = Config.getSearchUrl();
	/**
	 * Set while a search call is in flight so that search drops overlapping requests; both
	 * callbacks clear it.
	 */
	private boolean isLoading = false;
	/**
	 * Counts successful pages; resetUrl sets it back to 1.
	 */
	private int mCurrentPage = 1;

	public void setKeyWord(String keyword) {
		mKeyword = keyword;
	}

	public List<Comic> getComics() {
		return mComics;
	}

	public List<String> getHistoryRecords() {
		return mHistoryRecords;
	}

	public List<ApiHotWordsResponse.KeyWord> getHotWords() {
		return mHotWords;
	}

	public List<String> getSuggestions(){
		return mSuggestions;
	}


	/**
	 * Re-announces the in-memory history without reading the database: NO_RESULT when it is empty,
	 * otherwise QUERY.
	 */
	public void changeHistoryRecords() {
		if (mHistoryRecords.isEmpty()) {
			// Observable delivers notifyObservers only after setChanged, so every notification in
			// this class is preceded by it.
			this.setChanged();
			notifyObservers(new Event(EVENT_SEARCH_HISTORY_NO_RESULT));

		} else {
			this.setChanged();
			notifyObservers(new Event(EVENT_SEARCH_HISTORY_QUERY));
		}
	}

	/**
	 * Loads up to ten of the newest stored keywords. The memory list is replaced only when the
	 * query returns something, so an empty or failed read keeps the current list and reports
	 * NO_RESULT.
	 */
	public void queryHistoryRecords(Context context) {
		List<String> temps = mDao.query(context);
		if (!temps.isEmpty()) {
			mHistoryRecords.clear();
			mHistoryRecords.addAll(temps);
			this.setChanged();
			notifyObservers(new Event(EVENT_SEARCH_HISTORY_QUERY));
		} else {
			this.setChanged();
			notifyObservers(new Event(EVENT_SEARCH_HISTORY_NO_RESULT));
		}
	}
	/**
	 * Moves an existing keyword to the front instead of duplicating it, so [b, a] plus a gives [a,
	 * b]. This changes memory only; addHistoryRecords persists it.
	 */
	public void addHistoryRecord(String content){
		if(mHistoryRecords.contains(content)){
			mHistoryRecords.remove(content);
		}
		mHistoryRecords.add(0,content);//让最新的历史记录都加到第一位上
	}

	/**
	 * Writes the whole memory list to the database as new rows and then empties the list.
	 */
	public void addHistoryRecords(Context context) {
		mDao.insert(context, mHistoryRecords);
		mHistoryRecords.clear();
	}

	public void clearHistoryRecords(Context context) {
		mDao.deleteAll(context);
		mHistoryRecords.clear();
		this.setChanged();
		notifyObservers(new Event(EVENT_SEARCH_HISTORY_DELETE));
	}
	/**
	 * Removes the word from memory and notifies observers only when the dao reports success.
	 */
	public void deleteSingleWord(Context context,String word){

		if(mDao.deleteSingleWord(context,word)){
			mHistoryRecords.remove(word);
			this.setChanged();
			notifyObservers(new Event(EVENT_SEARCH_HISTORY_DELETE_SINGLE));
		}
	}
	/**
	 * Clears the stored rows only, unlike clearHistoryRecords; the memory list and observers are
	 * left untouched.
	 */
	public void deleteAllHistoryRecords(Context context) {
		mDao.deleteAll(context);

	}


	/**
	 * Each successful non-empty response is appended to mHotWords without clearing it first.
	 * FAILURE is sent for a non-200 code, an unsuccessful HTTP response, a null body, a network
	 * error, or an empty list when nothing is held yet.
	 */
	public void loadHotWords() {
		String hotWordsUrl = Config.getSearchHotUrl();
		Call<ApiHotWordsResponse> call = ApiRequest.getInstance().create(ApiService.class).loadHotWords(hotWordsUrl);
		call.enqueue(new Callback<ApiHotWordsResponse>() {
			@Override
			public void onResponse(Call<ApiHotWordsResponse> call, Response<ApiHotWordsResponse> response) {
				ApiHotWordsResponse resp = response.body();
				if (response.isSuccessful() && resp != null) {
					switch (resp.code) {
						case 200:
							if (resp.data.list.isEmpty() && mHotWords.isEmpty()) {
								setChanged();
								notifyObservers(new Event(EVENT_SEARCH_HOT_WORDS_FAILURE));
							} else {
								mHotWords.addAll(resp.data.list);
								setChanged();
								notifyObservers(new Event(EVENT_SEARCH_HOT_WORDS_SUCCESS, resp.data.list.size()));
							}
							break;
						default:
							setChanged();
							notifyObservers(new Event(EVENT_SEARCH_HOT_WORDS_FAILURE));
							break;
					}

				} else {
					setChanged();
					notifyObservers(new Event(EVENT_SEARCH_HOT_WORDS_FAILURE));
				}
			}

			@Override
			public void onFailure(Call<ApiHotWordsResponse> call, Throwable t) {
				setChanged();
				notifyObservers(new Event(EVENT_SEARCH_HOT_WORDS_FAILURE));
			}
		});

	}

	/**
	 * Points the next search at the base URL from page one. It does not empty mComics; clear does
	 * that.
	 */
	public void resetUrl() {
		mUrl = Config.getSearchUrl();
		mCurrentPage = 1;
	}

	public void clear() {
		mComics.clear();
	}

	/**
	 * With loadMore false, mKeyword is sent to the current mUrl. With loadMore true, mUrl is
	 * requested as is, and after a page it holds the server's next link. Calls are dropped while
	 * one is running or when mUrl is empty.
	 */
	public void search(boolean loadMore) {
		if (!isLoading && !TextUtils.isEmpty(mUrl)) {
			isLoading = true;
			Call<ApiDataResponse> call;
			if(loadMore){
				call = ApiRequest.getInstance().create(ApiService.class).searchComics(mUrl);
			}else{
				call = ApiRequest.getInstance().create(ApiService.class).searchComics(mUrl, mKeyword);
			}
			call.enqueue(new Callback<ApiDataResponse>() {
				@Override
				public void onResponse(Call<ApiDataResponse> call, Response<ApiDataResponse> response) {
					onSearchResponse(response);
					// The flag is cleared only after the handler has notified observers, so a
					// search started from inside an observer is ignored.
					isLoading = false;
				}

				@Override
				public void onFailure(Call<ApiDataResponse> call, Throwable t) {
					onSearchFailure();
					isLoading = false;
				}
			});
		}
	}

	private void onSearchResponse(Response<ApiDataResponse> response) {
		ApiDataResponse resp = response.body();
		if (response.isSuccessful() && resp != null) {
			switch (resp.code) {
				case 200:
					onSearchSuccess(resp);
					break;
				// Code 441 is reported as the separate WRONG_TIME event; any other code is a
				// general failure.
				case 441:
					onSearchFailureWrongTime();
					break;
				default:
					onSearchFailure();
					break;
			}
		} else {
			this.setChanged();
			notifyObservers(new Event(EVENT_SEARCH_COMICS_FAILURE));
		}
	}

	private void onSearchSuccess(ApiDataResponse resp) {
		// NO_DATA is reported only when this page is empty and nothing was loaded before. An empty
		// later page still takes the success path and adds nothing.
		if (resp.data.list.isEmpty() && mComics.isEmpty()) {
			this.setChanged();
			notifyObservers(new Event(EVENT_SEARCH_COMICS_NO_DATA));
		} else {
			// Load-more requests use this link. An empty or null link means this was the last
			// page, so NO_MORE_DATA follows the SUCCESS event.
			mUrl = resp.data.meta.next;
			mComics.addAll(resp.data.list);
			this.setChanged();
			// The event carries only this page's count: with 20 comics held and 10 new, it carries
			// 10 while getComics holds 30.
			notifyObservers(new Event(EVENT_SEARCH_COMICS_SUCCESS, resp.data.list.size()));

			if (mCurrentPage == 1) {
			}

			mCurrentPage++;
			if (TextUtils.isEmpty(mUrl)) {
				this.setChanged();
				notifyObservers(new Event(EVENT_SEARCH_COMICS_NO_MORE_DATA));
			}
		}
	}

	private void onSearchFailure() {
		this.setChanged();

		notifyObservers(new Event(EVENT_SEARCH_COMICS_FAILURE));
	}

	private void onSearchFailureWrongTime() {
		this.setChanged();
		notifyObservers(new Event(EVENT_SEARCH_COMICS_FAILURE_WRONG_TIME));
	}
	/**
	 * Each 200 response replaces mSuggestions. An empty response when earlier suggestions exist
	 * clears them and reports SUCCESS with 0. An empty response when none are held reports
	 * FAILURE.
	 */
	public void loadSuggestions(String keyWord){
		String mSuggestionUrl=Config.getSearchSuggestionUrl();
		Call<ApiSearchSuggestionResponse> call = ApiRequest.getInstance().create(ApiService.class).getSearchSuggestion(mSuggestionUrl, keyWord);
		call.enqueue(new Callback<ApiSearchSuggestionResponse>() {
			@Override
			public void onResponse(Call<ApiSearchSuggestionResponse> call, Response<ApiSearchSuggestionResponse> response) {
				ApiSearchSuggestionResponse resp = response.body();
				if (response.isSuccessful() && resp != null) {
					switch (resp.code) {
						case 200:
							if (resp.data.isEmpty() && mSuggestions.isEmpty()) {
								setChanged();
								notifyObservers(new Event(EVENT_SEARCH_SUGGESTION_FAILURE));
							} else {
								mSuggestions.clear();
								mSuggestions.addAll(resp.data);
								setChanged();
								notifyObservers(new Event(EVENT_SEARCH_SUGGESTION_SUCCESS, resp.data.size()));
							}
							break;
						default:
							setChanged();
							notifyObservers(new Event(EVENT_SEARCH_SUGGESTION_FAILURE));
							break;
					}
				} else {
					setChanged();
					notifyObservers(new Event(EVENT_SEARCH_SUGGESTION_FAILURE));
				}
			}
			@Override
			public void onFailure(Call<ApiSearchSuggestionResponse> call, Throwable t) {
				setChanged();
				notifyObservers(new Event(EVENT_SEARCH_SUGGESTION_FAILURE));
			}
		});
	}
}
