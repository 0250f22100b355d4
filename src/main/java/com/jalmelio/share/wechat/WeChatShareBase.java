/*
 * Holds one WeChat media message and sends it as a request to a single chat or to the timeline;
 * the two methods differ only in the scene, and the observer here only ever receives failures.
 */
package com.jalmelio.share.wechat;

import android.support.annotation.Nullable;

import com.jalmelio.Config;
import com.jalmelio.account.thirdparty.wechat.WechatAccount;
import com.jalmelio.share.observer.JalmelioShareObserver;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareBase {
    private WXMediaMessage mMessage;
    /**
     * Created per instance from the WeChat app id and the global context, so both must be
     * configured before a builder's build() runs.
     */
    private IWXAPI mWXApi = WXAPIFactory.createWXAPI(Config.getContext(), WechatAccount.getAppid(), false);

    WeChatShareBase(WXMediaMessage message) {
        mMessage = message;
    }

    public void shareToChatSession(@Nullable JalmelioShareObserver observer) {
        // A null observer skips the install check and sends anyway, so the else branch runs only
        // with a non-null observer and reports -1012.
        if (mWXApi.isWXAppInstalled() || observer == null) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is the current time in milliseconds, so two sends in the same
            // millisecond get the same value.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mMessage;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            mWXApi.sendReq(req);
        } else {
            observer.onFailure(-1012, "未安装客户端");
        }
    }

    public void shareToFriendCircle(@Nullable JalmelioShareObserver observer) {
        if (mWXApi.isWXAppInstalled() || observer == null) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mMessage;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mWXApi.sendReq(req);
        } else {
            observer.onFailure(-1012, "未安装客户端");
        }
    }
}
