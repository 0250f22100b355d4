package com.nornedex.comics.http.response;

/**
 * Answer of the comic API's write calls. data is set only by the subscription-state query (true =
 * subscribed).
 */
public class ApiResultResponse {
    public int code;
    public String message;
    public boolean data;
}
