/*
 * Checks whether a logged-in user's token is still accepted by the server. tokenAuth sends an
 * asynchronous Retrofit request, and the response is handled in onAuthResponse. When a successful
 * HTTP response carries a body code other than 200, the account is logged out and a dialog offers
 * to open AccountActivity. Nothing happens when nobody is logged in, on network failure, on a
 * non-2xx HTTP status or on an empty body.
 */
package com.nornedex.comics.home;

import android.app.Activity;
import android.content.Intent;

import com.nornedex.comics.Config;
import com.nornedex.comics.R;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiTokenAuthenticResponse;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.widget.dialog.ComicsUpdateDialog;
import com.jalmelio.account.AccountFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Token认证
 * <p>
 * 检查当前登录用户的token是否已失效，失效时退出登录并提示重新登录。
 */
public class TokenAuthModel {

    /**
     * Assigned only when a request is sent, and held until the callback so tokenExpire can build
     * its dialog.
     */
    private Activity mContext;

    /**
     * 认证Token
     */
    public void tokenAuth(Activity context) {
        if (AccountFactory.getJalmelioAccount().isLogged()) {
            mContext = context;
            // On Android, Retrofit delivers these callbacks on the main thread, so the dialog can
            // be shown directly from them.
            ApiRequest.getInstance().create(ApiService.class).
                    tokenAuthentic(Config.getTokenCheckUrl()).enqueue(new Callback<ApiTokenAuthenticResponse>() {
                @Override
                public void onResponse(Call<ApiTokenAuthenticResponse> call, Response<ApiTokenAuthenticResponse> response) {
                    onAuthResponse(response);
                }

                @Override
                public void onFailure(Call<ApiTokenAuthenticResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 处理认证结果
     */
    private void onAuthResponse(Response<ApiTokenAuthenticResponse> response) {
        ApiTokenAuthenticResponse resp = response.body();

        // Example: HTTP 200 with body code 401 expires the token; body code 200 does nothing; HTTP
        // 500 or a null body does nothing.
        if (response.isSuccessful() && resp != null && resp.code != 200) {
            tokenExpire();
        }
    }

    /**
     * token过期
     * 退出登录，并弹框提示用户重新登录
     */
    private void tokenExpire() {
        if (null != mContext) {
            // Logout happens before the dialog, so the user is logged out even if the dialog is
            // dismissed.
            AccountFactory.getJalmelioAccount().logout();
            new ComicsUpdateDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.token_expire_relogin)).setContent(mContext.getResources().getString(R.string.token_expire_tips)).setButtonText(mContext.getResources().getString(R.string.token_expire_confirm))
                    .setOnClickListener(new ComicsUpdateDialog.OnDialogClickListener() {
                        @Override
                        public void onSure() {
                            // Only the confirm button acts, opening the account screen with a
                            // slide-in from the right; cancel just closes the dialog.
                            mContext.startActivity(new Intent(mContext, AccountActivity.class));
                            mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).build().show();
        }
    }
}
