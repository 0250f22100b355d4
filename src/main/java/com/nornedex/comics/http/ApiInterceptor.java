/*
 * Adds shared query parameters to each outgoing request, then signs the whole parameter set. It
 * sets the package name, a timestamp in seconds, the device info string and, only when the account
 * is logged in, the login token. It then collects every query parameter into a map, turns the map
 * into a string with KeyEncryptUtil.getMapString, passes that string through
 * KeyEncryptUtil.encrypt, and appends the result as "sign". Method, headers and body are passed on
 * unchanged.
 */
package com.nornedex.comics.http;

import android.text.TextUtils;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.utils.KeyEncryptUtil;
import com.nornedex.comics.utils.system.MobileInformation;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.AccountToken;
import com.jalmelio.account.jalmelio.JalmelioAccount;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();

        HttpUrl.Builder builder = oldRequest.url().newBuilder();
        builder.setQueryParameter("package", ComicsApplication.getInstance().getPackageName());
        // Milliseconds are divided by 1000 with integer division, so 1234567 ms becomes "1234".
        builder.setQueryParameter("timestamp", (System.currentTimeMillis() / 1000) + "");
        builder.setQueryParameter("mobileInfo", MobileInformation.getInstance().toString());
        JalmelioAccount jalmelioAccount = AccountFactory.getJalmelioAccount();
        if (jalmelioAccount.isLogged()) {
            builder.setQueryParameter("token", AccountToken.get());
        }

        // 新的请求
        // 签名
        HttpUrl newHttpUrl = builder.build();
        // setQueryParameter replaces any earlier values, so these names occur once. For any other
        // repeated name, queryParameter yields only the first value, and only that value reaches
        // the signed map.
        Map<String, String> hashMap = new HashMap<>();
        Set<String> nameSet = newHttpUrl.queryParameterNames();
        for (String query : nameSet) {
            if (!TextUtils.isEmpty(query)) {
                String value = newHttpUrl.queryParameter(query);
                hashMap.put(query, value);
            }
        }
        String key = KeyEncryptUtil.getMapString(hashMap);
        String sign = KeyEncryptUtil.encrypt(key);

        // "sign" is added after the string is built, so a newly added sign is not part of its own
        // input.
        HttpUrl.Builder senderBuilder = newHttpUrl.newBuilder();
        senderBuilder.setQueryParameter("sign", sign);

        Request senderRequest = oldRequest.newBuilder()
                .method(oldRequest.method(), oldRequest.body())
                .url(senderBuilder.build())
                .build();
        return chain.proceed(senderRequest);
    }
}
