/*
 * Callbacks a presenter uses to drive a search screen: switching among result, history and
 * hot-word panels, refreshing lists, showing empty, end-of-data or offline states, and toggling
 * suggestions.
 */
package com.nornedex.comics.discover.search;

import com.nornedex.comics.ui.base.IMvpView;

public interface ISearchView extends IMvpView {
	void showContentView();
	void showHistoryView();
	void showHotWordsView();
	void hideHistoryRecordsView();
	void hideHotWordsView();
	
	void setHotwordFlowLayout();
	void setClearEnable(boolean enable);

	void updateSearchResultList();
	void updateHistoryList();
	void updateSearchResultList(int itemCount);
	
	void setBackText();
	
	void showNoMoreDataView();
	void showNoResultView();
	void showNoNetView();
	void showSuggestions();
	void hideSuggestions();
}
