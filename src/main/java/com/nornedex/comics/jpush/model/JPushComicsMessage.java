/*
 * Parses a JSON string into a Comic with Gson and passes it to a new JPushNotificationManager,
 * which shows the notification; the raw and the parsed values are both logged.
 */
package com.nornedex.comics.jpush.model;

import android.content.Context;

import com.google.gson.Gson;
import com.nornedex.comics.jpush.JPushNotificationManager;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.MXLog;

public class JPushComicsMessage
{
    public final String TAG = "JPushComicsMessage";
    public void showNotification(Context context,String comicsJson) {
        MXLog.v(TAG,"showNotification() comicsJson = "+comicsJson);
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, so the manager can receive null here.
        Comic upgradComics = gson.fromJson(comicsJson,Comic.class);
        MXLog.v(TAG,"showNotification() upgradComics = "+upgradComics);
        JPushNotificationManager jPushNotificationManager = new JPushNotificationManager();
        jPushNotificationManager.showNotification(context,upgradComics);
    }


}
