/*
 * Reports facts about the running phone. The vendor checks read Build.BRAND or Build.MANUFACTURER,
 * and getSpecificMobileRomInfo uses the first matching check to choose which system properties to
 * read, through reflection on android.os.SystemProperties with get doing each lookup. getUUID
 * builds a 32-character id from getIMEI, which falls back to a random 15-digit number when
 * getMobileImei yields nothing. getMobileIpAddress scans the network interfaces for a non-loopback
 * IPv4 address. No state is shared, and every method recomputes its answer from the platform on
 * each call.
 */
package com.nornedex.comics.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MobileRomInfoUtil {

    /**
     * Case-insensitive substring match on the brand, so any brand string containing meizu counts.
     */
    public static boolean isMeiZu() {
        return Build.BRAND.toLowerCase().contains("meizu");
    }

    public static boolean isHuaWei() {
        // Any brand containing huawei matches, but honor must be the whole lowercased brand.
        String s = Build.BRAND.toLowerCase();
        if (s.contains("huawei") || s.equals("honor"))
            return true;
        else
            return false;
    }

    private static boolean isOppo() {
        String s = Build.BRAND.toLowerCase();
        if (s.contains("oppo"))
            return true;
        else
            return false;
    }

    private static boolean isVivo() {
        String s = Build.BRAND.toLowerCase();
        if (s.contains("vivo"))
            return true;
        else
            return false;
    }

    public static boolean isNubia() {
        // Unlike the brand checks above, Nubia and Smartisan are matched by exact manufacturer
        // name after lowercasing.
        return "nubia".equals(Build.MANUFACTURER.toLowerCase());
    }

    public static boolean isSmart() {
        return "smartisan".equals(Build.MANUFACTURER.toLowerCase());
    }

    public static boolean isSpecialLetv() {
        // The lowercased comparison accepts any casing of letv, while LeMobile must match exactly;
        // either only counts from Lollipop (API 21) upward.
        if (Build.MANUFACTURER.toLowerCase().equals("letv") || "LeMobile".equals(Build.MANUFACTURER)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                return true;
            }
        }
        return false;
    }

    public static boolean isJinLi() {
        return "GiONEE".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static boolean isXiaoMi() {
        return "xiaomi".equals(Build.BRAND.toLowerCase());
    }

    public static String getSpecificMobileRomInfo() {
		String romName = "";
		try {
			// SystemProperties is reached by reflection; the class and its get(String) method are
			// looked up once here and reused for every property read below, and a failed lookup
			// sends control to the catch, which yields an empty string.
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method getMethod = systemPropertiesClass.getMethod("get", String.class);
			String yunos = get(getMethod, systemPropertiesClass, "ro.yunos.version");
			// The YunOS property is read first but only used when none of the earlier vendor
			// branches match, so a Huawei or Xiaomi device that also sets it still reports its
			// vendor ROM.
			boolean isYunos = true;
			if (TextUtils.isEmpty(yunos)) {
				isYunos = false;
			}
			romName = "";
			// Branches are tried in order and the first match wins; a device matching none of them
			// leaves romName empty.
			if (isHuaWei()) {
				romName = get(getMethod, systemPropertiesClass, "ro.build.version.emui");
			} else if (isXiaoMi()) {
				// Xiaomi combines the UI version name and the incremental build, joined by one
				// space.
				romName = get(getMethod, systemPropertiesClass, "ro.miui.ui.version.name")
				+ " "
				+ get(getMethod, systemPropertiesClass, "ro.build.version.incremental");
			} else if (isVivo()) {
				romName = get(getMethod, systemPropertiesClass, "ro.vivo.os.build.display.id");	
				// get yields an empty string when the lookup fails, so an empty display id
				// switches to the OS name plus ROM version.
				if("".equals(romName)) {
					romName = get(getMethod, systemPropertiesClass, "ro.vivo.os.name") 
							+ " " + get(getMethod, systemPropertiesClass, "ro.vivo.rom.version");
				}
			} else if (isOppo()) {
				romName = get(getMethod, systemPropertiesClass, "ro.build.version.opporom");
			} else if (isMeiZu()) {
				romName = get(getMethod, systemPropertiesClass, "ro.build.display.id");
			} else if (isSpecialLetv()) {
				romName = get(getMethod, systemPropertiesClass, "ro.letv.release.version");
			} else if (isJinLi()) {
				romName = get(getMethod, systemPropertiesClass, "ro.build.display.id");
			} else if (isYunos) {
				romName = "yunos_" + get(getMethod, systemPropertiesClass, "ro.yunos.version");
			} else if (isNubia()) {
				romName = get(getMethod, systemPropertiesClass, "ro.build.nubia.rom.name")
				+ " "
				+ get(getMethod, systemPropertiesClass, "ro.build.nubia.rom.code")
				+ " "
				+ get(getMethod, systemPropertiesClass, "ro.build.rom.id");
			} else if (isSmart()) {
				romName = get(getMethod, systemPropertiesClass, "ro.smartisan.version");
			}
		} catch (Exception e) {
			romName = "";
		}
		// Guards against a null property result so callers never receive null.
		if (romName == null)
			romName = "";
		return romName;
	}

	/**
	 * Invokes the reflected static get with propName; the class object passed as receiver is
	 * ignored for a static method. Any failure is printed and the result stays empty.
	 */
	public static String get(Method getMethod, Class<?> systemPropertiesClass, String propName) {
		String rom = "";
		try {
			rom = (String) getMethod.invoke(systemPropertiesClass, propName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rom;
	}

	/**
	 * Left-pads the IMEI with zeros to 32 characters, so a 15-digit value gets 17 zeros; a value
	 * of 32 or more characters gets no padding, and a null context returns null.
	 */
	public static String getUUID(Context ctx) {
        if (ctx == null)
            return null;
        String imie = getIMEI(ctx);
        int inieLen = 0;
        if (imie != null)
            inieLen = imie.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32 - inieLen; i++) {
            sb.append('0');
        }
        if (imie != null)
            sb.append(imie);
        return sb.toString();
    }

    public static String getIMEI(Context context) {
        String sImei = getMobileImei(context);
        String fImei = "";

        // isEmpty covers both a null and an empty id from getMobileImei.
        if (TextUtils.isEmpty(sImei)) {

            // no device id available: use a random 15-digit number instead
            long pes = (long) Math.pow(10, 14);

            Random random = new Random();

            // nextLong % pes lies strictly between -pes and pes, so its absolute value is 0 to
            // pes-1 and the sum runs from 10^14 to 2*10^14-1: fifteen digits starting with 1. A
            // fresh value is drawn on every call, so repeated calls differ when no real id exists.
            long RandomIMEI = pes + Math.abs(random.nextLong() % pes);

            fImei = "" + RandomIMEI;

        } else {

            fImei = sImei;

        }

        return fImei;
    }

    public static String getMobileImei(Context pContext) {
        String imeiStr = "";
        try {
            TelephonyManager phoneMgr = (TelephonyManager) pContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may return null; the null is passed on to getIMEI, which treats it like
            // an empty string.
            imeiStr = phoneMgr.getDeviceId();
        } catch (Exception e) { // 未添加相应读取手机状态权限
            return imeiStr;
        }

        return imeiStr;
    }

    public static String getMobileIpAddress() {
        try {
            ArrayList<NetworkInterface> interfaces;
            // getNetworkInterfaces can return null when there are no interfaces, which makes
            // Collections.list throw; the generic catch turns that into the empty-string result.
            interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                ArrayList<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    // Returns the first non-loopback IPv4 address in the platform's interface
                    // order; IPv6 addresses are skipped.
                    if (!addr.isLoopbackAddress()
                            && addr instanceof Inet4Address) {
                        return addr.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
        } catch (Exception e) {
        }
        return "";
    }
}
