/*
 * The reply to a token check: a status code and a TokenAuthentic payload, with no message field.
 */
package com.nornedex.comics.http.response;

import com.nornedex.comics.pojo.TokenAuthentic;

/**
 * Token校验响应
 */
public class ApiTokenAuthenticResponse {
    public int code;
    public TokenAuthentic data;
}
