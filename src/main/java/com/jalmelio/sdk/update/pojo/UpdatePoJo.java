package com.jalmelio.sdk.update.pojo;

/**
 * The update server's answer: code 200 with data when a newer version exists, any other code
 * with a message otherwise.
 */
public class UpdatePoJo {
    public int code;
    public String message;
    public DataPoJo data;
}
