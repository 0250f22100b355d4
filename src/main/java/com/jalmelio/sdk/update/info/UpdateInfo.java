/*
 * Copies the version code, name, prompt text and force flag of a server record into public fields
 * for the listener. It keeps the strategy that produced it, so update() installs or downloads
 * through that same strategy.
 */
package com.jalmelio.sdk.update.info;

import com.jalmelio.sdk.update.pojo.DataPoJo;
import com.jalmelio.sdk.update.strategy.BaseStrategy;

/**
 * 服务器下发的数据从这个类传到外面
 */
public class UpdateInfo {
    public  int versionCode;
    public  String versionName;
    public boolean isForceUpdate;
    public String updatePrompt;

    private BaseStrategy mStrategy;

    public UpdateInfo(BaseStrategy baseStrategy,DataPoJo pojo) {
        this.versionCode= pojo.version_code;
        this.versionName=pojo.version_name;
        this.updatePrompt=pojo.notification;
        // True only when the server's sdk_type equals "force".
        isForceUpdate=pojo.isForceUpdate();
        this.mStrategy=baseStrategy;
    }

    public void update(boolean isShowNotification){
       mStrategy.update(isShowNotification);
    }
}
