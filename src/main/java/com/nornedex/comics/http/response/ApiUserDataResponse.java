/*
 * The user's profile arrives in data, beside code and message.
 */
package com.nornedex.comics.http.response;

import com.nornedex.comics.pojo.User;

/**
 * 用户信息响应
 */
public class ApiUserDataResponse {
    public int code;
    public String message;
    public User data;
}
