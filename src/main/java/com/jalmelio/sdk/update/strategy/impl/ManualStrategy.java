/*
 * On-demand strategy: each checkVersion sends the request with no daily limit and records no
 * request time or status. A 200 answer saves the version and passes an UpdateInfo to the listener.
 * Any other code reports already latest, and a failed request calls onFailed.
 */
package com.jalmelio.sdk.update.strategy.impl;

import com.jalmelio.sdk.update.R;
import com.jalmelio.sdk.update.UpdateConfig;
import com.jalmelio.sdk.update.VersionFetchListener;
import com.jalmelio.sdk.update.info.UpdateInfo;
import com.jalmelio.sdk.update.pojo.DataPoJo;
import com.jalmelio.sdk.update.pojo.UpdatePoJo;
import com.jalmelio.sdk.update.strategy.BaseStrategy;

import retrofit2.Response;

public class ManualStrategy extends BaseStrategy {
    /**
     * Set from the last response with a body; update downloads from it when installApk returns
     * false, so update needs a prior fetch.
     */
    private DataPoJo mDataPoJo;
    @Override
    public void checkVersion(final VersionFetchListener mVersionFetchListener) {
        request(mVersionFetchListener);
    }


    @Override
    public void update(boolean isShowNotification) {
        if (!installApk())
            mDataPoJo.download(isShowNotification);
    }

    @Override
    public void onFetchVersionSuccess(Response<UpdatePoJo> updatePoJo, final VersionFetchListener mVersionFetchListener) {
        UpdatePoJo pojo = updatePoJo.body();
        mDataPoJo=pojo.data;
        switch (pojo.code) {
            case 200: {
                mDataPoJo.saveVersion();
                mVersionFetchListener.onNewVersion(new UpdateInfo(this,mDataPoJo));
                break;
            }
            default: {
                mVersionFetchListener.onAlreadyLatest(pojo.message == null ? UpdateConfig.sContext.getString(R.string.error_server_access) : pojo.message);
                break;
            }
        }

    }

    @Override
    public void onFetchVersionFailed(VersionFetchListener mVersionFetchListener) {
        mVersionFetchListener.onFailed();
    }

}
