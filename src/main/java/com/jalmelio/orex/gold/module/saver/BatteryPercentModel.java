/*
 * Singleton observable holding the battery percent and the charging flag, and sorting the percent
 * into three status ranges. setPercent and setCharging notify observers on every call.
 * updatePercent notifies only when the range changes, so a single setPercent call can notify
 * twice.
 */
package com.jalmelio.orex.gold.module.saver;

import com.jalmelio.orex.common.utils.AppUtils;

import java.util.Observable;

public class BatteryPercentModel extends Observable {
    public static String TAG = BatteryPercentModel.class.getName();


    public enum BatteryStatus {
        BATTERY_PERCENT_UNDER_80,
        BATTERY_PERCENT_UNDER_100,
        BATTERY_PERCENT_EQUAL_100,
    }

    private int percent;
    private boolean charging;

    private static BatteryPercentModel instance = null;

    private BatteryStatus status;
    //默认重0开始
    private BatteryStatus lastStatus = BatteryStatus.BATTERY_PERCENT_UNDER_80;

    public static synchronized BatteryPercentModel getInstance() {
        if (instance == null) {
            instance = new BatteryPercentModel();
        }
        return instance;
    }

    /**
     * Ranges are below 80, 80 to 99, and exactly 100; a value above 100 matches no branch and
     * leaves status unchanged. Example: going from 79 to 80 sets UNDER_100, which differs from
     * lastStatus, so observers are notified.
     */
    public void updatePercent(int percent) {
        if (percent < 80) {
            status = BatteryStatus.BATTERY_PERCENT_UNDER_80;
        } else if (percent >= 80 && percent < 100) {
            status = BatteryStatus.BATTERY_PERCENT_UNDER_100;
        } else if (percent == 100) {
            status = BatteryStatus.BATTERY_PERCENT_EQUAL_100;
        }
        // Because lastStatus starts at UNDER_80, a first percent below 80 sends no notification
        // here.
        if (lastStatus != status) {
            lastStatus = status;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Null until updatePercent has run once.
     */
    public BatteryStatus getStatus() {
        AppUtils.log("batterycharge", "process status ----->get status" + status);
        return status;
    }

    public int getPercent() {
        AppUtils.log("batterycharge","process status ----->get percent"+ percent);
        return percent;
    }

    public void setPercent(int percent) {
        AppUtils.log("batterycharge","process status ----->set percent"+ percent);
        this.percent = percent;
        // The notification below follows on every call, so a range change gives observers two
        // notifications in a row.
        updatePercent(this.percent);
        setChanged();
        notifyObservers();
    }

    public void setCharging(boolean isCharging) {
        this.charging = isCharging;
        setChanged();
        notifyObservers();
    }

    public boolean isCharging() {
        return charging;
    }
}
