/*
 * Receives JPush broadcasts and dispatches them by action. A custom message is parsed and shown as
 * a comic notification. A received notification is reported through JpushNotifyPoJo. An opened
 * notification is reported to JPush and then handled by JpushNotifyPoJo. Rich push callbacks,
 * connection changes and any other action are only logged. Before dispatching, each broadcast logs
 * the registration id and every extra through printBundle.
 */
package com.nornedex.comics.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nornedex.comics.jpush.model.JPushComicsMessage;
import com.nornedex.comics.jpush.model.JPushCustomReceiveMessage;
import com.nornedex.comics.jpush.model.JpushNotifyPoJo;
import com.nornedex.comics.utils.MXLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushCustomMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushCustomMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every exception is caught and logged, including the NullPointerException that
        // printBundle throws when the intent has no extras, so a malformed broadcast ends
        // with an error log.
        try {
            MXLog.showLog(TAG, "registerId = " + JPushInterface.getRegistrationID(context));
            Bundle bundle = intent.getExtras();
            // printBundle runs before any action check, so the extras are logged even for
            // unhandled actions.
            MXLog.showLog(TAG, "[JpushCustomMessageReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                MXLog.showLog(TAG, "[JpushCustomMessageReceiver] 接收到推送下来的自定义消息: " + message);
                processCustomMessage(context, bundle);

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                MXLog.showLog(TAG, "[JpushCustomMessageReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Read from the intent itself with default false, so a missing extra logs "false".
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                MXLog.showLog(TAG, "[JpushCustomMessageReceiver]" + intent.getAction() + " connected state change to "
                        + connected);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                // Bundle.getInt returns 0 when the id is absent.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                MXLog.showLog(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                new JpushNotifyPoJo().reportReceiveNotification(bundle);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                MXLog.showLog(TAG, "[MyReceiver] 用户点击打开了通知");
                // Reports the open to JPush using the message id before the app handles it.
                JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
                new JpushNotifyPoJo().onAction(context, bundle);
            } else {
                MXLog.showLog(TAG, "[JpushCustomMessageReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            MXLog.e(TAG, "[JpushCustomMessageReceiver] onReceive error: " + Log.getStackTraceString(e));
        }

    }

    // 打印所有的 intent extra 数据
    private String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Typed extras are read with their own getter, because Bundle.getString returns null for
        // an int or boolean value.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra JSON string adds no line and only logs an info message.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    MXLog.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key becomes its own line, so {"a":1,"b":"x"} yields "[a
                    // - 1]" and "[b - x]". Malformed JSON logs an error and the loop goes on with
                    // the remaining keys.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    MXLog.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        // Parses the bundle into a message and passes its nested jPushPoJo.message on to be shown.
        // A null anywhere in that chain throws, and onReceive logs it.
        JPushCustomReceiveMessage message = new JPushCustomReceiveMessage();
        message.fromBundle(bundle);

        JPushComicsMessage comicsMessage = new JPushComicsMessage();
        comicsMessage.showNotification(context, message.jPushPoJo.message);
    }

}
