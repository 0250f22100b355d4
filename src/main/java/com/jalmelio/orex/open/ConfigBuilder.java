/*
 * Fluent builder that writes SDK options straight into one SdkConfig created at construction; each
 * setter returns the builder for chaining, and GoldMine.init reads the result through build().
 */
package com.jalmelio.orex.open;

import com.jalmelio.orex.core.SdkConfig;

public class ConfigBuilder {
    SdkConfig mConfig;

    public ConfigBuilder() {
        mConfig = new SdkConfig();
    }

    public ConfigBuilder setScreenChargingPlaceid(String placeid) {
        mConfig.setScreenChargingPlaceid(placeid);
        return this;
    }

    public ConfigBuilder enableMultiProcess(boolean enable) {
        mConfig.setMultiProcess(enable);
        return this;
    }

    public ConfigBuilder withLog(boolean withLog) {
        mConfig.setWithLog(withLog);
        return this;
    }

    /**
     * Returns the same instance the setters changed, not a copy, so setter calls made after build
     * still alter it.
     */
    protected SdkConfig build() {
        return mConfig;
    }
}
