/*
 * Builds the sign-in page URL: it chooses the logged-in or logged-out parameter set by what the
 * account library reports, writes the values into a query string, and adds a sign computed by
 * KeyEncryptUtil over the same map. Both sets use a TreeMap with the same seven keys, so they come
 * out in sorted order: appKey, idfa, imei, nickName, sex, time, userId.
 */
package com.nornedex.comics.mine.account;

import com.nornedex.comics.Config;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.utils.KeyEncryptUtil;
import com.nornedex.comics.utils.system.MobileInformation;
import com.jalmelio.account.AccountFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class AccountConfig {

    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";

    public static final String QQ_APPID = "YOUR_QQ_APPID";

    /**
     * The time value is read once from the map, so the query and the sign share one timestamp;
     * only nickName is URL-encoded, and a logged-out URL reads
     * ?appKey=…&userId=0&sex=&time=…&imei=&nickName=&idfa=&sign=….
     */
    public static String getUrl() {
        Map<String, String> params;
        String url = "";

        if (AccountFactory.getJalmelioAccount().isLogged()) {
            params = getLoggedParams();
        } else {
            params = getUnLoggedParams();
        }

        try {
            url = Config.getSignInUrl() + "?appKey=" + params.get("appKey") + "&userId=" + params.get("userId") +
                    "&sex=" + params.get("sex") + "&time=" + params.get("time") + "&imei=" + params.get("imei") +
                    "&nickName="
                    + URLEncoder.encode(params.get("nickName"), "utf-8") + "&idfa=" + params.get("idfa") + "&sign=" + KeyEncryptUtil.getLanRenSign(params);
        } catch (UnsupportedEncodingException e) {
            //no come here
        }

        return url;
    }

    /**
     * Values are read from the UserModel singleton at call time; time is in whole seconds, so
     * 12345678 ms becomes "12345".
     */
    public static Map<String, String> getLoggedParams() {
        Map<String, String> params = new TreeMap<>();
        params.put("appKey", Config.getLanrenAppKey());
        params.put("userId", "" + UserModel.getInstance().getUser().userId);
        params.put("sex", "" + UserModel.getInstance().getUser().gender);
        params.put("time", (System.currentTimeMillis() / 1000) + "");
        params.put("imei", MobileInformation.getInstance().getImei());
        params.put("idfa", "");
        params.put("nickName", UserModel.getInstance().getUser().nickname);
        return params;
    }

    /**
     * Keeps every key, with userId "0" and empty strings for the rest, so getUrl and the signer
     * find all seven.
     */
    public static Map<String, String> getUnLoggedParams() {
        Map<String, String> params = new TreeMap<>();
        params.put("appKey", Config.getLanrenAppKey());
        params.put("userId", "0");
        params.put("sex", "");
        params.put("time", (System.currentTimeMillis() / 1000) + "");
        params.put("imei", "");
        params.put("idfa", "");
        params.put("nickName", "");
        return params;
    }

}
