/*
 * One batch of event records shared between a storage strategy and a report strategy. add tags a
 * record with the report strategy's type, passes it to storage, then lets the report strategy act
 * on the batch. The strategies work through get, count, insert, update, delete and
 * setTypeToOffline, which call the DAO and change mEntities. Both strategies must be set before
 * add or report is called.
 */
package com.jalmelio.sdk.statistics.event;

import com.jalmelio.sdk.statistics.event.db.EventStatisticsDAO;
import com.jalmelio.sdk.statistics.event.strategy.report.EventReportStrategy;
import com.jalmelio.sdk.statistics.event.strategy.storage.EventStorageStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 一批事件记录，连同其存储策略和上报策略。
 */
public class EventData {
    private final EventStatisticsDAO mDAO;
    private EventStorageStrategy mStorageStrategy;
    private EventReportStrategy mReportStrategy;
    private List<EventEntity> mEntities = new ArrayList<>();

    public EventData(EventStatisticsDAO dao) {
        mDAO = dao;
    }

    public void setStorageStrategy(EventStorageStrategy storageStrategy) {
        mStorageStrategy = storageStrategy;
    }

    public void setReportStrategy(EventReportStrategy reportStrategy) {
        mReportStrategy = reportStrategy;
    }

    public List<EventEntity> getEntities() {
        return mEntities;
    }

    /**
     * 按上报策略的类型存储事件，再交给上报策略。
     */
    public void add(EventEntity entity) {
        // The type is set before storing, so an insert saves the right type.
        entity.setType(mReportStrategy.getType());
        mStorageStrategy.store(this, entity);
        mReportStrategy.report(this);
    }

    public void report() {
        mReportStrategy.report(this);
    }

    /**
     * 载入该类型的全部记录，返回是否有记录。
     */
    public boolean get(int type) {
        // Replaces the current list with that type's rows, in id order; no rows gives an empty
        // list and false.
        mEntities = mDAO.query(type);
        return !mEntities.isEmpty();
    }

    public int count(int type) {
        return mDAO.count(type);
    }

    public void insert(EventEntity entity) {
        // SQLite returns -1 when the insert fails, and update would then treat the record as not
        // yet stored.
        entity.setId(mDAO.insert(entity));
    }

    public void setTypeToOffline() {
        // The change is only in memory until update writes it.
        for (EventEntity entity : mEntities) {
            entity.setType(EventEntity.TYPE_OFFLINE);
        }
    }

    /**
     * 保存当前记录的类型；尚未入库的记录（即时事件）在此入库。
     */
    public void update() {
        for (EventEntity entity : mEntities) {
            // Records loaded or inserted have a positive id; an instant event that was never
            // stored keeps 0 and is inserted here with its current type.
            if (entity.getId() > 0) {
                mDAO.update(entity);
            } else {
                insert(entity);
            }
        }
    }

    public void delete() {
        for (EventEntity entity : mEntities) {
            // Records never stored have no row, so they are skipped.
            if (entity.getId() > 0) {
                mDAO.delete(entity.getId());
            }
        }
    }
}
