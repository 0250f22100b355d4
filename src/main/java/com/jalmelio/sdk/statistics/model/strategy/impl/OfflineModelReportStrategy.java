/*
 * Uploads stored model records one at a time in store order and pauses one second after each step.
 * A record is sent only if its id is not in a static recently-reported list and its timestamp
 * falls on today's local date; any other record is deleted unsent. The loop stops with false on
 * the first failed upload or failed load, and returns true once the records run out.
 */
package com.jalmelio.sdk.statistics.model.strategy.impl;

import android.os.SystemClock;

import com.jalmelio.sdk.statistics.LRULinkedList;
import com.jalmelio.sdk.statistics.model.ModelData;
import com.jalmelio.sdk.statistics.model.strategy.ModelReportStrategy;

import java.util.Calendar;
import java.util.Date;

/**
 * 离线上报策略
 */
public class OfflineModelReportStrategy extends ModelReportStrategy {
    /**
     * Static, so the ids it holds are shared by every instance in the process; constructed with
     * 50.
     */
    private static LRULinkedList<Integer> sLRU = new LRULinkedList<>(50);

    @Override
    public boolean report(ModelData modelData) {
        boolean result = false;

        // `index` moves forward only when a delete fails; a sent or deleted record leaves the
        // store, so the next record shifts into the same offset. For example, three sendable
        // records are each read at offset 0.
        int index = 0;
        while (modelData.count() > index) {
            if (modelData.get(index)) {
                if (isSatisfiedToReport(modelData)) {// 如果数据需要上报
                    // 上报数据
                    result = super.report(modelData);
                    if (!result) {// 如果上报失败，则直接返回
                        return result;
                    }
                } else {// 如果数据不符合上报条件，则删除数据，继续上报下一个
                    result = modelData.delete();

                    if (!result) {// 如果删除失败，则跳过该条数据
                        index++;
                    }
                }
            } else {
                return false;
            }

            SystemClock.sleep(1000);
        }

        // Also reached at once when the store is empty.
        return result = true;
    }

    @Override
    protected void onReportSuccess(ModelData modelData) {
        // The id is recorded before deleting, so if the delete fails the record is later rejected
        // by `isSatisfiedToReport` and deleted rather than sent again.
        final int id = modelData.getModelEntity().getId();

        // 存入缓存并删除
        sLRU.put(id);
        modelData.delete();
    }

    @Override
    protected void onReportFailure(ModelData modelData) {

    }

    /**
     * Returns true only for an id not in `sLRU` whose timestamp, read as epoch milliseconds, falls
     * on today's local date. For example, a record stamped yesterday at 23:59 truncates to
     * yesterday's midnight, does not match, and is deleted.
     */
    private boolean isSatisfiedToReport(ModelData modelData) {
        boolean result = false;

        final int id = modelData.getModelEntity().getId();
        if (sLRU.contains(id)) {// 如果包含该ID，则将ID放在缓存头，不再上报
            // A known id is put again, refreshing its place in the list, and the result stays
            // false.
            sLRU.put(id);
        } else {// 如果不包含该ID，则判断数据日期是否为当天
            Calendar currentDayCalendar = Calendar.getInstance();
            currentDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            currentDayCalendar.set(Calendar.MINUTE, 0);
            currentDayCalendar.set(Calendar.SECOND, 0);
            currentDayCalendar.set(Calendar.MILLISECOND, 0);

            // Cloned from today's calendar so both sides use the same time zone before being
            // truncated to midnight and compared.
            Calendar statCalendar = (Calendar) currentDayCalendar.clone();
            statCalendar.setTime(new Date(modelData.getModelEntity().getTimestamp()));
            statCalendar.set(Calendar.HOUR_OF_DAY, 0);
            statCalendar.set(Calendar.MINUTE, 0);
            statCalendar.set(Calendar.SECOND, 0);
            statCalendar.set(Calendar.MILLISECOND, 0);

            if (currentDayCalendar.compareTo(statCalendar) == 0) {// 如果当前日期等于数据日期，则上报数据
                result = true;
            }
        }

        return result;
    }
}
