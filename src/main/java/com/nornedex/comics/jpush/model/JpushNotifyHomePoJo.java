/*
 * Holds a title taken from push data and opens HomeActivity with CLEAR_TOP and NEW_TASK.
 */
package com.nornedex.comics.jpush.model;

import android.content.Context;
import android.content.Intent;

import com.nornedex.comics.home.HomeActivity;

import java.io.Serializable;

public class JpushNotifyHomePoJo implements Serializable {

    public String title;

    /**
     * The title is not put into the intent; JpushNotifyPoJo reads it for the receipt report.
     */
    public void browseHome(Context context){
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }
}
