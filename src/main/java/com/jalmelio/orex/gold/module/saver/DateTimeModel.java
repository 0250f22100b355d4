/*
 * Singleton observable that turns a stored time and the current time into a short date with
 * weekday and into an hour:minute clock text. setTime stores the date and its month-day text, then
 * notifies observers. formatTime and getDateText read that stored state, so setTime must run
 * first. getCurrentTime and getCurrentDate format the present moment instead. The month and
 * weekday patterns use the locale from getLocale, which is built once.
 */
package com.jalmelio.orex.gold.module.saver;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;

public class DateTimeModel extends Observable {
    public static String TAG = DateTimeModel.class.getName();
    private static DateTimeModel instance = null;
    private String languageCode = "language_default";
    private Locale locale = null;
    private SimpleDateFormat dateFormat;
    private String dateText;
    private Date date;

    public static DateTimeModel getInstance() {
        if (instance == null) {
            instance = new DateTimeModel();
        }
        return instance;
    }


    public void setTime(long time) {
        date = new Date(time);
        // Pattern MMMdd takes the cached locale, so a later system language change is not
        // reflected.
        dateFormat = new SimpleDateFormat("MMMdd", getLocale());
        dateText = dateFormat.format(date);
        setChanged();
        notifyObservers();
    }

    public String formatTime(Context context) {
        String timeText = null;
        SimpleDateFormat timeFormat = null;
        // The clock pattern follows the user's 24-hour setting: at 13:05 it gives 13:05 with H:mm
        // and 1:05 with h:mm. Hours are not zero-padded, and no AM/PM marker is added.
        if (DateFormat.is24HourFormat(context)) {
            timeFormat = new SimpleDateFormat("H:mm");
        } else {
            timeFormat = new SimpleDateFormat("h:mm");
        }
        timeText = timeFormat.format(date);
        return timeText;
    }

    /**
     * Throws NullPointerException if setTime has not run, since dateText and date are still null.
     */
    public String getDateText() {
        String dateText = this.dateText;
        // When the month-day text has the month character 月 but not the day character 日, 日 is
        // appended; after the weekday is added, 星期 is shortened to 周.
        if (dateText.contains("月")) {
            if (!dateText.contains("日")) {
                dateText += "日";
            }
        }

        // Overwrites the dateFormat field with the weekday pattern; the leading space in " EEE"
        // separates the weekday from the date.
        dateFormat = new SimpleDateFormat(" EEE", getLocale());
        dateText += dateFormat.format(date);
        if (dateText.contains("星期")) {
            dateText = dateText.replace("星期", "周");
        }
        return dateText;
    }

    public String getCurrentTime(Context context) {
        String timeText = null;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat timeFormat = null;
        if (DateFormat.is24HourFormat(context)) {
            timeFormat = new SimpleDateFormat("H:mm");
        } else {
            timeFormat = new SimpleDateFormat("h:mm");
        }
        timeText = timeFormat.format(date);
        return timeText;
    }


    /**
     * Builds the same text as getDateText but for the current moment, and leaves the stored fields
     * untouched.
     */
    public String getCurrentDate() {
        String currentDateText = null;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("MMMdd", getLocale());
        SimpleDateFormat weekFormat = new SimpleDateFormat(" EEE", getLocale());
        currentDateText = currentDateFormat.format(date);

        if (currentDateText.contains("月")) {
            if (!currentDateText.contains("日")) {
                currentDateText += "日";
            }
        }
        currentDateText += weekFormat.format(date);
        if (currentDateText.contains("星期")) {
            currentDateText = currentDateText.replace("星期", "周");
        }

        return currentDateText;
    }


    /**
     * On the first call the locale is built from the system configuration's language code alone,
     * with no country, and then cached for all later calls.
     */
    public Locale getLocale() {
        if (locale == null) {
            String langCode = languageCode;
            if (languageCode.equalsIgnoreCase(languageCode)) {
                langCode = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
            locale = new Locale(langCode);
        }
        return locale;
    }
}
