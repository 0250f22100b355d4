/*
 * Reads this app's own version name and version code from PackageManager for the context's package
 * name. If the package info lookup fails, it returns "" or 0 instead.
 */
package com.nornedex.comics.mine.feedback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MXAppInfoUtils {

	public static String getAppVersionName(Context context)
	{
		String packageName = context.getPackageName();
		PackageInfo pInfo = getPackageInfoByPN(context, packageName);

		return pInfo != null ? pInfo.versionName : "";
	}

	private static PackageInfo getPackageInfoByPN(Context context, String pName)
	{
		PackageInfo packageInfo = null;
		try
		{
			// Flags 0 requests only the basic package fields, which is enough for the version name
			// and version code.
			packageInfo =
				context.getPackageManager().getPackageInfo(pName, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// The exception is printed and null is returned, so both public getters fall back to
			// their defaults.
			e.printStackTrace();
		}
		return packageInfo;
	}

	public static int getAppVersionCode(Context context)
	{
		String packageName = context.getPackageName();
		PackageInfo pInfo = getPackageInfoByPN(context, packageName);
		return pInfo != null ? pInfo.versionCode : 0;
	}

}
