/*
 * Names the three third-party account kinds the account API accepts.
 */
package com.jalmelio.account.thirdparty;

/**
 * 支持的第三方帐号。小写的名字（qq、wechat、weibo）就是接口参数type的值。
 */
public enum ThirdPartyAccountType {
    QQ,
    WECHAT,
    WEIBO
}
