/*
 * Base for event reporting strategies. Subclasses decide when and what to report (`report`,
 * `prepareData`, `isSatisfiedToReport`) and how to react to the outcome. The shared `reportData`
 * does the upload: it serializes the `EventData` through `EventTransferData`, posts it with the
 * event URL, app id and key, and then calls exactly one of `onReportSuccess` or `onReportFailure`.
 */
package com.jalmelio.sdk.statistics.event.strategy.report;

import com.jalmelio.sdk.statistics.AppInfo;
import com.jalmelio.sdk.statistics.Logger;
import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.event.EventData;
import com.jalmelio.sdk.statistics.event.EventTransferData;
import com.jalmelio.sdk.statistics.event.http.ApiRequest;
import com.jalmelio.sdk.statistics.event.http.ApiService;

public abstract class EventReportStrategy {
    protected abstract void onReportSuccess(EventData statData);

    protected abstract void onReportFailure(EventData statData);

    /**
     * 获取当前策略的上报策略类型。
     */
    public abstract int getType();

    /**
     * 执行上报策略。
     */
    public abstract void report(EventData statData);

    public abstract boolean prepareData(EventData statData);

    /**
     * With no entities, this returns false without a request or any callback. Serialization runs
     * outside the try, so its exceptions reach the caller.
     */
    public final boolean reportData(EventData statData) {
        boolean result = false;

        if (!statData.getEntities().isEmpty()) {// 如果记录了不为空，则先转成API请求数据
            // 为上传请求做数据准备工作
            final byte[] data = new EventTransferData(statData).serialize();

            // 上传
            final AppInfo appInfo = new AppInfo();
            try {
                result = ApiRequest.getInstance().create(ApiService.class)
                        .report(
                                StatisticsConfig.getEventUrl(),
                                AppInfo.getEventAppid(),
                                AppInfo.getEventUrlKey(),
                                "1",
                                "astrology",
                                "event",
                                appInfo.getVersionName(),
                                appInfo.getChild(),
                                data
                        ).execute().isSuccessful();
            } catch (Exception e) {
                // Any exception while building or executing the request counts as a failed upload
                // and leads to `onReportFailure`.
                result = false;
            }

            Logger.d("mx_statistics_event", "EventReportStrategy." + "reportData() "
                            + "size: " + statData.getEntities().size()
            );

            // 回调
            if (result) {
                onReportSuccess(statData);
            } else {
                onReportFailure(statData);
            }

            Logger.d("mx_statistics_event", "EventReportStrategy." + "reportData() "
                            + "result: " + result
            );
        }

        return result;
    }

    /**
     * 是否匹配策略条件。
     */
    public boolean isSatisfiedToReport(EventData statData) {
        // Accepts every data set by default; subclasses may narrow this.
        return true;
    }
}
