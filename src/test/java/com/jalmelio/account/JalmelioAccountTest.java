/*
 * Drives the account library against the replacement server: a password change and phone binding,
 * the error codes for bad input and a wrong password, a token dropped after the server forgets it,
 * and the result when the server is down.
 */
package com.jalmelio.account;

import com.jalmelio.account.jalmelio.JalmelioAccount.VerifyCodeScene;
import com.jalmelio.account.pojo.AccountInfoPojo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JalmelioAccountTest extends PassportTestBase {

    private static final String PHONE = "13812345678";

    @Test
    public void modifyVerifyPasswordAndBindPhone() {
        register(PHONE, "password1");
        call(r -> account.modifyPassword("password1", "password2", r)).assertOk();
        call(r -> account.verifyPassword("password2", r)).assertOk();
        // The old password must now fail with 4003.
        assertEquals(Integer.valueOf(4003), call(r -> account.verifyPassword("password1", r)).code);

        String phone = "13912345678";
        call(r -> account.sendVerifyCode(phone, VerifyCodeScene.BIND, r)).assertOk();
        // The SMS code is taken from the server for this phone and the bind scene.
        call(r -> account.bindPhone(phone, "password2", server.passport.smsCode(phone, "bind"), r)).assertOk();
        DataResult<AccountInfoPojo> info = new DataResult<>();
        account.getAccountInfo(info);
        assertEquals(phone, info.await().phone);
    }

    @Test
    public void localChecksAndServerErrors() {
        Result badPhone = new Result();
        // Read without await: the code is already set when register returns.
        account.register("12812345678", "password1", "000000", badPhone);
        assertEquals(Integer.valueOf(-1010), badPhone.code);
        Result shortPassword = new Result();
        account.register(PHONE, "pass", "000000", shortPassword);
        assertEquals(Integer.valueOf(-1011), shortPassword.code);

        register(PHONE, "password1");
        Result wrong = call(r -> account.login(PHONE, "password9", r));
        assertEquals(Integer.valueOf(4003), wrong.code);
        assertEquals("密码错误", wrong.message);

        // A token the server no longer knows is dropped on refresh.
        server.tokens.clear();
        AccountToken.update();
        await(() -> !account.isLogged());
    }

    @Test
    public void noNetworkGivesTheFallbackCode() {
        // Stopped before the call, so the login cannot reach any server.
        server.stop();
        Result result = call(r -> account.login(PHONE, "password1", r));
        assertEquals(Integer.valueOf(-1001), result.code);
        assertEquals("网络连接失败", result.message);
    }
}
