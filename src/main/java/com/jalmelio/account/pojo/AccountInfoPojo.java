/*
 * Account details that Gson maps from getBindInfo's data; being Serializable, an instance can be
 * put into an Intent or Bundle.
 */
package com.jalmelio.account.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * 登录帐号的详细信息：基本信息和绑定信息。
 */
public class AccountInfoPojo implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("phone")
    public String phone;

    /**
     * 第三方帐号的绑定状态，键为qq、wechat、weibo。
     */
    @SerializedName("bind")
    public Map<String, Boolean> bind;
}
