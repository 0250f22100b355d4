/*
 * Builds and posts one encrypted, compressed statistics request. postInfo puts device and app
 * details into a "base" object beside a "content" array that holds the given record. It encrypts
 * the JSON text with the supplied key, deflates it, and puts a header derived from the same key in
 * front. The resulting bytes are POSTed to the configured statistics URL. The method returns true
 * only on HTTP 200; a failure while collecting, encoding or sending gives false.
 */
package com.nornedex.comics.utils.exception;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.nornedex.comics.Config;
import com.nornedex.comics.R;
import com.nornedex.comics.mine.feedback.MXAppInfoUtils;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.nornedex.comics.utils.MobileRomInfoUtil;
import com.nornedex.comics.utils.report.DESUtil;
import com.nornedex.comics.utils.report.RSAUtils;
import com.nornedex.comics.utils.system.MobileInformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadCrashFile {
    public final static int BUFFER = 1024;

    public static boolean postInfo(Context mConxtet, JSONObject jsonObject, String desCString,
                                   int ic) {
        // Declared outside the first try so the second stage can use the collected values.
        byte[] header;
        byte[] addArray;
        MXNetStatusUtils.NetStatus netstate;
        String imei;
        String androidId;
        String mac;
        JSONObject params;
        int width;
        int height;
        try {
            header = RSAUtils.getResultDate(desCString, mConxtet);
            netstate = MXNetStatusUtils.getNetWorkStatus(mConxtet);
            imei = MobileRomInfoUtil.getMobileImei(mConxtet);
            androidId = null;
            try {

                // Concatenating with "" turns a null lookup result into the text "null"; only an
                // exception leaves androidId null.
                androidId = "" + Settings.Secure.getString(mConxtet.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                androidId = null;
            }
            mac = MobileInformation.getMobileMac(mConxtet);
            JSONArray contentArray = new JSONArray();
            params = new JSONObject();
            contentArray.put(jsonObject);
            params.put("content", contentArray);

            width = MXDisplayUtils.getDisplayWidth();
            height = MXDisplayUtils.getDisplayHeight();
        } catch (NullPointerException e) {
            return false;
        } catch (Exception e) {
            return false;
        }

        try {
            int versionCode = MXAppInfoUtils.getAppVersionCode(mConxtet);
            String vname = MXAppInfoUtils.getAppVersionName(mConxtet);

            // Used when the channel string resource cannot be read.
            String channel = "defaultChanel";
            try {
                channel = mConxtet.getString(R.string.t_market_theme_manager_child);
            } catch (Exception e) {
            }

            JSONObject json = new JSONObject();
            json.put("imei", imei);
            json.put("model", android.os.Build.MODEL);
            json.put("manufacturer", android.os.Build.MANUFACTURER);
            json.put("androidsdk", android.os.Build.VERSION.SDK_INT);
            // Width and height joined with an asterisk, for example 1080*1920.
            json.put("display", width + "*" + height);
            json.put("install", ComicsErrorPrefs.getFirstIntoComics(mConxtet));
            json.put("child", channel);
            json.put("timestamp", System.currentTimeMillis());
            json.put("net", netstate);
            json.put("mac", mac);
            // In org.json, put with a null value removes the key, so a null androidId or mac
            // leaves that field out.
            json.put("androidid", androidId);
            json.put("ipaddr", MobileRomInfoUtil.getMobileIpAddress());
            json.put("ver", vname);
            json.put("vcode", versionCode);
            // Echoes the caller's value; CrashHandler passes 0.
            json.put("ic", ic);
            params.put("base", json);
            // Encrypts the full params JSON text with the same key used to build the header.
            byte[] payload = DESUtil.getUpdateText(String.valueOf(params), desCString);
            // A null from either step makes payload.length throw below, and that ends in a false
            // return.
            if (payload != null) {
                payload = compressnew(payload);
            }
            // The header bytes come first, then the compressed payload. For example, a 4-byte
            // header and a 6-byte payload give a 10-byte array with the payload starting at index
            // 4.
            addArray = getMergeBytes(header, header.length, payload, payload.length);

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception ee) {
            ee.printStackTrace();
            return false;
        }


        HttpURLConnection conn = null;
        try {
            URL url = new URL(Config.getStatisticsAlcUrl());
            conn = (HttpURLConnection) url.openConnection();
            // Allows up to 20 s to connect and 5 s for each read.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=utf-8");
            // The declared length matches the merged array exactly.
            conn.setRequestProperty("Content-Length", "" + addArray.length);
            conn.setDoOutput(true);
            OutputStream outStream = conn.getOutputStream();
            try {
                outStream.write(addArray);
            } finally {
                // The stream is closed before the response code is read, which completes the
                // request body.
                outStream.close();
            }
            int responseCode = conn.getResponseCode();
            // Only 200 counts as success; any other code falls through to false.
            if (responseCode == 200) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Disconnects on every path, including success and exceptions.
                conn.disconnect();
            }
        }

        return false;
    }

    /**
     * Copies the first numA bytes of pByteA, then the first numB bytes of pByteB. Counts larger
     * than the arrays throw ArrayIndexOutOfBoundsException.
     */
    public static byte[] getMergeBytes(byte[] pByteA, int numA, byte[] pByteB, int numB) {
        byte[] pByte = new byte[numA + numB];
        for (int i = 0; i < numA; i++) {
            pByte[i] = pByteA[i];
        }
        for (int i = 0; i < numB; i++) {
            pByte[numA + i] = pByteB[i];
        }
        return pByte;
    }

    /**
     * Returns null if compression throws, because output is assigned only after compress
     * completes.
     */
    public static byte[] compressnew(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] output = null;
        try {
            compress(bais, baos);
            output = baos.toByteArray();
            baos.flush();
            baos.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    public static void compress(InputStream is, OutputStream os) throws Exception {
        // Closing the deflater writes the trailing compressed data and also closes os.
        DeflaterOutputStream out = new DeflaterOutputStream(os);
        byte[] buffer = new byte[BUFFER];
        int count = 0;
        // Reads up to BUFFER (1024) bytes per pass until the input reports end of stream.
        while ((count = is.read(buffer, 0, BUFFER)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
        out.close();
    }
}
