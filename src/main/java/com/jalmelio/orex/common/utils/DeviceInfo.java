/*
 * Gathers device, app, telephony, screen and location details into one lazily created shared
 * object and turns them into JSON. The private constructor fills fields from Build constants, runs
 * the load helpers, then reads a location. When no location comes back it falls back to the values
 * held in LocationCache, and each location it does read is saved to that cache. Because
 * getInstance builds the object only once, every later caller sees values taken with the first
 * Context. toJson reads the network type again on each call and does not store it.
 */
package com.jalmelio.orex.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

/**
 * 手机设备信息
 * 
 */
public class DeviceInfo {
	/**
	 * Empty defaults stay in place until a loader overwrites them.
	 */
	String appVersionName = "", model = "", osVersion = "", manufacturer = "",
			osSdkVersion = "", subscriberId = "", imei = "", mac = "",
			screenResolution = "", deviceId = "", userAgent = "",packageName="",latitude="",longitude="";
	int appVersionCode = 0;
	int sdkVersionCode = 0;
	/**
	 * Set by the first getInstance call and returned on every call after that.
	 */
	private static DeviceInfo instance = null;

	private DeviceInfo(Context context) {
		this.model = android.os.Build.MODEL;
		// Strips every space from the release string, so "4.4 W" becomes "4.4W".
		this.osVersion = removeSpaces(android.os.Build.VERSION.RELEASE);
		this.manufacturer = android.os.Build.MANUFACTURER;
		this.osSdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
		// Placeholder that loadSubscriberInfo replaces with a real ID or another sentinel code.
		this.subscriberId = "none1103";
		this.imei = "";
		this.screenResolution = "";
		this.deviceId = "";
		this.userAgent = "";
		// loadVersionInfo and loadPackageInfo both set the version name and code, so the values
		// from the later call win.
		loadVersionInfo(context);
		loadSubscriberInfo(context);
		loadPackageInfo(context);
		loadScreenSize();
		loadDeviceId(context);
		// Read from the VERSION_CODE field of the library's BuildConfig class by way of AppUtils.
		sdkVersionCode = AppUtils.getIntField("com.jalmelio.orex.BuildConfig", "VERSION_CODE", context);
		userAgent = DeviceUtils.getUserAgent(context);

		// use the current location if available, otherwise the last cached one
		Location loc = AppUtils.getLocation(context);
		// A fresh fix is formatted and cached, and with no fix the last cached strings are used
		// instead.
		if(loc != null){

			latitude = String.valueOf(AppUtils.formatCoordinate(loc.getLatitude()));
			longitude = String.valueOf(AppUtils.formatCoordinate(loc.getLongitude()));
			LocationCache.saveLatitude(context, latitude);
			LocationCache.saveLongitude(context, longitude);
		}else{

			latitude = LocationCache.getLatitude(context);
			longitude = LocationCache.getLongitude(context);
		}
	}

	/**
	 * Only the first call builds the object, and the Context given to later calls is ignored.
	 */
	public static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	private void loadVersionInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);

			this.appVersionName = info.versionName;
			this.appVersionCode = info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * subscriberId ends as the real ID, or "none1103" when that ID is null or empty, "none1101" on
	 * SecurityException, or "none1102" on any other exception (a null tm, for example).
	 */
	private void loadSubscriberInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		this.mac = DeviceUtils.getMac(context);

		try {
			subscriberId = tm.getSubscriberId();
			if (subscriberId == null || subscriberId.equals("")) {
				subscriberId = "none1103";
			}
		} catch (SecurityException e) {
			subscriberId = "none1101";
		} catch (Exception e) {
			subscriberId = "none1102";
		}

		this.imei = DeviceUtils.getImei(context);
	};

	/**
	 * The system Resources give the metrics of the whole display in pixels, formatted width "X"
	 * height, so 1080 by 1920 becomes "1080X1920".
	 */
	private void loadScreenSize() {
		int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
		int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

		this.screenResolution = String.valueOf(screenWidth) + "X"
				+ String.valueOf(screenHeight);
	};

	private void loadDeviceId(Context context) {
		this.deviceId = DeviceUtils.getDeviceId(context);

	}

	/**
	 * Catches any Exception, so a failure leaves packageName as "" and keeps the version values
	 * that loadVersionInfo set.
	 */
	private void loadPackageInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			this.appVersionName = info.versionName;
			this.appVersionCode = info.versionCode;

			this.packageName = info.packageName;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives an empty string, so use toJson to get the content.
	 */
	@Override
	public String toString() {
		return "";
	};

	/**
	 * Keys are short codes, and avc and svc go in as ints. If a put throws, the error is printed
	 * and the object filled so far is still returned.
	 */
	public String toJson(Context context) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("os",
					"android");
			obj.put("imei", imei);
			obj.put("mac", mac);
			obj.put("did", deviceId);
			obj.put("osv", osSdkVersion);
			obj.put("mfr", manufacturer);
			obj.put("mdl", model);
			obj.put("dpi", screenResolution);
			obj.put("apn", packageName);
			obj.put("avc", appVersionCode);
			obj.put("svc", sdkVersionCode);
			obj.put("nt", DeviceUtils.getNetworkType(context));
			obj.put("ua", userAgent);
			obj.put("lat", latitude);
			obj.put("lng", longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private String removeSpaces(String str) {
		return str.replace(" ", "");
	};
}
