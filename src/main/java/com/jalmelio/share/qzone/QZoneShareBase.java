/*
 * Sends the stored Bundle through Tencent.shareToQzone the same way the QQ base does; the SDK's
 * complete, error and cancel callbacks become observer success or failure, and each is skipped
 * when no observer is given.
 */
package com.jalmelio.share.qzone;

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

public class QZoneShareBase {
    private static final String TAG = QZoneShareBase.class.getName();

    private Tencent mTencent;
    private Bundle mBundle;

    QZoneShareBase(Bundle bundle) {
        mBundle = bundle;
        // Each instance creates its own Tencent client from the QQ app id, so the QQ account
        // settings and the application context must be ready before construction.
        mTencent = Tencent.createInstance(QQAccount.getAppid(), Config.getContext());
    }

    public void share(Activity activity, @Nullable final JalmelioShareObserver observer) {
        mTencent.shareToQzone(activity, mBundle, new IUiListener() {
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
                    // Cancel is folded into onFailure with code -1002 and the same message the QQ
                    // share uses.
                    observer.onFailure(-1002, "用户取消授权");
                }
            }
        });
    }
}
