/*
 * Holds one Tencent client and one Bundle per share object; a subclass's builder fills the Bundle
 * and passes it to the constructor, and share() later submits that same Bundle unchanged.
 */
package com.jalmelio.share.qq;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalmelio.Config;
import com.jalmelio.Logger;
import com.jalmelio.account.thirdparty.qq.QQAccount;
import com.jalmelio.share.observer.JalmelioShareObserver;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Sends a prebuilt Bundle through Tencent.shareToQQ and maps the three SDK outcomes onto
 * JalmelioShareObserver.
 */
class QQShareBase {
    private static final String TAG = QQShareBase.class.getName();

    private Tencent mTencent;
    private Bundle mBundle;

    QQShareBase(Bundle bundle) {
        mBundle = bundle;
        // Each share object creates its own Tencent client from the QQ app id and the global
        // context, so Config's context and QQAccount's app id must be ready before any builder's
        // build() runs.
        mTencent = Tencent.createInstance(QQAccount.getAppid(), Config.getContext());
    }

    public void share(Activity activity, @Nullable final JalmelioShareObserver observer) {
        mTencent.shareToQQ(activity, mBundle, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Logger.d(TAG, "onComplete()");
                if (observer != null) {
                    observer.onSuccess();
                }
            }

            @Override
            public void onError(UiError error) {
                Logger.d(TAG, "onError()");
                if (observer != null) {
                    observer.onFailure(error.errorCode, error.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "onCancel()");
                if (observer != null) {
                    // Cancellation is reported as a failure with code -1002 rather than a separate
                    // callback, because the observer interface has only success and failure.
                    observer.onFailure(-1002, "用户取消授权");
                }
            }
        });
    }
}
