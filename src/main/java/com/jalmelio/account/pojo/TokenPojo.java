/*
 * Gson model of the login and register response, holding the JSON "token" value.
 */
package com.jalmelio.account.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenPojo implements Serializable {
    @SerializedName("token")
    public String token;
}
