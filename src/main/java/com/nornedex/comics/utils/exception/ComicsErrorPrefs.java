/*
 * Stores and reads two values in one private SharedPreferences file, reached through the
 * application singleton. The first is the last resumed activity's name, written by the lifecycle
 * tracker and read into crash reports. The second is a first-entry timestamp, sent as the install
 * field of uploads.
 */
package com.nornedex.comics.utils.exception;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.nornedex.comics.ComicsApplication;

public class ComicsErrorPrefs {
    public final static String COMICS_ERROR_PREFERENCES = "comics.error.preferences";

    public static void setLastActivity(Activity activity) {
        SharedPreferences mSharedPreferences = ComicsApplication
                .getInstance()
                .getSharedPreferences(COMICS_ERROR_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // getLocalClassName gives the class name relative to the app's package.
        mEditor.putString("last_activity", activity.getLocalClassName());
        // commit writes synchronously on the calling thread; the lifecycle tracker calls this on
        // every resume.
        mEditor.commit();
    }

    public static String getLastActivity() {
        SharedPreferences sharedPreferences = ComicsApplication
                .getInstance()
                .getSharedPreferences(COMICS_ERROR_PREFERENCES, Context.MODE_PRIVATE);
        // Returns an empty string when no activity has been recorded yet.
        return sharedPreferences.getString("last_activity", "");
    }

    public static void setFirstIntoComics(Context ctx){
        SharedPreferences mSharedPreferences = ComicsApplication
                .getInstance()
                .getSharedPreferences(COMICS_ERROR_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // Milliseconds since the epoch; each call overwrites the earlier value.
        long currTime = System.currentTimeMillis();
        mEditor.putLong("first_into_comics", currTime);
        mEditor.commit();
    }

    public static long getFirstIntoComics(Context ctx){
        SharedPreferences sharedPreferences = ComicsApplication
                .getInstance()
                .getSharedPreferences(COMICS_ERROR_PREFERENCES, Context.MODE_PRIVATE);


        // 0 means the value was never set.
        return sharedPreferences.getLong("first_into_comics",0);
    }
}
