package com.jalmelio.sdk.update.strategy;

public enum UpdateType {
    /** Check on every call. */
    MANUAL,
    /** Check at most once a day while the last check succeeded. */
    AUTO
}
