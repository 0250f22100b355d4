/*
 * Receives JPush broadcasts, logs the registration ID and every extra, then branches on the intent
 * action. Custom messages are parsed into a PushMessage and only the body content goes to
 * PushDispatcher. Received and opened notifications each go to a new NotificationHandler; an open
 * is first reported back to JPush. Connection changes, rich-push callbacks and unknown actions are
 * only logged. buildExtrasString turns the bundle into log text and reads each key with the type
 * JPush stores for it.
 */
package com.jalmelio.comics.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.jalmelio.comics.jpush.handler.NotificationHandler;
import com.jalmelio.comics.jpush.handler.PushDispatcher;
import com.jalmelio.comics.jpush.handler.PushMessage;
import com.jalmelio.comics.utils.DebugLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushCustomMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception below ends handling and is logged, including the one from buildExtrasString
        // when getExtras() returns null.
        try {
            DebugLog.print("JpushCustomMessageReceiver", "registerId = " + JPushInterface.getRegistrationID(context));
            Bundle bundle = intent.getExtras();
            // The extras string is built before any branch, so it runs for every action.
            DebugLog.print("JpushCustomMessageReceiver", "[JpushCustomMessageReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                DebugLog.print("JpushCustomMessageReceiver", "[JpushCustomMessageReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                processMessage(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                DebugLog.print("JpushCustomMessageReceiver", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                new NotificationHandler().onNotificationReceived(bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                DebugLog.print("JpushCustomMessageReceiver", "[MyReceiver] 用户点击打开了通知");
                // The open is reported before the handler runs, so it is still reported if the
                // handler throws and the catch below logs it.
                JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
                new NotificationHandler().onNotificationOpened(context, bundle);
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Read from the intent with a default of false, so a broadcast without this extra
                // is logged as disconnected.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                DebugLog.print("JpushCustomMessageReceiver", "[JpushCustomMessageReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                DebugLog.print("JpushCustomMessageReceiver", "[JpushCustomMessageReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else {
                DebugLog.print("JpushCustomMessageReceiver", "[JpushCustomMessageReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            DebugLog.error("JpushCustomMessageReceiver", "[JpushCustomMessageReceiver] onReceive error: " + e);
        }
    }

    private String buildExtrasString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each known key is read with its own getter because Bundle.getString returns null for
        // non-string values, which would log a notification ID or connection flag as null.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or missing extra string adds no line for this key; only an info log is
                // written.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    DebugLog.info("JpushCustomMessageReceiver", "This message has no Extra data");
                    continue;
                }
                try {
                    // Each top-level JSON key becomes its own line, e.g. {"a":1,"b":"x"} yields
                    // "value: [a - 1]" and "value: [b - x]" under the same bundle key.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON drops only this key's lines; the loop carries on with the
                    // remaining keys.
                    DebugLog.error("JpushCustomMessageReceiver", "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processMessage(Context context, Bundle bundle) {
        // Only message.body.content is dispatched, so a PushMessage whose parse leaves body null
        // throws here and the exception is logged by onReceive.
        PushMessage message = new PushMessage();
        message.parse(bundle);
        new PushDispatcher().dispatch(context, message.body.content);
    }
}
