/*
 * Plain holder of the ad library's settings; only withLog has a public getter, which AppUtils.log
 * checks before every info log.
 */
package com.jalmelio.orex.core;

/**
 * Settings of the ad library, filled through ConfigBuilder.
 */
public class SdkConfig {
	String screenChargingPlaceid;
	boolean multiProcess;
	boolean withLog;

	public void setScreenChargingPlaceid(String placeid) {
		this.screenChargingPlaceid = placeid;
	}

	public void setMultiProcess(boolean multiProcess) {
		this.multiProcess = multiProcess;
	}

	public void setWithLog(boolean withLog) {
		this.withLog = withLog;
	}

	public boolean isWithLog() {
		return withLog;
	}
}
