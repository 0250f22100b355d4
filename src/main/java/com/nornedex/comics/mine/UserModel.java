/*
 * Keeps one shared, observable copy of the signed-in user's profile and reports every server
 * result to observers as an Event with an int code. loadInformation, updateGender, updateNickName
 * and updateAvatar each start an asynchronous Retrofit call and return at once. Their callbacks
 * check the HTTP status and the body's own code, change mUser only on success, then call
 * setChanged before notifyObservers, because java.util.Observable skips notification unless that
 * flag is set. Observers must be registered on getInstance() and tell results apart by the event
 * code.
 */
package com.nornedex.comics.mine;

import android.graphics.Bitmap;

import com.nornedex.comics.Config;
import com.nornedex.comics.Event;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiResultResponse;
import com.nornedex.comics.http.response.ApiUserDataResponse;
import com.nornedex.comics.pojo.User;
import com.nornedex.comics.utils.MXLog;

import java.io.File;
import java.io.Serializable;
import java.util.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserModel extends Observable implements Serializable {

    /**
     * Success and failure codes come in pairs per operation, so an observer can switch on the code
     * alone.
     */
    public static final int EVENT_USER_UPLOAD_SUCCESS = 5001;
    public static final int EVENT_USER_UPLOAD_FAILURE = 5002;

    public static final int EVENT_USER_LOAD_SUCCESS = 5003;
    public static final int EVENT_USER_LOAD_FAILURE = 5004;

    public static final int EVENT_USER_UPDATE_NICKNAME_SUCCESS = 5005;
    public static final int EVENT_USER_UPDATE_NICKNAME_FAILURE = 5006;

    public static final int EVENT_USER_UPDATE_GENDER_SUCCESS = 5007;
    public static final int EVENT_USER_UPDATE_GENDER_FAILURE = 5008;

    public static final int EVENT_USER_UPLOAD_FAILURE_TOO_LARGE = 5009;

    /**
     * These two values do not clash with the 5001 to 5009 codes above, so one switch can hold them
     * all.
     */
    public static final int EVENT_USER_LOGIN_SUCCESS = 50010;
    public static final int EVENT_USER_LOGOUT_SUCCESS = 50011;

    /**
     * Set before the load is queued and cleared in both callbacks, so a loadInformation call while
     * a load is in flight is dropped.
     */
    private boolean isLoading = false;
    /**
     * True only after a load whose body code was 200; any failed load sets it back to false, and
     * reLoad reads it.
     */
    private boolean mIsLoadSuccess = false;
    /**
     * One instance changed field by field and never replaced, so anyone holding the object from
     * getUser sees later updates.
     */
    public User mUser = new User();

    /**
     * The holder class is initialized on the first call only, and JVM class initialization makes
     * that single creation thread-safe.
     */
    public static UserModel getInstance() {
        return UserModelHolder.mModelSp;
    }

    /*
    *
    * 加载用户信息
    *
    * */
    public void loadInformation() {
        if (!isLoading) {
            isLoading = true;

            ApiRequest.getInstance().create(ApiService.class).loadUserInformation(Config.getLoadInformationUrl())
                    .enqueue(new Callback<ApiUserDataResponse>() {
                        @Override
                        public void onResponse(Call<ApiUserDataResponse> call, Response<ApiUserDataResponse> response) {
                            // The flag is cleared after observers are notified, so an observer
                            // that calls loadInformation while handling this event is ignored.
                            onLoadSuccess(response);
                            isLoading = false;
                        }

                        @Override
                        public void onFailure(Call<ApiUserDataResponse> call, Throwable t) {
                            onLoadonFailure();
                            isLoading = false;
                        }
                    });

        }
    }

    /**
     * Two failure levels both lead to the load-failure event: a non-2xx response or empty body,
     * and a body whose code is not 200.
     */
    private void onLoadSuccess(Response<ApiUserDataResponse> response) {
        ApiUserDataResponse resp = response.body();
        if (response.isSuccessful() && resp != null) {
            if (resp.code != 200) {
                onLoadonFailure();
            } else {
                // Copies the four fields into the existing mUser instead of swapping in resp.data,
                // so the object getUser returned stays current.
                mIsLoadSuccess = true;
                mUser.nickname = resp.data.nickname;
                mUser.gender = resp.data.gender;
                mUser.avatar = resp.data.avatar;
                mUser.userId = resp.data.userId;
                // Without setChanged, notifyObservers does nothing and no observer hears the
                // result.
                setChanged();
                notifyObservers(new Event(EVENT_USER_LOAD_SUCCESS));
            }
        } else {
            onLoadonFailure();
        }
    }

    /**
     * Only sets the changed flag; the caller must follow it with notifyObservers, or the flag
     * stays set until the next notification.
     */
    public void setStateChanged() {
        setChanged();
    }

    /**
     * Leaves mUser as it was but clears mIsLoadSuccess, so the next reLoad fetches again even
     * after an earlier success.
     */
    private void onLoadonFailure() {
        mIsLoadSuccess = false;
        setChanged();
        notifyObservers(new Event(EVENT_USER_LOAD_FAILURE));
    }

    /*
    *
    * 修改性别
    *
    * */
    public void updateGender(final int gender) {
        // Unlike loading, there is no in-flight guard, so overlapping updates each finish and
        // notify on their own; gender is final so the callback can use it.
        ApiRequest.getInstance().create(ApiService.class).updateUserGender(Config.getUpdateInformationUrl(), gender)
                .enqueue(new Callback<ApiResultResponse>() {
                    @Override
                    public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                        onUpdateGenderSuccess(response, gender);
                    }

                    @Override
                    public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                        onUpdateGenderFailure();
                    }
                });
    }

    private void onUpdateGenderSuccess(Response<ApiResultResponse> response, final int gender) {
        ApiResultResponse resp = response.body();
        if (response.isSuccessful() && resp != null) {
            if (resp.code != 200) {
                onUpdateGenderFailure();
            } else {
                // The local copy changes only after the server confirms, so a failed request
                // leaves the old gender in place.
                mUser.gender = gender;
                setChanged();
                notifyObservers(new Event(EVENT_USER_UPDATE_GENDER_SUCCESS));
            }
        } else {
            onUpdateGenderFailure();
        }
    }

    private void onUpdateGenderFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_USER_UPDATE_GENDER_FAILURE));
    }

    /*
    *
    * 修改昵称
    *
    * */
    public void updateNickName(final String nickName) {
        // Same flow as the gender update: mUser.nickname changes only when the response body has
        // code 200.
        ApiRequest.getInstance().create(ApiService.class).updateUserNickName(Config.getUpdateInformationUrl(), nickName)
                .enqueue(new Callback<ApiResultResponse>() {
                    @Override
                    public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                        onUpdateNickNameSuccess(response, nickName);
                    }

                    @Override
                    public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                        onUpdateNickNameFailure();
                    }
                });
    }

    private void onUpdateNickNameFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_USER_UPDATE_NICKNAME_FAILURE));
    }

    private void onUpdateNickNameSuccess(Response<ApiResultResponse> response, String nickName) {
        ApiResultResponse resp = response.body();
        if (response.isSuccessful() && resp != null) {
            if (resp.code != 200) {
                onUpdateNickNameFailure();
            } else {
                mUser.nickname = nickName;
                setChanged();
                notifyObservers(new Event(EVENT_USER_UPDATE_NICKNAME_SUCCESS));
            }
        } else {
            onUpdateNickNameFailure();
        }
    }

    /*
    * 更新头像
    * */
    public void updateAvatar(String fileName, final Bitmap bitmap) {
        // Only the file at fileName is sent; the bitmap goes no further than the success event, so
        // observers can show it without decoding the file again.
        File file = new File(fileName);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);

        ApiRequest.getInstance().create(ApiService.class).uploadAvatar(Config.getUpLoadAvatarUrl(), requestFile)
                .enqueue(new Callback<ApiResultResponse>() {
                    @Override
                    public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                        onUpdateAvatarSuccess(response, bitmap);
                        MXLog.d("hl_comics", "updateAvatar onFailure()");
                    }

                    @Override
                    public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                        MXLog.d("hl_comics", "updateAvatar onFailure() Throwable " + t.toString());
                        onUpdateAvatarFailure();
                    }
                });
    }

    /**
     * Code 200 sends the success event carrying the bitmap, 403 sends the too-large event, and any
     * other code or a bad response sends the plain failure; mUser.avatar is not changed here.
     */
    private void onUpdateAvatarSuccess(Response<ApiResultResponse> response, Bitmap bitmap) {
        ApiResultResponse resp = response.body();
        MXLog.d("hl_comics", "onUpdateAvatarSuccess resp = " + resp);
        if (response.isSuccessful() && resp != null) {
            MXLog.d("hl_comics", "onUpdateAvatarSuccess resp.code = " + resp.code);
            // For example, a body with code 403 sends EVENT_USER_UPLOAD_FAILURE_TOO_LARGE with no
            // bitmap, while code 500 falls to onUpdateAvatarFailure.
            if (resp.code == 200 || resp.code == 403) {
                if (resp.code == 403) {
                    setChanged();
                    notifyObservers(new Event(EVENT_USER_UPLOAD_FAILURE_TOO_LARGE));
                } else {
                    setChanged();
                    notifyObservers(new Event(EVENT_USER_UPLOAD_SUCCESS, bitmap));
                }
            } else {
                onUpdateAvatarFailure();
            }
        } else {
            onUpdateAvatarFailure();
        }
    }

    private void onUpdateAvatarFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_USER_UPLOAD_FAILURE));
    }

    public User getUser() {
        return mUser;
    }


    /**
     * Resets the fields to empty strings, gender 0 and userId 1000 without notifying anyone or
     * touching mIsLoadSuccess.
     */
    public void clearUser() {
        mUser.nickname = "";
        mUser.avatar = "";
        mUser.gender = 0;
        mUser.userId = 1000;
    }

    public boolean isLoadSuccess() {
        return mIsLoadSuccess;
    }

    /**
     * Login and logout events carry no data and leave mUser unchanged; setStateChanged is what
     * lets them reach observers.
     */
    public void notifyLoginSuccess() {
        setStateChanged();
        notifyObservers(new Event(EVENT_USER_LOGIN_SUCCESS));
    }

    public void notifyLogout() {
        setStateChanged();
        notifyObservers(new Event(EVENT_USER_LOGOUT_SUCCESS));
    }

    /**
     * Fetches again when the last load failed, none has run yet, or the nickname is empty;
     * loadInformation still drops it if a load is in flight.
     */
    public void reLoad() {
        if (!isLoadSuccess() || mUser.isNickNameEmpty()) {
            loadInformation();
        }
    }

    private static class UserModelHolder {
        private static final UserModel mModelSp = new UserModel();
    }
}
