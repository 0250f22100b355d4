/*
 * Reloads the sign-in web page each time UserModel reports a user-load result. The presenter is a
 * java.util.Observer of the UserModel singleton: addObserver starts updates and deleteObserver
 * stops them. Each update shows the loading view and loads AccountConfig.getUrl() in the attached
 * view.
 */
package com.nornedex.comics.mine.account.presenter;

import android.content.Context;
import android.view.View;

import com.nornedex.comics.Event;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.account.AccountConfig;
import com.nornedex.comics.mine.account.delegate.ILanRenSignView;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.Observable;
import java.util.Observer;

public class LanRenSignPresenter extends BasePresenter<ILanRenSignView> implements Observer {

    private Context mContext;
    public LanRenSignPresenter(){}
    public LanRenSignPresenter(Context context){
        mContext = context;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The cast requires every notification from UserModel to carry an Event; other argument
        // types would fail here.
        Event ev = (Event) arg;
        switch (ev.code){
            // EVENT_USER_LOAD_SUCCESS also reports the H5 load success before reloading.
            // EVENT_USER_LOAD_FAILURE only reloads AccountConfig.getUrl().
            case UserModel.EVENT_USER_LOAD_SUCCESS:
                mvpView.h5LoadSuccess();
                // The loading view is made visible before the URL load starts, so it covers the
                // page while it reloads.
                mvpView.setLoadingViewStatus(View.VISIBLE);
                mvpView.webViewLoadUrl(AccountConfig.getUrl());
                break;
            case UserModel.EVENT_USER_LOAD_FAILURE:
                mvpView.setLoadingViewStatus(View.VISIBLE);
                mvpView.webViewLoadUrl(AccountConfig.getUrl());
                break;
            default:
                break;
        }
    }

    /**
     * Must be paired with deleteObserver, because the UserModel singleton otherwise keeps a
     * reference to this presenter and goes on calling update.
     */
    public void addObserver(){
        UserModel.getInstance().addObserver(this);
    }

    public void deleteObserver(){
        UserModel.getInstance().deleteObserver(this);
    }
}
