package com.nornedex.comics;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.jalmelio.account.core.AccountInfo;
import com.jalmelio.account.thirdparty.qq.QQLoginSdk;
import com.jalmelio.account.thirdparty.wechat.WechatLoginSdk;
import com.jalmelio.comics.core.ComicsInitializer;
import com.jalmelio.comics.core.ComicsModuleLoader;
import com.jalmelio.comics.utils.ChannelUtil;
import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;
import com.jalmelio.sdk.update.MXUpdateClient;

/**
 * Sets up every shared SDK once per process.
 */
public class ComicsApplication extends Application {

    private static ComicsApplication instance;

    public static ComicsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the init calls below, so code they reach can already use getInstance; it is
        // null before onCreate.
        instance = this;
        initStatistics();
        initAccount();
        initDownloader();
        initUpdate();
        initComicsModules();
        initPush();
    }

    private void initStatistics() {
        // These switches are applied before MxStatisticsAgent.init, so they are already in place
        // when the agent starts.
        if (AppConfig.isDebug()) {
            MxStatisticsAgent.enableDebug(true);
            // 调试日志开关
            MxStatisticsAgent.enableLog(true);
            // 设置调试模式下的日志上报大小
            MxStatisticsAgent.setCacheReportSize(1);
        }

        MxStatisticsAgent.init(this);
        MxStatisticsAgent.setCustomRom(ChannelUtil.getCustomRom());

        //初始化sdk统计参数 | 用于上报模块行为
        MxStatisticsAgent.setModelAppInfo(
                "YOUR_STATISTICS_APP_ID", "jalmelio_products_model_common_keys");
        //初始化sdk统计参数 | 用于上报自定义事件
        MxStatisticsAgent.setEventAppInfo("YOUR_STATISTICS_APP_ID",
                "YOUR_STATISTICS_APP_KEY", "jalmelio_products_custom_common_key");
    }

    private void initDownloader() {
        MXDownloadClient.init(this);
    }

    private void initUpdate() {
        MXUpdateClient.init(this, getResources().getString(R.string.t_market_theme_manager_child),
                AppConfig.isDebug());
    }


    /**
     * 初始化帐户及第三方登录
     */
    private void initAccount() {
        AccountInfo.init(this, AppConfig.isDebug());
        QQLoginSdk.setAppId("YOUR_QQ_APP_ID");
        WechatLoginSdk.setAppId("YOUR_WECHAT_APP_ID");
    }

    /**
     * Uses the initializer that attachBaseContext installed, which has therefore already run.
     */
    private void initComicsModules() {
        ComicsInitializer.getInstance().init(getApplicationContext());
        new ComicsModuleLoader().init(this);
    }

    private void initPush() {
        JPushInterface.setDebugMode(AppConfig.isDebug());
        JPushInterface.init(this);
        // Called on every launch, so push resumes even if it was stopped in an earlier session.
        JPushInterface.resumePush(getApplicationContext());
    }

    /**
     * Runs before onCreate, so install happens ahead of every init step there.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ComicsInitializer.install(this);
    }
}
