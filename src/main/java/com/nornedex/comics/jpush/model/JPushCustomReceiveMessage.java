/*
 * Maps five JPush extras (title, message id, app key, message, content type) between an Android
 * Bundle and the one JPushCustomReceivePoJo held by the instance. fromBundle fills that object
 * from a Bundle, toBundle writes it back into a new Bundle, and toString prints its fields for
 * logging.
 */
package com.nornedex.comics.jpush.model;

import android.os.Bundle;

public class JPushCustomReceiveMessage {
    public final static String JPUSH_TITLE = "cn.jpush.android.TITLE";
    public final static String JPUSH_MSG_ID = "cn.jpush.android.MSG_ID";
    public final static String JPUSH_APPKEY = "cn.jpush.android.APPKEY";
    public final static String JPUSH_MESSAGE = "cn.jpush.android.MESSAGE";
    public final static String JPUSH_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    /**
     * The constructor creates this object once and it is reused: fromBundle fills the same object
     * on each call and returns it, so a second call overwrites what the first one returned.
     */
    public JPushCustomReceivePoJo jPushPoJo;
    public JPushCustomReceiveMessage() {
        jPushPoJo = new JPushCustomReceivePoJo();
    }

    public JPushCustomReceivePoJo fromBundle(Bundle bundle) {
        // Bundle.getString yields null for an absent key, so any missing extra becomes a null
        // field.
        jPushPoJo.title =  bundle.getString(JPUSH_TITLE);
        jPushPoJo.msgId = bundle.getString(JPUSH_MSG_ID);
        jPushPoJo.appKey = bundle.getString(JPUSH_APPKEY);
        jPushPoJo.message = bundle.getString(JPUSH_MESSAGE);
        jPushPoJo.contentType = bundle.getString(JPUSH_CONTENT_TYPE);
        return jPushPoJo;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(JPUSH_TITLE,jPushPoJo.title);
        bundle.putString(JPUSH_MSG_ID,jPushPoJo.msgId);
        bundle.putString(JPUSH_APPKEY,jPushPoJo.appKey);
        bundle.putString(JPUSH_MESSAGE,jPushPoJo.message);
        bundle.putString(JPUSH_CONTENT_TYPE,jPushPoJo.contentType);
        return bundle;
    }

    @Override
    public String toString(){
        // The field is public and can be set to null; in that case the output falls back to
        // Object.toString.
        if (jPushPoJo == null) {
            return super.toString();
        }
        return "JpushMessage[title = " + jPushPoJo.title
                + ",msgId = " + jPushPoJo.msgId
                + ",appKey = " + jPushPoJo.appKey
                + ",contentType = " + jPushPoJo.contentType
                + ",message = " + jPushPoJo.message
                + "] ";
    }

}
