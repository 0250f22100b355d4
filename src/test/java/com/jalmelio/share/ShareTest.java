/*
 * Checks the WeChat and QQ web-page share builders on top of PassportTestBase, whose app field
 * gives the Robolectric application. For WeChat, the test first shares with no WeChat package
 * known and expects a failure code. It then registers a fake package, expects the share to start
 * an activity in that package, and hands a success response back through the base class's
 * fromWeChat. For QQ, the share reports success at once and starts an intent addressed to the QQ
 * package that carries the target URL.
 */
package com.jalmelio.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.jalmelio.account.PassportTestBase;
import com.jalmelio.share.observer.JalmelioShareObserver;
import com.jalmelio.share.qq.QQWebPageShare;
import com.jalmelio.share.wechat.WeChatWebPageShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends PassportTestBase {

    /**
     * Turns either callback into one string, "ok" or the error code as text, so a single equality
     * check covers both outcomes.
     */
    private static class Outcome implements JalmelioShareObserver {
        String result;

        @Override
        public void onSuccess() {
            result = "ok";
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            result = String.valueOf(errorCode);
        }
    }

    @Test
    public void wechatWebPageShare() {
        WeChatWebPageShare share = new WeChatWebPageShare.Builder("标题", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "https://comics.example/1")
                .setDescription("简介").build();
        Outcome notInstalled = new Outcome();
        share.shareToChatSession(notInstalled);
        // With no package named com.tencent.mm known to the package manager, the share fails with
        // code -1012.
        assertEquals("-1012", notInstalled.result);

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a PackageInfo under WeChat's package name is enough for the next share to
        // start an activity in that package.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        new WeChatWebPageShare.Builder("标题", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "https://comics.example/1")
                .build().shareToFriendCircle(new Outcome());
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // A response with errCode 0 is delivered to the entry activity built by fromWeChat.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        assertTrue(fromWeChat(resp).isFinishing()); // the app's WXEntryActivity closes on the answer
    }

    @Test
    public void qqWebPageShare() {
        // A created Activity serves as the share host. The QQ intent is started from it, so it is
        // read back from this activity's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        Outcome outcome = new Outcome();
        new QQWebPageShare.Builder("标题", "https://comics.example/1.png", "https://comics.example/1")
                .setDescription("简介").build().share(host, outcome);
        assertEquals("ok", outcome.result);
        Intent toQQ = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertEquals("https://comics.example/1", toQQ.getStringExtra("targetUrl"));
    }
}
