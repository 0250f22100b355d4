/*
 * Holds a url and title taken from push data; handleActive opens LiveActivity and passes them as
 * the extras live_url and live_title.
 */
package com.nornedex.comics.jpush.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nornedex.comics.jpush.actives.LiveActivity;

import java.io.Serializable;

public class JpushNotifyActivePojo implements Serializable {
    public String url;
    public String title;

    public void handleActive(Context context){
         // A null or empty url starts nothing. NEW_TASK allows the start from a non-Activity
         // context.
         if(!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, LiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("live_url",url);
            intent.putExtra("live_title",title);
            context.startActivity(intent);
        }
    }
}
