/*
 * Once-a-day strategy: checkVersion sends the request only when the last request was on another
 * calendar day or did not succeed. On success it saves the request time and a true status in
 * preferences; on failure it saves a false status. Both paths then pass the outcome to the
 * listener. When no request is due, the listener is not called at all.
 */
package com.jalmelio.sdk.update.strategy.impl;

import com.jalmelio.sdk.update.R;
import com.jalmelio.sdk.update.UpdateConfig;
import com.jalmelio.sdk.update.UpdatePreferences;
import com.jalmelio.sdk.update.VersionFetchListener;
import com.jalmelio.sdk.update.info.UpdateInfo;
import com.jalmelio.sdk.update.pojo.DataPoJo;
import com.jalmelio.sdk.update.pojo.UpdatePoJo;
import com.jalmelio.sdk.update.strategy.BaseStrategy;

import java.text.SimpleDateFormat;

import retrofit2.Response;

/**
 * 自动策略
 */
public class AutoStrategy extends BaseStrategy {
    /**
     * Set by onFetchVersionSuccess and read by update, so update must follow a successful fetch.
     */
    private DataPoJo mDataPoJo;

    /**
     * 每天只请求一次
     *
     * @param mVersionFetchListener
     */
    @Override
    public void checkVersion(final VersionFetchListener mVersionFetchListener) {
        if (isTimeToRequest()){
            request(mVersionFetchListener);
        }
    }


    @Override
    public void update(boolean isShowNotification) {
        if (!installApk())
        mDataPoJo.download(isShowNotification);

    }

    @Override
    public void onFetchVersionSuccess(Response<UpdatePoJo> updatePoJo, final VersionFetchListener mVersionFetchListener) {
        // Time and status are saved before the server code is read, so a non-200 answer still
        // counts as today's successful request.
        UpdatePreferences.saveRequestTime(UpdateConfig.sContext);
        UpdatePreferences.saveRequestStatus(UpdateConfig.sContext,true);
        UpdatePoJo pojo = updatePoJo.body();
        mDataPoJo = pojo.data;
        switch (pojo.code) {
            case 200: {
                mDataPoJo.saveVersion();
                mVersionFetchListener.onNewVersion(new UpdateInfo(this,mDataPoJo));
                break;
            }
            default: {
                // Any code other than 200 is reported as already latest, with the server message
                // or, when that is null, a local error string.
                mVersionFetchListener.onAlreadyLatest(pojo.message == null ? UpdateConfig.sContext.getString(R.string.error_server_access) : pojo.message);
                break;
            }
        }

    }

    @Override
    public void onFetchVersionFailed(VersionFetchListener mVersionFetchListener) {
        UpdatePreferences.saveRequestStatus(UpdateConfig.sContext,false);
        mVersionFetchListener.onFailed();
    }


    /**
     * 当前时间和上次请求时间是否为同一天
     *
     * @return true: 不是同一天或上次请求失败 false:同一天且上次请求成功
     */
    private boolean isTimeToRequest() {
        long last=UpdatePreferences.getRequestTime(UpdateConfig.sContext);
        boolean status= UpdatePreferences.getRequestStatus(UpdateConfig.sContext);
        boolean isSameDay=isSameDay(System.currentTimeMillis(),last);
        // Example: a successful request earlier today gives false; a request yesterday, or a
        // failed one today, gives true.
        return !isSameDay||!status;
    }

    private boolean isSameDay(long roomTime, long serverTime) {
        // Both times are formatted as yyyy-MM-dd in the default time zone, so the day changes at
        // local midnight.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(roomTime).equals(sf.format(serverTime));
    }
}
