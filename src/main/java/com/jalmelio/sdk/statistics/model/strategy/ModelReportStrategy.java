/*
 * Base for model reporting strategies. `report` uploads the current entity's stored JSON to the
 * model URL and sends the outcome to `onReportSuccess` or `onReportFailure`. Subclasses may
 * override `report` to walk many stored records while reusing this single upload through
 * `super.report`.
 */
package com.jalmelio.sdk.statistics.model.strategy;

import com.jalmelio.sdk.statistics.AppInfo;
import com.jalmelio.sdk.statistics.Logger;
import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.model.ModelData;
import com.jalmelio.sdk.statistics.model.http.ApiRequest;
import com.jalmelio.sdk.statistics.model.http.ApiService;

public abstract class ModelReportStrategy {
    protected abstract void onReportSuccess(ModelData modelData);

    protected abstract void onReportFailure(ModelData modelData);

    public boolean report(ModelData modelData) {
        boolean result = false;

        // 获取JSON
        final String eventData = modelData.getModelEntity().getJson();
        // Null JSON returns false with no request and no callback; the entity itself must not be
        // null.
        if (eventData != null) {
            // 上传
            final AppInfo appInfo = new AppInfo();
            try {
                result = ApiRequest.getInstance().create(ApiService.class)
                        .report(
                                StatisticsConfig.getModelUrl(),
                                AppInfo.getModelAppid(),
                                AppInfo.getModelUrlKey(),
                                eventData
                        ).execute().isSuccessful();
            } catch (Exception e) {
                // Exceptions count as failure, so `onReportFailure` runs.
                result = false;
            }

            // 回调
            if (result) {
                onReportSuccess(modelData);
            } else {
                onReportFailure(modelData);
            }

            Logger.d("mx_statistics_model", "ModelReportStrategy." + "report() "
                            + "result: " + result
            );
        }

        return result;
    }
}
