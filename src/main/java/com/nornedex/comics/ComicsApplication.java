/*
 * Process-wide application that stores itself for static access. It loads the saved night mode and
 * brightness, then starts the shared libraries in a fixed order: statistics, account and
 * third-party login, downloader, update checks, image, ad and crash modules, and finally push.
 * Screens read and write isNightMode and brightNess directly on the instance.
 */
package com.nornedex.comics;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalmelio.account.jalmelio.JalmelioAccount;
import com.jalmelio.account.thirdparty.qq.QQAccount;
import com.jalmelio.account.thirdparty.wechat.WechatAccount;
import com.jalmelio.account.thirdparty.weibo.WeiboAccount;
import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.orex.open.ConfigBuilder;
import com.jalmelio.orex.open.GoldMine;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;
import com.jalmelio.sdk.update.MXUpdateClient;
import com.nornedex.comics.home.HomeModel;
import com.nornedex.comics.utils.MobileRomInfoUtil;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.utils.exception.ActivityStatusTracker;
import com.nornedex.comics.utils.exception.CrashHandler;

public class ComicsApplication extends Application {

    /**
     * Null until onCreate runs; getInstance returns whatever is stored here.
     */
    private static ComicsApplication instance;

    /**
     * Read and written by the screens; loaded from the prefs the settings save them in. A
     * brightness of 0 means none was chosen.
     */
    public boolean isNightMode;
    public float brightNess;

    public static ComicsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the init steps, so any of them that call getInstance already get this
        // object.
        instance = this;
        isNightMode = PrefUtils.getBoolean(this, PrefUtils.BROWSE_NIGHT_THEME, false);
        brightNess = PrefUtils.getFloat(PrefUtils.BROWSE_BRIGHTNESS, 0);
        initStatistics();
        initAccount();
        initDownloader();
        initUpdate();
        initComicsModules();
        initPush();
    }

    private void initStatistics() {
        // In debug builds the statistics agent logs and reports cached events once a single event
        // is cached.
        if (Config.isDebug()) {
            MxStatisticsAgent.enableDebug(true);
            // 调试日志开关
            MxStatisticsAgent.enableLog(true);
            // 设置调试模式下的日志上报大小
            MxStatisticsAgent.setCacheReportSize(1);
        }

        MxStatisticsAgent.init(this);
        // The custom ROM info is set after init, on the initialised agent.
        MxStatisticsAgent.setCustomRom(MobileRomInfoUtil.getSpecificMobileRomInfo());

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
        // The update client gets a string resource and the debug flag.
        MXUpdateClient.init(this, getResources().getString(R.string.t_market_theme_manager_child),
                Config.isDebug());
    }


    /**
     * 初始化帐户及第三方登录
     */
    private void initAccount() {
        // The account library starts before the app ids of the QQ, WeChat and Weibo logins are
        // set.
        JalmelioAccount.init(this, Config.isDebug());
        QQAccount.setAppid("YOUR_QQ_APP_ID");
        WechatAccount.setAppid("YOUR_WECHAT_APP_ID");
        WeiboAccount.setAppid("YOUR_WEIBO_APP_KEY");
        WeiboAccount.setRedirectUrl("YOUR_WEIBO_REDIRECT_URL");
    }

    /**
     * Starts what nothing else starts: images, ads, crash capture, activity tracking and the
     * rank/category registry.
     */
    private void initComicsModules() {
        // Fresco must be initialised before any Fresco image view is inflated.
        Fresco.initialize(this);
        GoldMine.init(this, new ConfigBuilder());
        CrashHandler.getInstance().init(this);
        // Crash statistics are reported after the handler is installed.
        CrashHandler.reportCrashStatistic(this);
        new ActivityStatusTracker().init(this);
        HomeModel.getInstance().initData();
    }

    private void initPush() {
        // The debug mode is set before init, and resumePush resumes push in case it had been
        // stopped earlier.
        JPushInterface.setDebugMode(Config.isDebug());
        JPushInterface.init(this);
        JPushInterface.resumePush(getApplicationContext());
    }
}
