/*
 * Stand-in for the JPush Android SDK's JPushInterface (cn.jpush.android.api), with only the members
 * the app calls plus the host's way in: there is no push service here, so the device's alias and
 * tags are kept in local preferences, every alias/tag operation reports its result to the app's
 * JPushMessageReceiver subclasses by broadcast (as the SDK does), and the host delivers a custom
 * message or a notification (and its opening) to the app's receivers with deliverCustomMessage /
 * deliverNotification / openNotification.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    /** The action the app's JPushMessageReceiver subclasses listen to for operation results. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_APP_KEY = "cn.jpush.android.APPKEY";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String APP_KEY = "YOUR_JPUSH_APP_KEY";
    private static boolean sDebug;
    private static int sNextNotificationId = 1;
    /** notification id -> the extras it was delivered with, for openNotification. */
    private static final Map<Integer, Bundle> sNotifications = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * Registers the device: it gets a registration id once, kept across starts, and the app's
     * receivers are told it.
     */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context));
        send(context, intent);
    }

    /** Push is never stopped here, so there is nothing to resume. */
    public static void resumePush(Context context) {
        log("resumePush");
    }

    /** "" until init has run. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    /** Keeps the opened message ids, as the SDK reports them to its server. */
    public static void reportNotificationOpened(Context context, String msgId) {
        SharedPreferences prefs = prefs(context);
        Set<String> opened = new LinkedHashSet<>(prefs.getStringSet("opened", new LinkedHashSet<String>()));
        opened.add(String.valueOf(msgId));
        prefs.edit().putStringSet("opened", opened).commit();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).commit();
        report(context, JPushMessage.OP_ALIAS, sequence, alias, null);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.addAll(tags);
        saveTags(context, all);
        report(context, JPushMessage.OP_TAGS, sequence, null, tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.removeAll(tags);
        saveTags(context, all);
        report(context, JPushMessage.OP_TAGS, sequence, null, tags);
    }

    // ---- the host's side: what the push server would send to this device ----

    /** Delivers a custom (in-app) message to the app's receivers; returns its message id. */
    public static String deliverCustomMessage(Context context, String title, String message) {
        String msgId = UUID.randomUUID().toString();
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_CONTENT_TYPE, "text");
        intent.putExtra(EXTRA_APP_KEY, APP_KEY);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        send(context, intent);
        return msgId;
    }

    /**
     * Delivers a notification (title, text and the extras JSON) to the app's receivers; returns
     * its notification id, which openNotification takes.
     */
    public static int deliverNotification(Context context, String title, String alert, String extrasJson) {
        Bundle extras = new Bundle();
        int id;
        synchronized (sNotifications) {
            id = sNextNotificationId++;
            sNotifications.put(id, extras);
        }
        extras.putString(EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(EXTRA_ALERT, alert);
        extras.putString(EXTRA_EXTRA, extrasJson);
        extras.putString(EXTRA_MSG_ID, UUID.randomUUID().toString());
        extras.putString(EXTRA_APP_KEY, APP_KEY);
        extras.putInt(EXTRA_NOTIFICATION_ID, id);
        send(context, new Intent(ACTION_NOTIFICATION_RECEIVED).putExtras(extras));
        return id;
    }

    /** The user taps a delivered notification. */
    public static void openNotification(Context context, int notificationId) {
        Bundle extras;
        synchronized (sNotifications) {
            extras = sNotifications.remove(notificationId);
        }
        if (extras != null) {
            send(context, new Intent(ACTION_NOTIFICATION_OPENED).putExtras(extras));
        }
    }

    private static void report(Context context, String operation, int sequence, String alias, Set<String> tags) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.putExtra(JPushMessage.KEY_OPERATION, operation);
        intent.putExtra(JPushMessage.KEY_SEQUENCE, sequence);
        intent.putExtra(JPushMessage.KEY_ERROR_CODE, 0);
        intent.putExtra(JPushMessage.KEY_ALIAS, alias);
        if (tags != null) {
            intent.putStringArrayListExtra(JPushMessage.KEY_TAGS, new ArrayList<>(tags));
        }
        send(context, intent);
    }

    private static void send(Context context, Intent intent) {
        log("broadcast " + intent.getAction());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static Set<String> tags(Context context) {
        return new LinkedHashSet<>(prefs(context).getStringSet("tags", new LinkedHashSet<String>()));
    }

    private static void saveTags(Context context, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", tags).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (sDebug) Log.d(TAG, msg);
    }
}
