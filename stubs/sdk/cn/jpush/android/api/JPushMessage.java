/*
 * Stand-in for the JPush Android SDK's JPushMessage (cn.jpush.android.api): the result of one
 * alias or tag operation, as JPushInterface reports it to the app's JPushMessageReceiver.
 */
package cn.jpush.android.api;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushMessage {
    static final String OP_ALIAS = "alias";
    static final String OP_TAGS = "tags";
    static final String KEY_OPERATION = "cn.jpush.android.OPERATION";
    static final String KEY_SEQUENCE = "cn.jpush.android.SEQUENCE";
    static final String KEY_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    static final String KEY_ALIAS = "cn.jpush.android.ALIAS";
    static final String KEY_TAGS = "cn.jpush.android.TAGS";

    private final String mOperation;
    private final int mSequence;
    private final int mErrorCode;
    private final String mAlias;
    private final Set<String> mTags;

    /** Read back from a result broadcast of JPushInterface. */
    public JPushMessage(Intent intent) {
        mOperation = intent.getStringExtra(KEY_OPERATION);
        mSequence = intent.getIntExtra(KEY_SEQUENCE, 0);
        mErrorCode = intent.getIntExtra(KEY_ERROR_CODE, 0);
        mAlias = intent.getStringExtra(KEY_ALIAS);
        ArrayList<String> tags = intent.getStringArrayListExtra(KEY_TAGS);
        mTags = tags == null ? null : new LinkedHashSet<>(tags);
    }

    public boolean isAliasOperation() {
        return OP_ALIAS.equals(mOperation);
    }

    public boolean isTagOperation() {
        return OP_TAGS.equals(mOperation);
    }

    public int getSequence() {
        return mSequence;
    }

    /** 0 is success. */
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getAlias() {
        return mAlias;
    }

    public Set<String> getTags() {
        return mTags;
    }
}
