/*
 * Defines a single-method contract for placing a new entity into EventData, either in its memory
 * list or in its database table.
 */
package com.jalmelio.sdk.statistics.event.strategy.storage;

import com.jalmelio.sdk.statistics.event.EventData;
import com.jalmelio.sdk.statistics.event.EventEntity;

/**
 * 事件存储策略：新事件如何放入 EventData（内存或数据库）。
 */
public interface EventStorageStrategy {
    void store(EventData eventData, EventEntity entity);
}
