/*
 * Tests binding, unbinding and signing in with outside sign-in apps through the account library,
 * checked against the test base's stub passport server. For QQ and Weibo, signIn points
 * HostActivity at the account object, starts bind or login from a fresh host, and feeds the
 * started activity's result back as RESULT_OK with a prepared answer intent, then waits for the
 * callback. WeChat instead needs its package present in the shadow package manager, and its reply
 * arrives through fromWeChat as a SendAuth response. After each bind or unbind, info() fetches the
 * account info again to read the bind flag.
 */
package com.jalmelio.account.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.PassportTestBase;
import com.jalmelio.account.pojo.AccountInfoPojo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartyAccountTest extends PassportTestBase {

    /** Starts the sign-in from a host screen and hands back the answer the sign-in app gives. */
    private Result signIn(ThirdPartyAccountType type, boolean bind, Intent answer) {
        ThirdPartyAccount thirdParty = AccountFactory.getThirdPartyAccount(type);
        // The field is static, so it is shared by every HostActivity, and each signIn call
        // overwrites it before its host is built.
        HostActivity.forwardTo = thirdParty;
        HostActivity host = Robolectric.buildActivity(HostActivity.class).create().get();
        Result result = new Result();
        if (bind) thirdParty.bind(host, result); else thirdParty.login(host, result);
        // This is the activity that bind or login started for a result; if neither started one,
        // this is null and the next line throws.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        // Replays the sign-in app's reply with RESULT_OK and the given answer, matched to the
        // launch recorded just above.
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        return result.await();
    }

    private static Intent qqAnswer(String accessToken) {
        // The QQ reply is a JSON string in the key_response extra, with ret 0 and a fixed openid;
        // only the access token varies between tests.
        return new Intent().putExtra("key_response", "{\"ret\":0,\"openid\":\"OPENID1\",\"access_token\":\"" + accessToken + "\"}");
    }

    /**
     * Each call fetches the account info afresh and blocks until the callback delivers it, so
     * checks made after a bind or unbind see the new state.
     */
    private AccountInfoPojo info() {
        DataResult<AccountInfoPojo> info = new DataResult<>();
        account.getAccountInfo(info);
        return info.await();
    }

    @Test
    public void qqBindAndUnbind() {
        register("13812345678", "password1");
        signIn(ThirdPartyAccountType.QQ, true, qqAnswer("QQTOKEN2")).assertOk();
        assertTrue(info().bind.get("qq"));

        call(r -> AccountFactory.getThirdPartyAccount(ThirdPartyAccountType.QQ).unbind(r)).assertOk();
        assertFalse(info().bind.get("qq"));
    }

    @Test
    public void weiboLogin() {
        signIn(ThirdPartyAccountType.WEIBO, false, new Intent().putExtra("access_token", "WBTOKEN1")).assertOk();
        // Follows the session: the account's token maps to a user in the stub server's tokens
        // table, and that user's weibo field must hold the token from the Weibo answer.
        assertEquals("WBTOKEN1", server.passport.users.get(server.tokens.get(account.getToken())).get("weibo").getAsString());
    }

    private static SendAuth.Resp authResp(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        // errCode 0 with this fixed state makes the reply a success; only the code changes between
        // tests.
        resp.state = "account_wx_login";
        return resp;
    }

    @Test
    public void wechatBindAndUnbind() {
        register("13812345678", "password1");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package with this name is installed before bind is called, so the library finds the
        // app present.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ThirdPartyAccount wechat = AccountFactory.getThirdPartyAccount(ThirdPartyAccountType.WECHAT);
        // This Result is never awaited; the outcome is checked through info() after the reply
        // arrives.
        wechat.bind(Robolectric.buildActivity(Activity.class).create().get(), new Result());

        // Polls isFinishing on what fromWeChat returns, taking that as the sign that the reply has
        // been handled.
        await(fromWeChat(authResp("WXCODE2"))::isFinishing);
        assertTrue(info().bind.get("wechat"));

        call(r -> wechat.unbind(r)).assertOk();
        assertFalse(info().bind.get("wechat"));
    }
}
