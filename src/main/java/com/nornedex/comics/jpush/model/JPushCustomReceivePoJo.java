package com.nornedex.comics.jpush.model;

/**
 * The five fields of a JPush custom message, as JPushCustomReceiveMessage copies them from and to
 * a Bundle.
 */
public class JPushCustomReceivePoJo {
    public String title;
    public String msgId;
    public String appKey;
    public String message;
    public String contentType;
}
