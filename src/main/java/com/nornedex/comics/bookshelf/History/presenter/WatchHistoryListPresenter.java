/*
 * Forwards list reads by position and selection changes to the HistoryModel given at construction,
 * keeping no state of its own.
 */
package com.nornedex.comics.bookshelf.History.presenter;

import com.nornedex.comics.bookshelf.History.HistoryModel;
import com.nornedex.comics.pojo.Comic;

public class WatchHistoryListPresenter {

    HistoryModel mModel;

    public WatchHistoryListPresenter(HistoryModel model) {
        this.mModel = model;
    }

    /**
     * pos must be below getComicSize().
     */
    public Comic getComic(int pos) {
        return mModel.getComics().get(pos);
    }

    public int getComicSize() {
        return mModel.getComics().size();
    }

    public HistoryModel getmModel() {
        return mModel;
    }

    public void addSelectItem(Comic comic) {
        mModel.addSelectItem(comic);
    }

    public void removeItem(Comic comic) {
        mModel.removeItem(comic);
    }
}
