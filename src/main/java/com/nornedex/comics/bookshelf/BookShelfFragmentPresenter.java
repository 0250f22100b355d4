/*
 * Presenter for the bookshelf screen that listens to the subscription and history model
 * singletons. It turns their edit-state events into two view changes: the tab bar is hidden and
 * paging is locked while either list is being edited, and both are restored when editing ends or a
 * cancel or delete succeeds. addObserver and deleteObserver must be called in pairs around the
 * view's lifetime.
 */
package com.nornedex.comics.bookshelf;

import android.view.View;

import com.nornedex.comics.Event;
import com.nornedex.comics.bookshelf.History.HistoryModel;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.Observable;
import java.util.Observer;

public class BookShelfFragmentPresenter extends BasePresenter<IBookShelfFragmentDelegateView> implements Observer {
    /**
     * arg is cast to Event without a check. Codes not listed below, such as load results, fall
     * through with no effect. mvpView must be attached when this runs.
     */
    @Override
    public void update(Observable o, Object arg) {
        Event event = (Event) arg;
        switch (event.code) {
            case SubscribedModel.EVENT_SUBSCRIBE_STATE_EDIT:
            case HistoryModel.EVENT_WATCH_HISTORY_STATE_EDITOR:
                mvpView.setTabLayoutVisibleStatus(View.GONE);
                mvpView.setViewPagerScrollStatus(false);
                break;
            case SubscribedModel.EVENT_SUBSCRIBE_CANCEL_SUCCESS:
            case HistoryModel.EVENT_WATCH_HISTORY_STATE_EDIT_COMPLETE:
            case SubscribedModel.EVENT_SUBSCRIBE_STATE_EDIT_COMPLETE:
            case HistoryModel.EVENT_WATCH_HISTORY_DELETE_SUCCESS:
                mvpView.setTabLayoutVisibleStatus(View.VISIBLE);
                mvpView.setViewPagerScrollStatus(true);
                break;
        }
    }
    /**
     * Registers this presenter with both singletons. Events sent from then on reach update until
     * deleteObserver is called.
     */
    public void addObserver() {
        SubscribedModel.getInstance().addObserver(this);
        HistoryModel.getInstance().addObserver(this);
    }

    public void deleteObserver() {
        SubscribedModel.getInstance().deleteObserver(this);
        HistoryModel.getInstance().deleteObserver(this);
    }
}
