/*
 * Static helpers for the download library: debug logging gated by DownloadService.debugEnabled,
 * event reporting through MxStatisticsAgent, icons and package info of this app and of APK files,
 * opening or installing a downloaded file through ACTION_VIEW with a content Uri from
 * MXDownloadClient, deleting files and folders, and parsing path strings. Several calls catch
 * their own exceptions and turn a failure into null or false instead of throwing. getApkIcon and
 * isWifiConnected are instance methods; the rest are static.
 */
package com.jalmelio.sdk.modload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;

import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SdkUtils {

	/**
	 * Same as logDebug: printed only when debugging is on.
	 */
	public static void log(String message) {
		logDebug(message);
	}

	/**
	 * 统计事件交给统计SDK（MxStatisticsAgent）上报
	 */
	public static void onEvent(String eventType, LinkedHashMap<String, String> map) {
		try {
			// A failure in the statistics SDK is logged (in debug only) and not passed on, so
			// reporting never breaks the caller.
			MxStatisticsAgent.onEvent(eventType, map);
		} catch (Exception e) {
			logError("report event failed====>" + e);
		}
	}

	/**
	 * This app's own icon, as getAppIconBitmap gives it.
	 */
	public static Bitmap getDefaultIcon(Context context) {
		return getAppIconBitmap(context);
	}

	public static void logDebug(String message) {
		// With debugEnabled off, nothing is printed; logError follows the same rule.
		if (DownloadService.debugEnabled) {
			Log.d("modload debug", message);
		}
	}
	
	public static void logError(String message) {
		if (DownloadService.debugEnabled) {
			Log.e("modload error", message);
		}
	}
	
	/**
	 * Like getArchiveIcon but through loadIcon; null when the file cannot be parsed as a package.
	 */
	public Drawable getApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
		Drawable d = null;
		if (packageInfo != null) {
			// Points the application info at the file, so the icon is read from the archive
			// itself.
			packageInfo.applicationInfo.sourceDir = apkPath;
			packageInfo.applicationInfo.publicSourceDir = apkPath;
			d = packageInfo.applicationInfo.loadIcon(pm);
		}
		return d;
	}
	
	/**
	 * 获得app icon bitmap，获取不到时返回默认图标
	 */
	public static synchronized Bitmap getAppIconBitmap(Context context) {
		// A null context gives null.
		if (null == context) {
			return null;
		}

		PackageManager pm = null;
		ApplicationInfo pinfo = null;

		try {
			// A failed lookup is swallowed, leaving pinfo null, so the default activity icon is
			// used below.
			pm = context.getApplicationContext().getPackageManager();
			pinfo = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (Exception e) {
		}

		Bitmap icon = null;
		if (null != pinfo) {
			// A drawable that is not a BitmapDrawable is drawn into a new bitmap by
			// drawableToBitmap.
			icon = drawableToBitmap(pm.getApplicationIcon(pinfo));
		}

		if (null == icon) {
			icon = ((BitmapDrawable) pm.getDefaultActivityIcon()).getBitmap();
		}

		return icon;
	}
	
	private static Bitmap drawableToBitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Intrinsic sizes are -1 for drawables without one; Math.max turns that into a 1×1 bitmap.
		Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, c.getWidth(), c.getHeight());
		d.draw(c);
		return b;
	}

	/**
	 * 获取apk安装包的图标
	 */
	public static Drawable getArchiveIcon(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = getArchivePackageInfo(context, path);

		Drawable d = null;
		if (null != packageInfo) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			if(Build.VERSION.SDK_INT>= 8){
				// Set so that getApplicationIcon loads the icon from the archive file.
				applicationInfo.sourceDir = path;
			    applicationInfo.publicSourceDir = path;
			}
			d = pm.getApplicationIcon(applicationInfo);
		}

		return d;
	}
	
	/**
	 * 获取apk安装包的信息
	 */
	public static PackageInfo getArchivePackageInfo(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;

		try {
			// Parses the file with its activities and services; a file that is not a valid APK
			// gives null.
			packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packageInfo;
	}
	
	/**
	 * 获取当前用户 UA
	 */
	public static String getUserAgent(Context context) {
		String userAgent = "";
		// From API 17 this is the WebView default user agent; before that, or when that call
		// throws, the http.agent system property is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				userAgent = WebSettings.getDefaultUserAgent(context);
			} catch (Exception e) {
				userAgent = System.getProperty("http.agent");
			}
		} else {
			userAgent = System.getProperty("http.agent");
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0, length = userAgent.length(); i < length; i++) {
			char c = userAgent.charAt(i);
			if (c <= '\u001f' || c >= '\u007f') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 打印上报日志
	 */
	public static void reportByAgent(String UA, LinkedHashMap<String, String> map) {
		try {
			// Only logs the agent and the map's "type" entry; nothing is sent from here.
			logDebug("send report by agent====>" + UA + " data type==>" + map.get("type"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 开启https
	 */
	public static void trustAllSsl(HttpsURLConnection connection) {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除文件或文件夹，兼容以上两种情况
	 */
	public static boolean deletePath(String path) {
		boolean result = false;
		try {
			File file = new File(path);
			if (!file.exists()) {
				return result;
			} else {
				// A missing path gives false; otherwise a file or folder is removed by the
				// matching helper.
				if (file.isFile())
					result = deleteFile(path);
				else
					result = deleteDirectory(path);
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 删除单个文件
	 */
	public static boolean deleteFile(String filePath) {
		boolean result = false;
		File file = new File(filePath);
		if (file.exists()) {
			if (file.isFile()) {
				if (file.delete()) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 删除目录（文件夹）以及目录下的文件
	 */
	public static boolean deleteDirectory(String path) {
		boolean result = false;
		// A trailing separator is added so that the folder path takes the same form however it was
		// passed.
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		File dirFile = new File(path);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return result;
		}
		// Starts true so that an empty folder still reaches the delete below.
		result = true;

		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Stops at the first child that cannot be removed and returns false, leaving the remaining
		// children and this folder in place.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				result = deleteFile(files[i].getAbsolutePath());
				if (!result) {
					break;
				}
			}
			// 删除子目录
			else if (files[i].isDirectory()) {
				result = deleteDirectory(files[i].getAbsolutePath());
				if (!result) {
					break;
				}
			}
		}
		if (!result) {
			return result;
		}

		// 删除当前目录
		if (dirFile.delete()) {
			result = true;
		}
		return result;
	}

	/**
	 * 显示文件选择器
	 */
	public static void showFileChooser(Context context, String path) {
		File file = new File(path);
		// Nothing happens when the path does not exist.
		if (file != null && file.exists()) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "file/*");
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 安装apk，不是apk安装包时直接打开文件
	 */
	public static void installApk(Context context, String path) {
		if (!TextUtils.isEmpty(path)) {
			try {
				File file = new File(path);
				if (file != null && file.exists()) {
					PackageInfo mAppPackageInfo = getArchivePackageInfo(context, path);
					// A file that does not parse as a package is opened as an ordinary file.
					if (null == mAppPackageInfo) {
						openFile(context, path);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						// The content Uri plus the read grant lets the installer read the file;
						// NEW_TASK allows starting from a non-activity context.
						intent.setDataAndType(MXDownloadClient.getUriForFile(context, file), "application/vnd.android.package-archive");
						context.startActivity(intent);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 打开文件
	 */
	public static void openFile(Context context, String absPath) {
		if (null == context || TextUtils.isEmpty(absPath)) {
			return;
		}

		File file = new File(absPath);
		if (file != null && file.exists()) {
			String type = getMimeType(absPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Video and audio files get CLEAR_TOP; every other type gets NEW_TASK.
			if (type.contains("video") || type.contains("audio")) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(MXDownloadClient.getUriForFile(context, file), type);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 获取文件mimeType
	 */
	public static String getMimeType(String filePath) {
		String type = "*/*";
		int dotIndex = filePath.lastIndexOf(".");
		if (dotIndex >= 0) {
			String end = filePath.substring(dotIndex + 1, filePath.length()).toLowerCase(Locale.CHINA);
			if (!end.equals("")) {
				MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
				String mimeType = mimeMap.getMimeTypeFromExtension(end);
				if (mimeType != null) {
					type = mimeType;
				}

			}
		}
		return type;
	}
	
	/**
	 * 获取文件父目录
	 */
	public static String getParentPath(String path) {
		String result = path;
		// "/x/y.apk" gives "/x"; a path without a separator comes back unchanged.
		int separatorLoc = path.lastIndexOf(File.separator);
		if (separatorLoc >= 0) {
			result = path.substring(0, separatorLoc);
		}
		return result;
	}
	
	/**
	 * 获取文件名称（不包含拓展名）
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		String result = "";
		int dotLoc = -1;
		int separatorLoc = filePath.lastIndexOf(File.separator);
		int exDotLoc = filePath.lastIndexOf(".");
		// E.g. "/d/app.apk" gives "app", "/d/app" gives "app", "/d.x/app" gives "" because the
		// last dot comes before the last separator, and "app.apk" gives "" because it has no
		// separator.
		if (separatorLoc < 0) {
			result = "";
		} else if (exDotLoc < 0) {
			result = filePath.substring(separatorLoc + 1, filePath.length());
		} else if (exDotLoc <= separatorLoc) {
			result = "";
		} else {
			dotLoc = exDotLoc;
			result = filePath.substring(separatorLoc + 1, dotLoc);
		}
		return result;
	}
	
	/**
	 * 获取文件后缀名
	 */
	public static String getFileExtension(String filePath) {
		String result = "";
		int dotLoc = -1;
		// Only the last dot counts: "a.tar.gz" gives "gz"; a name without a dot gives "".
		int exDotLoc = filePath.lastIndexOf(".");
		if (exDotLoc < 0) {
			result = "";
		} else {
			dotLoc = exDotLoc;
			result = filePath.substring(dotLoc + 1, filePath.length());
		}
		return result;
	}
	
	/**
	 * 过滤特殊字符
	 */
	public static String stripSpecialChars(String s) {
		// Removes space, most ASCII punctuation and full-width Chinese punctuation, then trims;
		// letters, digits, "-" and "_" stay, e.g. "My App (v2).apk" becomes "MyAppv2apk".
		String regEx = "[` ~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim();
	}
	
	/**
	 * 获取当前日期
	 */
	public static String getCurrentDate() {
		Date date = new Date();
		// Year-month-day in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	/**
	 * 当前是否是wifi环境
	 */
	public boolean isWifiConnected(Context context) {
		if (null != context) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (null != info) {
				// True when the system's Wi-Fi network info reports available; a null context or
				// no Wi-Fi info gives false.
				return info.isAvailable();
			}
		}
		return false;
	}
}
