/*
 * An event plus its bookkeeping for the statistics table: a row id that stays 0 until the record
 * is inserted, a type from the constants below that chooses which batch it belongs to, and a delay
 * time stored with it.
 */
package com.jalmelio.sdk.statistics.event;

import com.jalmelio.sdk.statistics.event.pb.model.Event;

/**
 * 事件记录：事件本身及其在数据库中的ID、类型（0 缓存，1 离线，2 延时；3 即时，不入库）
 */
public class EventEntity {
    public static final int TYPE_CACHE = 0;
    public static final int TYPE_OFFLINE = 1;
    public static final int TYPE_DELAY = 2;
    public static final int TYPE_INSTANT = 3;

    private final Event mEvent;
    private long mId;
    private int mType;
    private long mDelayTime;

    public EventEntity(Event event) {
        mEvent = event;
    }

    public Event getEvent() {
        return mEvent;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public long getDelayTime() {
        return mDelayTime;
    }

    public void setDelayTime(long delayTime) {
        mDelayTime = delayTime;
    }
}
