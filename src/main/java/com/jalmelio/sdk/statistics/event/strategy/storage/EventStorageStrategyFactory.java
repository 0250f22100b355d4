/*
 * Hands out storage strategies that hold no state; each call returns a new anonymous instance.
 */
package com.jalmelio.sdk.statistics.event.strategy.storage;

import com.jalmelio.sdk.statistics.event.EventData;
import com.jalmelio.sdk.statistics.event.EventEntity;

/**
 * 事件存储策略工厂类。
 */
public class EventStorageStrategyFactory {

    /**
     * 即时存储：事件只放在内存中，由上报策略直接上报。
     */
    public EventStorageStrategy createInstantStorageStrategy() {
        return new EventStorageStrategy() {
            @Override
            public void store(EventData eventData, EventEntity entity) {
                // Only the in-memory list grows here; no database row is written.
                eventData.getEntities().add(entity);
            }
        };
    }

    /**
     * 缓存存储：事件按其类型写入数据库，延时事件记下写入时间。
     */
    public EventStorageStrategy createCacheStorageStrategy() {
        return new EventStorageStrategy() {
            @Override
            public void store(EventData eventData, EventEntity entity) {
                // Only delay events get a delay time, stamped just before the insert so the stored
                // row carries it; every other type is inserted unchanged.
                if (entity.getType() == EventEntity.TYPE_DELAY) {
                    entity.setDelayTime(System.currentTimeMillis());
                }
                eventData.insert(entity);
            }
        };
    }
}
