/*
 * Gives each Robolectric test a fresh replacement server, a library initialised against its
 * address with test app ids for three third-party accounts, and a logged-out account. Library
 * calls report through observers; Result and DataResult record the outcome, and their await
 * methods block until a code arrives. fromWeChat imitates a WeChat reply reaching WXEntryActivity,
 * and HostActivity hands activity results to whichever third-party account the test sets.
 */
package com.jalmelio.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.jalmelio.account.jalmelio.JalmelioAccount;
import com.jalmelio.account.observer.JalmelioAccountDataObserver;
import com.jalmelio.account.observer.JalmelioAccountObserver;
import com.jalmelio.account.thirdparty.ThirdPartyAccount;
import com.jalmelio.account.thirdparty.qq.QQAccount;
import com.jalmelio.account.thirdparty.wechat.WechatAccount;
import com.jalmelio.account.thirdparty.weibo.WeiboAccount;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.wxapi.WXEntryActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server for each test and points the account library at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PassportTestBase {

    protected StubServer server;
    protected JalmelioAccount account;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        // Set before JalmelioAccount.init so the library is initialised with the server's address
        // already in place.
        System.setProperty(StubServer.SETTING, server.url());
        app = RuntimeEnvironment.getApplication();
        JalmelioAccount.init(app, true);
        QQAccount.setAppid("qq-app");
        WechatAccount.setAppid("wx-app");
        WeiboAccount.setAppid("wb-app");
        account = AccountFactory.getJalmelioAccount();
        // Logs out so no login from an earlier test carries over.
        account.logout();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the address so a later test does not pick up the stopped server's address.
        System.clearProperty(StubServer.SETTING);
    }

    protected static void await(BooleanSupplier done) {
        AppTestBase.await(done);
    }

    /** Runs a library call with a fresh observer and waits for its outcome. */
    protected static Result call(Consumer<Result> call) {
        Result result = new Result();
        // The call must hand the observer to the library; await then waits until onSuccess or
        // onFailure has set code.
        call.accept(result);
        return result.await();
    }

    /** Registers a phone user through the library with the SMS code the server sent; leaves it logged in. */
    protected void register(String phone, String password) {
        call(r -> account.sendVerifyCode(phone, JalmelioAccount.VerifyCodeScene.REGISTER, r)).assertOk();
        call(r -> account.register(phone, password, server.passport.smsCode(phone, "register"), r)).assertOk();
    }

    /** Sends a response into the app the way WeChat does: through the SDK's channel, from package com.tencent.mm. */
    protected WXEntryActivity fromWeChat(BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx-app";
        args.bundle = new Bundle();
        // The response is written into the bundle the SDK carries to the target activity.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Reports the WeChat package name so the send looks as if it came from that app.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChat, args);
        // Builds the activity from the intent the send started, so the test gets back the created
        // WXEntryActivity.
        return org.robolectric.Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
    }

    public static class Result extends JalmelioAccountObserver {
        public Integer code;
        public String message;

        @Override
        protected void onSuccess() {
            // 200 marks success, so assertOk and the tests read one field for both outcomes.
            code = 200;
        }

        @Override
        protected void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public Result await() {
            PassportTestBase.await(() -> code != null);
            return this;
        }

        public void assertOk() {
            // The failure message becomes the assertion text, so a failed call shows the reported
            // reason.
            assertEquals(message, Integer.valueOf(200), code);
        }
    }

    public static class DataResult<T> extends JalmelioAccountDataObserver<T> {
        public T data;
        public Integer code;

        @Override
        protected void onSuccess(T data) {
            this.data = data;
            code = 200;
        }

        @Override
        protected void onFailure(int code, String message) {
            // Only the code is kept; await treats anything but 200 as a test failure.
            this.code = code;
        }

        public T await() {
            PassportTestBase.await(() -> code != null);
            assertEquals(Integer.valueOf(200), code);
            return data;
        }
    }

    /** A host screen that forwards its activity results to a third-party account, as the app's AccountActivity does. */
    public static class HostActivity extends Activity {
        /**
         * Static, so it must be set before a result arrives and stays set across tests until
         * replaced.
         */
        public static ThirdPartyAccount forwardTo;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            forwardTo.onActivityResult(requestCode, resultCode, data);
        }
    }
}
