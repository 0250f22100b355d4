/*
 * Hands out one shared account object per kind: a single JalmelioAccount, and one
 * ThirdPartyAccount each for QQ, WeChat and Weibo. Each getter creates its object on the first
 * call and returns that same instance afterwards, so any state an account holds lasts as long as
 * these static fields.
 */
package com.jalmelio.account;

import android.support.annotation.NonNull;

import com.jalmelio.account.jalmelio.JalmelioAccount;
import com.jalmelio.account.thirdparty.ThirdPartyAccount;
import com.jalmelio.account.thirdparty.ThirdPartyAccountType;
import com.jalmelio.account.thirdparty.qq.QQAccount;
import com.jalmelio.account.thirdparty.wechat.WechatAccount;
import com.jalmelio.account.thirdparty.weibo.WeiboAccount;

public class AccountFactory {

    private static JalmelioAccount sJalmelioAccount;

    private static ThirdPartyAccount sQQAccount;
    private static ThirdPartyAccount sWechatAccount;
    private static ThirdPartyAccount sWeboAccount;

    public static JalmelioAccount getJalmelioAccount() {
        if (sJalmelioAccount == null) {
            sJalmelioAccount = new JalmelioAccount();
        }
        return sJalmelioAccount;
    }

    /**
     * Maps the type to its cached account; a type that no case matches falls through and yields
     * null, which callers must handle.
     */
    public static ThirdPartyAccount getThirdPartyAccount(@NonNull ThirdPartyAccountType type) {
        ThirdPartyAccount account = null;
        switch (type) {
            case QQ:
                account = getQQAccount();
                break;
            case WECHAT:
                account = getWechatAccount();
                break;
            case WEIBO:
                account = getWeiboAccount();
                break;
        }
        return account;
    }

    /**
     * These three private getters use the same lazy pattern: the static field stays null until the
     * first request for that kind.
     */
    private static ThirdPartyAccount getQQAccount() {
        if (sQQAccount == null) {
            sQQAccount = new QQAccount();
        }
        return sQQAccount;
    }

    private static ThirdPartyAccount getWechatAccount() {
        if (sWechatAccount == null) {
            sWechatAccount = new WechatAccount();
        }
        return sWechatAccount;
    }

    private static ThirdPartyAccount getWeiboAccount() {
        if (sWeboAccount == null) {
            sWeboAccount = new WeiboAccount();
        }
        return sWeboAccount;
    }
}
