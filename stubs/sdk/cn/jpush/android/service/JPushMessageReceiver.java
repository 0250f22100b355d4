/*
 * Stand-in for the JPush Android SDK's JPushMessageReceiver (cn.jpush.android.service): the app
 * subclasses it and declares it in the manifest for JPushInterface.ACTION_RECEIVE_MESSAGE; it turns
 * each result broadcast of the JPushInterface stand-in into the matching callback.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        JPushMessage message = new JPushMessage(intent);
        if (message.isAliasOperation()) {
            onAliasOperatorResult(context, message);
        } else if (message.isTagOperation()) {
            onTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
