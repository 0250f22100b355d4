/*
 * Drives the account screens end to end against the test server's passport: the account entry,
 * phone login, registration with its SMS countdown, password reset, and QQ and WeChat sign-in.
 * Each test builds an activity with Robolectric, fills fields through type, clicks buttons and
 * checks toasts. Checks made on the phone alone are asserted at once, while server replies are
 * waited for with await or awaitToast. The account state lives in AccountFactory's account object,
 * which persists across screens, so tests log out first or check logged() after the flow ends.
 * Results are also read from the fake passport's records.
 */
package com.nornedex.comics.mine.account;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmelio.account.AccountFactory;
import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.R;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.mine.account.ui.ForgetPasswordActivity;
import com.nornedex.comics.mine.account.ui.LoginActivity;
import com.nornedex.comics.mine.account.ui.RegistActivity;
import com.nornedex.comics.mine.account.view.MxEditTextAccount;
import com.nornedex.comics.mine.account.view.MxEditTextPassword;
import com.nornedex.comics.mine.setting.ui.MineSettingProtocolActivity;
import com.nornedex.comics.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account entry, phone login, register, forgot password, QQ and WeChat login. */
public class AccountTest extends AppTestBase {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Screens of earlier tests are never destroyed here; their observers must not hear this test.
        UserModel.getInstance().deleteObservers();
    }

    /**
     * Looks the field up by id and picks the setText that fits its type. The two custom widgets
     * are handled first, and every other view is cast to EditText, so an id that names some other
     * view type throws ClassCastException, and an id not found on the screen fails with
     * NullPointerException.
     */
    private static void type(Activity screen, int field, String text) {
        Object view = screen.findViewById(field);
        if (view instanceof MxEditTextAccount) ((MxEditTextAccount) view).setText(text);
        else if (view instanceof MxEditTextPassword) ((MxEditTextPassword) view).setText(text);
        else ((EditText) view).setText(text);
    }

    private static void awaitToast(String text) {
        // Polls until the latest toast matches. Before any toast is shown the latest text is null,
        // and text.equals(null) stays false, so the wait keeps going.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean logged() {
        return AccountFactory.getJalmelioAccount().isLogged();
    }

    @Test
    public void phoneLoginFromTheAccountEntryWithTheProductsGrid() {
        // login leaves an account for this phone on the passport; logging out afterwards lets the
        // flow sign in from a logged-out state.
        login("13822220001");
        AccountFactory.getJalmelioAccount().logout();
        AccountActivity entry = Robolectric.buildActivity(AccountActivity.class).setup().get();
        entry.findViewById(R.id.mx_account_home_btn_login).performClick();
        // The entry opens login for a result, so the request code and the started intent are read
        // from its shadow and that intent launches LoginActivity.
        ShadowActivity.IntentForResult next = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(0, next.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();
        // The passport's other products, this app left out.
        await(() -> screenText(login).endsWith("以下产品可使用同一账号登录 | 小说 | 音乐"));

        // Validation runs in order on the phone: an empty phone is rejected before the password is
        // looked at, and both toasts appear without a server call, so they are asserted directly.
        login.findViewById(R.id.mx_account_login_btn_login).performClick();
        assertEquals("请输入手机号~", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mx_account_login_mxet_phone, "13822220001");
        login.findViewById(R.id.mx_account_login_btn_login).performClick();
        assertEquals("请输入密码~", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mx_account_login_mxet_password, "password2");
        login.findViewById(R.id.mx_account_login_btn_login).performClick();
        // A wrong password is only found out by the server, so this waits for its toast, and the
        // account stays logged out.
        awaitToast("密码错误");
        assertFalse(logged());

        type(login, R.id.mx_account_login_mxet_password, "password1");
        login.findViewById(R.id.mx_account_login_btn_login).performClick();
        await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Success finishes the login screen and also the entry that started it for a result.
        assertTrue(logged() && entry.isFinishing());
    }

    @Test
    public void registerSendsTheCodeCountsDownThenLogsIn() {
        RegistActivity register = Robolectric.buildActivity(RegistActivity.class).setup().get();
        TextView send = register.findViewById(R.id.tv_send_verify_code);
        // With no phone typed the send button shows an error toast and does not start the
        // countdown, so it stays enabled.
        send.performClick();
        assertEquals("无效的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());

        type(register, R.id.mx_account_regist_phone, "13822220002");
        send.performClick();
        awaitToast("验证码已发送");
        // The SMS code the fake passport issued for this number under the register purpose; later
        // steps type it back.
        String code = server.passport.smsCode("13822220002", "register");
        // The countdown ticks on the main looper: it reads 60 right after sending, 50 after idling
        // 10 seconds, and after the remaining 50 seconds it shows the retry label and is enabled
        // again.
        assertEquals("60秒后重发", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50秒后重发", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled());

        register.findViewById(R.id.mx_account_regist_btn_regist).performClick();
        assertEquals("请输入验证码~", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot be the real one: if the server issued 000000 it types 111111,
        // otherwise 000000.
        type(register, R.id.edt_verify_code, code.equals("000000") ? "111111" : "000000");
        // A five-character password fails the 8-to-20 length rule before anything is sent, so the
        // toast is immediate.
        type(register, R.id.mx_account_regist_password, "short");
        register.findViewById(R.id.mx_account_regist_btn_regist).performClick();
        assertEquals("密码必须为8-20位字符", ShadowToast.getTextOfLatestToast());
        type(register, R.id.mx_account_regist_password, "password9");
        register.findViewById(R.id.mx_account_regist_btn_regist).performClick();
        awaitToast("验证码错误");

        type(register, R.id.edt_verify_code, code);
        register.findViewById(R.id.mx_account_regist_btn_regist).performClick();
        // With the right code, registration also signs the user in and closes the screen.
        await(() -> register.isFinishing() && logged());
        awaitToast("登录成功");

        // The protocol link still starts its activity on the finished screen, and that intent
        // opens the protocol page, whose text must begin with the back label and title.
        register.findViewById(R.id.tv_user_protocol).performClick();
        Intent protocol = shadowOf(register).getNextStartedActivity();
        assertTrue(screenText(Robolectric.buildActivity(MineSettingProtocolActivity.class, protocol).setup().get())
                .startsWith("返回 | 用户服务协议 | 用户服务协议\n\n1. "));
    }

    @Test
    public void forgotPasswordResetsWithTheResetCode() {
        // login returns the key under which the passport stores this user, and that key is used to
        // read back the new password.
        String user = login("13822220003");
        AccountFactory.getJalmelioAccount().logout();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // This number has no account, so the server refuses to send a code.
        type(forget, R.id.mx_account_forget_psw_name, "13822220004");
        forget.findViewById(R.id.tv_send_verify_code).performClick();
        awaitToast("手机号未注册");

        type(forget, R.id.mx_account_forget_psw_name, "13822220003");
        forget.findViewById(R.id.tv_send_verify_code).performClick();
        awaitToast("验证码已发送");
        // Reset codes are issued under the repwd purpose, separate from registration codes.
        type(forget, R.id.edt_verify_code, server.passport.smsCode("13822220003", "repwd"));
        type(forget, R.id.mx_account_forget_psw_password, "newpassword");
        forget.findViewById(R.id.mx_account_forget_psw_btn_complete).performClick();
        await(forget::isFinishing);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // Confirms the reset reached the server's record, not just the local screen.
        assertEquals("newpassword", server.passport.users.get(user).get("password").getAsString());
    }

    @Test
    public void qqLoginClosesTheAccountEntry() {
        AccountActivity entry = Robolectric.buildActivity(AccountActivity.class).setup().get();
        entry.findViewById(R.id.mx_account_home_ll_login_qq).performClick();
        ShadowActivity.IntentForResult toQQ = shadowOf(entry).getNextStartedActivityForResult();
        // The click starts an activity for a result in the QQ app's package; its reply is then fed
        // back to the entry screen through receiveResult.
        assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
        // The QQ app answers with the user's access token.
        shadowOf(entry).receiveResult(toQQ.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"ret\":0,\"openid\":\"O1\",\"access_token\":\"QQTOKEN7\"}"));
        await(entry::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logged());
        // The passport account keyed "1" holds the access token taken from the QQ reply.
        assertEquals("QQTOKEN7", server.passport.users.get("1").get("qq").getAsString());
    }

    @Test
    public void weChatLoginAnswersThroughWXEntryActivityAndClosesTheAccountEntry() {
        AccountActivity entry = Robolectric.buildActivity(AccountActivity.class).setup().get();
        entry.findViewById(R.id.mx_account_home_ll_login_wechat).performClick();
        // Before any WeChat package is installed, the click only shows a toast.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Registers a package under WeChat's name with the shadow package manager, so the install
        // check in the click handler passes.
        PackageInfo weChatApp = new PackageInfo();
        weChatApp.packageName = "com.tencent.mm";
        weChatApp.applicationInfo = new ApplicationInfo();
        weChatApp.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChatApp);
        // Lets pending main-looper work run before clicking again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        entry.findViewById(R.id.mx_account_home_ll_login_wechat).performClick();
        // The second click hands the auth request to an activity in the WeChat package.
        assertEquals("com.tencent.mm", shadowOf(entry).getNextStartedActivity().getComponent().getPackageName());

        // WeChat answers the app's wxapi.WXEntryActivity through the SDK's channel.
        SendAuth.Resp resp = new SendAuth.Resp();
        // Builds the auth reply the way WeChat would: a zero error code and the code the app
        // exchanges with the passport.
        resp.errCode = 0;
        resp.code = "WXCODE7";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The wrapper reports WeChat's package name, so the SDK's send treats the message as
        // coming from WeChat and addresses it to the app's WXEntryActivity.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The SDK started WXEntryActivity through the application context, so the intent is read
        // from the application's shadow, not from an activity.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entryPoint = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        await(entryPoint::isFinishing);
        // The WXEntryActivity callback completes the login and also closes the account entry that
        // began it.
        assertTrue(logged() && entry.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("WXCODE7", server.passport.users.get("1").get("wechat").getAsString());
    }
}
