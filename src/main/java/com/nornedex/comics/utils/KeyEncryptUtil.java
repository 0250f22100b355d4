/*
 * Request-signing helpers: an HMAC-SHA1 digest in Base64, a key-sorted URL-encoded query string,
 * and an MD5 hex signature over concatenated pairs plus Config.getLanrenAppsecert.
 */
package com.nornedex.comics.utils;

import android.util.Base64;

import com.nornedex.comics.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class KeyEncryptUtil {
  public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

  /**
   * The 20-byte MAC becomes 28 Base64 characters with no line break. The key uses the platform
   * default charset, the content uses UTF-8, and any failure returns an empty string.
   */
  public static String encrypt(String content) {
    try {
      String TYPE = "HmacSHA1";
      final SecretKeySpec secret = new SecretKeySpec(ENCRYPT_KEY.getBytes(), TYPE);
      final Mac mac = Mac.getInstance(TYPE);
      mac.init(secret);
      return Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  public static String getMapString(Map<String, String> map) {
    try {
      List<Map.Entry<String, String>> infoIds =
          new ArrayList<Map.Entry<String, String>>(map.entrySet());
      // Sorting by key makes the output independent of the map's order. For example, {b="x y",
      // a="1*"} gives "a=1%2A&b=x+y", since URLEncoder writes spaces as + and leaves * alone.
      Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
        @Override public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
          return (o1.getKey()).compareTo(o2.getKey());
        }
      });
      Iterator<Map.Entry<String, String>> iter = infoIds.iterator();
      StringBuffer buffer = new StringBuffer("");
      while (iter.hasNext()) {
        Map.Entry<String, String> tmpEntry = iter.next();
        buffer.append(tmpEntry.getKey()).append("=")
            .append(URLEncoder.encode(tmpEntry.getValue(), "UTF-8").replaceAll("\\*", "%2A"))
            .append("&");
      }
      // Drops the trailing &. An empty map leaves nothing to drop, so deleteCharAt(-1) throws
      // StringIndexOutOfBoundsException, which the catch does not cover.
      buffer.deleteCharAt(buffer.length() - 1);
      return buffer.toString();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 拼接各键值并加上 Appsecret 后取 md5 作为签名
   */
  public static String getLanRenSign(Map<String, String> map) {
    String sign = "";
    // Pairs are joined in the map's own iteration order, with no sorting or separators, so the
    // caller's map type decides the signature.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      sign += entry.getKey() + entry.getValue();
    }
    return MD5(sign + Config.getLanrenAppsecert());
  }

  /**
   * md5加密
   *
   * @param str 加密字符串
   * @return 加密后字符串
   */
  public static String MD5(String str) {
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] mdBytes = md5.digest(str.getBytes());
      // 把密文转换成十六进制的字符串形式
      String encryDatas = "";
      for (byte mdByte : mdBytes) {
        // Masking makes each byte unsigned, and single-digit values get a leading zero: 0x0A gives
        // "0a" and -1 gives "ff", so the result is always 32 hex characters.
        String s = Integer.toHexString(mdByte & 0xFF);
        encryDatas += (s.length() == 1) ? "0" + s : s;
      }
      return encryDatas;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return "";
  }
}
