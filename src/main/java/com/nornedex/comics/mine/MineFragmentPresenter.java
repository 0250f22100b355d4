/*
 * Keeps the Mine header in step with the shared UserModel by observing it as a java.util.Observer.
 * initialData registers and triggers a load, update maps each UserModel event code to a header or
 * avatar refresh, and releaseResource unregisters. mIsUpdateAvatar links the avatar-bitmap event
 * to later load events.
 */
package com.nornedex.comics.mine;

import android.graphics.Bitmap;

import com.nornedex.comics.Event;
import com.nornedex.comics.ui.base.BasePresenter;
import com.jalmelio.account.AccountFactory;

import java.util.Observable;
import java.util.Observer;

public class MineFragmentPresenter extends BasePresenter<IMineFragmentDelegateView> implements Observer {


    /**
     * Set to false when a non-null avatar bitmap arrives. While false, EVENT_USER_LOAD_SUCCESS and
     * EVENT_USER_LOAD_FAILURE leave the header alone so that bitmap stays. A null bitmap or
     * EVENT_USER_LOGIN_SUCCESS sets it back to true.
     */
    private boolean mIsUpdateAvatar= true;

    @Override
    public void update(Observable o, Object arg) {
        // arg is cast to Event without a check, so each notification from UserModel must carry
        // one; unknown codes are ignored.
        Event event = (Event) arg;
        switch (event.code){
            case UserModel.EVENT_USER_LOAD_SUCCESS://加载本地数据
            case UserModel.EVENT_USER_LOAD_FAILURE://从网络中获取数据
                if(mIsUpdateAvatar) {
                    mvpView.updateHeaderView(UserModel.getInstance().getUser());
                }
                break;
            case UserModel.EVENT_USER_UPDATE_NICKNAME_SUCCESS://更新用户信息 （本地）
            case UserModel.EVENT_USER_UPDATE_GENDER_SUCCESS://注册成功
                mvpView.updateHeaderView(UserModel.getInstance().getUser());
                break;

            // Logout clears the stored user before the header is redrawn.
            case UserModel.EVENT_USER_LOGOUT_SUCCESS://登出清空
                UserModel.getInstance().clearUser();
                mvpView.updateHeaderView(UserModel.getInstance().getUser());
                break;

            case UserModel.EVENT_USER_UPLOAD_SUCCESS://获取头像Bitmap成功
                Bitmap bitmap = (Bitmap)event.data;
                if(bitmap != null) {
                    mIsUpdateAvatar=false;
                    mvpView.updateUserAvatar(bitmap);
                } else {
                    // A null bitmap falls back to reloading user data, and the resulting load
                    // event can then redraw the header.
                    mIsUpdateAvatar=true;
                    UserModel.getInstance().loadInformation();
                }
                break;

            case UserModel.EVENT_USER_LOGIN_SUCCESS://用户更换头像

                mIsUpdateAvatar=true;
                UserModel.getInstance().loadInformation();
                break;

            default:
                break;
        }
    }

    public void initialData(){
        //注册监听用户数据变化
        UserModel.getInstance().addObserver(this);
        UserModel.getInstance().loadInformation();
    }

    /**
     * The user is cleared only when logged out, so a logged-in user's data outlives this fragment.
     */
    public void releaseResource(){
        if (!isUserLogined()) {
            UserModel.getInstance().clearUser();
        }
        UserModel.getInstance().deleteObserver(this);
    }

    /**
     * Reads the live account state on each call; nothing is cached here.
     */
    public boolean isUserLogined(){
        return AccountFactory.getJalmelioAccount().isLogged();
    }
}
