/*
 * Static holder for a keep-alive setup: one context, a target service class and a check interval,
 * all set by initialize. startAndBind and startServiceSafely do nothing until initialize has run.
 * startAndBind starts the service and binds it with BIND_AUTO_CREATE when no connection is stored
 * for that class. getIntervalMs reports the interval with a floor of 180000 ms.
 */
package com.jalmelio.orex.gold.module.saver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.jalmelio.orex.common.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public final class ServiceDaemon {

	/**
	 * 需要检查活性的目标服务类型
	 * 此类一般由服务Service实现， 这里用Class表示类类型
	 */
	@SuppressWarnings("rawtypes")
	public static Class<? extends Service> serviceClass;

	/**
	 * 所有需要检查活性的服务Service的链接
	 */
	public static final Map<Class<? extends Service>, ServiceConnection> connections =
			new HashMap<Class<? extends Service>, ServiceConnection>();

	/**
	 * 默认检查活性的时间间隔
	 * 单位毫秒数
	 */
	private static int intervalMs = 360000;

	/**
	 * SDK 执行环境（上下文环境Context等）初始化
	 */
	public static Context appContext;

	public static boolean initialized = false;

	/**
	 * 初始化环境
	 * @param interval
	 *            检查活性的时间间隔 毫秒;
	 *            若传入为null, 则保留当前值
	 */
	public static void initialize(Context context, Class<? extends Service> envService, Integer interval) {
		AppUtils.log("screensaver","Daemon Env initialize----------->" + context + " server==>" + envService + " interval==>"+interval);
		appContext = context;
		serviceClass = envService;
		if (interval != null)
			intervalMs = interval.intValue();
		// Set only here and never cleared, so one initialize call enables every later start and
		// bind.
		initialized = true;
	}

	/**
	 * 启动一个服务Service并和此SDK绑定
	 * 服务示例Service通过{@link #startServiceSafely(Intent)}启动
	 * 服务通过bindService绑定到本SDK
	 * @param serviceClass 需要检查活性的Service类
	 */
	public static void startAndBind(Class<? extends Service> serviceClass) {
		AppUtils.log("screensaver","start Service May Bind--------->" + serviceClass + " context==>" + appContext + " initialize===>" + initialized);
		if (!initialized) return;

		final Intent serviceIntent = new Intent(appContext, serviceClass);
		startServiceSafely(serviceIntent);
		ServiceConnection connection = connections.get(serviceClass);
		// A class already present in connections is started again but not bound again.
		if (connection == null) {
			connection = new DaemonServiceConnection(serviceClass, serviceIntent);
			appContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 启动此SDK管理的服务 但不绑定服务
	 */
	public static void startServiceSafely(Intent serviceIntent) {
		if (!initialized) return;
		try {
			// Any exception from startService is dropped, and startAndBind goes on to bind
			// afterwards.
			appContext.startService(serviceIntent);
		} catch (Exception ex) {
			// nothing to do
		}
	}

	public static int getIntervalMs() {
		// Example: a stored 60000 returns 180000, while 360000 returns 360000.
		return Math.max(ServiceDaemon.intervalMs, 180000); // 做一个判断，最快180s做一次检测
	}

}
