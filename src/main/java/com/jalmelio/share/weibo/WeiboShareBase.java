/*
 * Sends a Weibo multi-message through a share handler and reports the result later: share() saves
 * the observer, and the hosting activity must forward its new intent to onNewIntent(), where the
 * SDK result becomes observer success or failure.
 */
package com.jalmelio.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.jalmelio.Config;
import com.jalmelio.account.thirdparty.weibo.WeiboAccount;
import com.jalmelio.share.observer.JalmelioShareObserver;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

class WeiboShareBase {
    private JalmelioShareObserver mShareObserver;
    private WbShareHandler mWbShareHandler;
    private WeiboMultiMessage mMessage;


    WeiboShareBase(Activity activity, WeiboMultiMessage message) {
        // Installs the Weibo SDK with the app id, redirect URL and scope on every construction,
        // before the handler is created and registered for the given activity.
        WbSdk.install(Config.getContext(), new AuthInfo(
                Config.getContext(),
                WeiboAccount.getAppid(),
                WeiboAccount.getRedirectUrl(),
                WeiboAccount.getScope()));
        mWbShareHandler = new WbShareHandler(activity);
        mWbShareHandler.registerApp();
        mMessage = message;
    }

    public void share(@Nullable JalmelioShareObserver observer) {
        // Stored rather than used right away because the outcome arrives later through
        // onNewIntent(); a second share() replaces the earlier observer.
        mShareObserver = observer;

        mWbShareHandler.shareMessage(mMessage, false);
    }

    /**
     * {@link android.app.Activity#onNewIntent(Intent)}时
     *
     * @param intent Intent
     */
    public void onNewIntent(final Intent intent) {
        // With no saved observer, the result intent is never handed to the SDK.
        if (mShareObserver != null) {
            mWbShareHandler.doResultIntent(intent, new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {//分享成功
                    mShareObserver.onSuccess();
                }

                @Override
                public void onWbShareCancel() {//分享取消
                    mShareObserver.onFailure(-1002, "用户取消授权");
                }

                @Override
                public void onWbShareFail() {//分享失败
                    // An SDK failure is reported with code -1014; cancel uses -1002, as in the QQ
                    // shares.
                    mShareObserver.onFailure(-1014, "分享失败");
                }
            });
        }
    }
}
