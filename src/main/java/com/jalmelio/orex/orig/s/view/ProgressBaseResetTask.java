/*
 * Logs a reset message, then calls the static ProgressBaseStatusView.updateStatusText. It keeps no
 * state of its own.
 */
package com.jalmelio.orex.orig.s.view;

import com.jalmelio.orex.common.utils.AppUtils;

/**
 * 充电状态重置
 */
final class ProgressBaseResetTask implements Runnable {

    @Override
    public void run() {
        AppUtils.log("batterycharge", "progress base status view----->reset run");
        ProgressBaseStatusView.updateStatusText();
    }
}
