/*
 * Connects the home screen to the user, subscription and history models. The context constructor
 * registers it as an observer of all three, and update turns their events into view calls and two
 * edit-mode flags. HomeActivity reads the flags to decide whether a back press should end
 * subscription or history editing, which the presenter does by setting an edit-complete state on
 * the model. Login and logout reload the bookshelf data, and deleteObservers tears the models down
 * when the screen is destroyed.
 */
package com.nornedex.comics.home;

import android.content.Context;
import android.view.View;

import com.nornedex.comics.Event;
import com.nornedex.comics.bookshelf.History.HistoryModel;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.ui.base.BasePresenter;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.jalmelio.JalmelioAccount;

import java.util.Observable;
import java.util.Observer;

public class HomePresenter extends BasePresenter<IHomeView> implements Observer {

    /**
     * Set only together with mIsHistoryEditor through the event fall-through, which is why
     * HomeActivity checks isSubEditor first.
     */
    private boolean mIsSubEditor = false;
    private boolean mIsHistoryEditor = false;
    private Context mContext;

    /**
     * Registers no observers; only the context constructor does.
     */
    public HomePresenter() {
    }

    public HomePresenter(Context context) {
        mContext = context;
        addObservers();
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be an Event: anything else fails the cast, and null fails at event.code.
        Event event = (Event) data;
        switch (event.code) {
            // Subscribing while logged out sends the user to the account screen.
            case SubscribedModel.EVENT_ACTION_SUBSCRIBE_FAILURE_UNLOGIN:
                mvpView.startAccoutActivity();
                break;
            // These two codes fall through: ending subscription editing clears both flags and
            // shows the bar, while the two history codes below clear only the history flag.
            case SubscribedModel.EVENT_SUBSCRIBE_CANCEL_SUCCESS:
            case SubscribedModel.EVENT_SUBSCRIBE_STATE_EDIT_COMPLETE:
                mIsSubEditor = false;
            case HistoryModel.EVENT_WATCH_HISTORY_DELETE_SUCCESS:
            case HistoryModel.EVENT_WATCH_HISTORY_STATE_EDIT_COMPLETE:
                mIsHistoryEditor = false;
                mvpView.setBottomBarStatus(View.VISIBLE);
                break;
            case SubscribedModel.EVENT_SUBSCRIBE_STATE_EDIT:
                // Falls through on purpose: subscription editing sets both edit flags and
                // hides the bar, while history editing sets only the history flag.
                mIsSubEditor = true;
            case HistoryModel.EVENT_WATCH_HISTORY_STATE_EDITOR:
                mIsHistoryEditor = true;
                mvpView.setBottomBarStatus(View.GONE);
                break;
            // Either change of account reloads subscriptions and history from scratch.
            case UserModel.EVENT_USER_LOGIN_SUCCESS:
            case UserModel.EVENT_USER_LOGOUT_SUCCESS:
                loadBookShelfDatas();
                break;
            default:
                break;
        }
    }

    private void addObservers() {
        UserModel.getInstance().addObserver(this);
        SubscribedModel.getInstance().addObserver(this);
        HistoryModel.getInstance().addObserver(this);
    }

    /**
     * resetUrl is called before clear and load(true) on the subscription model; history is then
     * cleared and reloaded the same way.
     */
    private void loadBookShelfDatas() {
        SubscribedModel.getInstance().resetUrl();
        SubscribedModel.getInstance().clear();
        SubscribedModel.getInstance().load(true);
        HistoryModel.getInstance().clear();
        HistoryModel.getInstance().loadHistoryComics(true);
    }

    /**
     * Observable.deleteObservers drops every observer on these singletons, not only this
     * presenter; the current user is cleared as well.
     */
    public void deleteObservers() {
        SubscribedModel.getInstance().clear();
        SubscribedModel.getInstance().deleteObservers();
        HistoryModel.getInstance().clear();
        HistoryModel.getInstance().deleteObservers();
        UserModel.getInstance().clearUser();
        UserModel.getInstance().deleteObservers();
    }

    /**
     * Called from HomeActivity.onResume; acts only for a logged-in account whose subscription
     * model reports pending work.
     */
    public void doContinueSubscribe() {
        JalmelioAccount mJalmelioAccount = AccountFactory.getJalmelioAccount();
        if (mJalmelioAccount.isLogged() && SubscribedModel.getInstance().needContinueSubscribe()) {
            SubscribedModel.getInstance().continueSubscribe();
        }
    }

    public boolean isSubEditor() {
        return mIsSubEditor;
    }

    public boolean isHistoryEditor() {
        return mIsHistoryEditor;
    }

    public void setEditSubEditorComplete() {
        // update() also handles this code as leaving edit mode.
        SubscribedModel.getInstance().setSelectedState(SubscribedModel.EVENT_SUBSCRIBE_STATE_EDIT_COMPLETE);
    }

    /**
     * HomeActivity shows the bottom bar itself right after this call.
     */
    public void setHistoryEditorComplete() {
        HistoryModel.getInstance().setWatvhHistoryState(HistoryModel.EVENT_WATCH_HISTORY_STATE_EDIT_COMPLETE);
    }
}
