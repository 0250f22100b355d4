/*
 * Base for update strategies: subclasses decide when to check and how to treat results, while this
 * class holds the shared network request and APK install. request sends device parameters and the
 * channel to the update API asynchronously. A response with a body goes to onFetchVersionSuccess,
 * and anything else goes to onFetchVersionFailed. installApk opens the package file with the
 * system installer. Both shown subclasses call it first and download only when it returns false.
 */
package com.jalmelio.sdk.update.strategy;

import android.content.Intent;
import android.text.TextUtils;

import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.sdk.update.ApkDirectory;
import com.jalmelio.sdk.update.UpdateConfig;
import com.jalmelio.sdk.update.UpdateLog;
import com.jalmelio.sdk.update.VersionFetchListener;
import com.jalmelio.sdk.update.http.ApiService;
import com.jalmelio.sdk.update.http.HttpRequest;
import com.jalmelio.sdk.update.info.MobileInfo;
import com.jalmelio.sdk.update.pojo.UpdatePoJo;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseStrategy {

    /**
     * 检查版本
     *
     * @param mVersionFetchListener
     */
    public abstract void checkVersion(VersionFetchListener mVersionFetchListener);


    /**
     * 处理请求结果
     *
     * @param updatePoJo
     * @param mVersionFetchListener
     */
    public abstract void onFetchVersionSuccess(Response<UpdatePoJo> updatePoJo, VersionFetchListener mVersionFetchListener);

    /**
     * 请求失败的处理
     *
     * @param listener
     */
    public abstract void onFetchVersionFailed(VersionFetchListener listener);


    /**
     * 更新情况下续操作
     *
     * @param isShowNotification 是否显示后台下载情况
     */
    public abstract void update(boolean isShowNotification);

    /**
     * 去请求
     */
    protected void request(final VersionFetchListener mVersionFetchListener) {
        UpdateLog.e("request");
        // The parameter map is built from MobileInfo on the calling thread; the call is then
        // enqueued, so the result arrives in the Retrofit callbacks below. The third argument is
        // always false here.
        HttpRequest.getInstanse().getRetrofit().create(ApiService.class).
                getUpdateData(new MobileInfo(UpdateConfig.sContext).getParamsMap(), UpdateConfig.sChannel, false).enqueue(new Callback<UpdatePoJo>() {
            @Override
            public void onResponse(Call<UpdatePoJo> call, Response<UpdatePoJo> response) {
                // Any non-null body counts as success even when its code is not 200, because
                // subclasses check pojo.code themselves. An HTTP error response has a null body in
                // Retrofit and so takes the failure path.
                if (response != null && response.body() != null) {
                    UpdateLog.e("onFetchVersionSuccess");
                    onFetchVersionSuccess(response, mVersionFetchListener);
                } else {
                    UpdateLog.e("onFetchVersionFailed");
                    onFetchVersionFailed(mVersionFetchListener);
                }
            }

            @Override
            public void onFailure(Call<UpdatePoJo> call, Throwable t) {
                // Network and parsing errors take the same failure path as an empty body.
                UpdateLog.e("onFetchVersionFailed");
                onFetchVersionFailed(mVersionFetchListener);

            }
        });
    }

    /**
     * 安装包路径
     */
    protected String getApkPath() {
        // The path comes from ApkDirectory for the current package name; an empty path makes
        // installApk return false.
        return ApkDirectory.getApkPath(UpdateConfig.sContext.getPackageName());
    }

    protected boolean installApk() {
        try {
            String path = getApkPath();
            UpdateLog.e("apkpath:" + path);
            if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent();
                // NEW_TASK is required because an application context, not an activity, starts the
                // installer; the read grant lets the installer open the file Uri.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                // The download client turns the file into a Uri, and the package-archive MIME type
                // routes it to the system installer.
                intent.setDataAndType(MXDownloadClient.getUriForFile(UpdateConfig.sContext, new File(path)),
                        "application/vnd.android.package-archive");
                UpdateConfig.sContext.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            // Any failure, such as no activity handling the intent, returns false, which makes the
            // callers fall back to downloading.
            return false;
        }
    }
}
