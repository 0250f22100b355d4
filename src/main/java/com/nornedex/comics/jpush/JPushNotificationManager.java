/*
 * Posts a system notification for a comic update, but only when the comic has at least one
 * chapter. Tapping it opens BrowseActivity with the comic and a "notify" source. It also records a
 * statistics event. A null comic or an empty chapter list produces only log output.
 */
package com.nornedex.comics.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.nornedex.comics.R;
import com.nornedex.comics.browser.BrowseActivity;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;

import java.util.LinkedHashMap;

public class JPushNotificationManager {

    public final String TAG = "JPushNotificationManager";

    public JPushNotificationManager() {
    }

    public void showNotification(Context context, Comic comics) {
        MXLog.v(TAG, "showNotification comics = " + comics);
        if (null == comics) {
            return;
        }

        MXLog.v(TAG, "showNotification comics chapters = " + (null != comics.chapters && !comics.chapters.isEmpty() ?
                comics.chapters.get(0).title : "comics is null"));
        if (null != comics.chapters && !comics.chapters.isEmpty()) {
            Intent intent = new Intent(context, BrowseActivity.class);
            // With no history, the opened activity is not kept in the back stack once the user
            // leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("comic", comics);
            intent.putExtra("from", "notify");

            // resid is the request code, so each comic keeps its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras when the same comic is notified again.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    comics.resid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // LinkedHashMap keeps the order content, then source, for the event.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("content", comics.title);
            params.put("source", "remind"); // 通知栏
            ComicsStatisticAgent.onEvent("Trace_Alert_MLY", params);

            String title =  "【" + comics.title + "】" + "更新提醒";
            // The body shows the first chapter's title, which the guard above guarantees exists.
            String text = comics.chapters.get(0).title;
            Notification notify = new NotificationCompat.Builder(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.notifiaction_icon_large))
                    .setSmallIcon(R.drawable.notifiaction_icon_small)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();

            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses resid as the notification id, so a later update for the same comic replaces the
            // one on screen. Auto-cancel removes it when tapped.
            manager.notify(comics.resid, notify);
        }
    }

}
