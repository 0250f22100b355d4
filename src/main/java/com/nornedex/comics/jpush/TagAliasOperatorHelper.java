package com.nornedex.comics.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.utils.MXLog;

import java.util.Collections;
import java.util.Set;

/**
 * Sends the app's JPush alias and tag operations and receives their results (through
 * MyJPushMessageReceiver). Each operation gets its own sequence number, which its result carries.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";
    /**
     * The action codes SubscribedModel and JpushUtil pass: a subscribe adds the comic's tag, an
     * unsubscribe deletes it.
     */
    public static final int ACTION_ADD_TAG = 2001;
    public static final int ACTION_DELETE_TAG = 2002;

    private static final TagAliasOperatorHelper sInstance = new TagAliasOperatorHelper();
    private int mSequence;

    public static TagAliasOperatorHelper getInstance() {
        return sInstance;
    }

    private synchronized int nextSequence() {
        return ++mSequence;
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(ComicsApplication.getInstance(), nextSequence(), alias);
    }

    /**
     * Adds (2001) or deletes (2002) the tag; an empty tag or another action does nothing.
     */
    public void handleComicsSubscribe(String tag, int action) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Set<String> tags = Collections.singleton(tag);
        if (action == ACTION_ADD_TAG) {
            JPushInterface.addTags(ComicsApplication.getInstance(), nextSequence(), tags);
        } else if (action == ACTION_DELETE_TAG) {
            JPushInterface.deleteTags(ComicsApplication.getInstance(), nextSequence(), tags);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        MXLog.showLog(TAG, "tags " + message.getTags() + " seq " + message.getSequence() + " result " + message.getErrorCode());
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        MXLog.showLog(TAG, "check tag seq " + message.getSequence() + " result " + message.getErrorCode());
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        MXLog.showLog(TAG, "alias " + message.getAlias() + " seq " + message.getSequence() + " result " + message.getErrorCode());
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        MXLog.showLog(TAG, "mobile number seq " + message.getSequence() + " result " + message.getErrorCode());
    }
}
