/*
 * Sends module data without storing it first. Only a failed upload calls save() and starts network
 * watching, so a success needs no cleanup.
 */
package com.jalmelio.sdk.statistics.model.strategy.impl;

import com.jalmelio.sdk.statistics.NetworkCheckingReceiver;
import com.jalmelio.sdk.statistics.model.ModelData;
import com.jalmelio.sdk.statistics.model.strategy.ModelReportStrategy;

/**
 * 在线上报策略：直接上报，失败则存为离线数据并启用网络监听。
 */
public class OnlineModelReportStrategy extends ModelReportStrategy {

    @Override
    protected void onReportSuccess(ModelData modelData) {
    }

    @Override
    protected void onReportFailure(ModelData modelData) {
        modelData.save();
        new NetworkCheckingReceiver().start();
    }
}
