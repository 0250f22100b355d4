/*
 * Holds one current `ModelEntity` and links it to the DAO and a report strategy. `get` loads a
 * stored entity by offset, `delete` removes the current one by id, `save` inserts it as JSON, and
 * `report` passes this object to the strategy. The current entity is shared state: `get` and
 * `setModelEntity` replace it, and the other calls act on it.
 */
package com.jalmelio.sdk.statistics.model;

import com.google.gson.Gson;
import com.jalmelio.sdk.statistics.model.db.ModelStatisticsDAO;
import com.jalmelio.sdk.statistics.model.strategy.ModelReportStrategy;

/**
 * 该类代表持久化存储的数据类型。
 */
public class ModelData {
    private ModelStatisticsDAO mModelStatisticsDAO;
    private ModelReportStrategy mModelReportStrategy;

    private ModelEntity mModelEntity;

    public ModelData(ModelStatisticsDAO modelStatisticsDAO) {
        mModelStatisticsDAO = modelStatisticsDAO;
    }

    /**
     * Stores the entity's Gson JSON back on the entity, because `ModelReportStrategy` uploads
     * `getJson()`.
     */
    public void setModelEntity(ModelEntity modelEntity) {
        mModelEntity = modelEntity;

        // 添加JSON
        final Gson gson = new Gson();
        final String jsonString = gson.toJson(mModelEntity);
        mModelEntity.setJson(jsonString);
    }

    public ModelEntity getModelEntity() {
        return mModelEntity;
    }

    public void setReportStrategy(ModelReportStrategy modelReportStrategy) {
        mModelReportStrategy = modelReportStrategy;
    }

    public void report() {
        // `setReportStrategy` must have been called first; otherwise the field is null.
        mModelReportStrategy.report(ModelData.this);
    }

    /**
     * `skipCount` is passed to the DAO as an offset; when nothing is found, the current entity
     * becomes null, so `delete` and `report` must wait for a true result.
     */
    public boolean get(int skipCount) {
        mModelEntity = mModelStatisticsDAO.query(skipCount);

        return mModelEntity != null;
    }

    public boolean delete() {
        return mModelStatisticsDAO.delete(mModelEntity.getId());
    }

    public int count() {
        return mModelStatisticsDAO.count();
    }

    public void save() {
        // Sets `ic` to 1 before serializing again, so the stored JSON carries the changed flag
        // instead of the JSON computed in `setModelEntity`.
        mModelEntity.getBase().ic = 1;
        Gson gson = new Gson();
        String json = gson.toJson(mModelEntity);
        mModelEntity.setJson(json);
        mModelStatisticsDAO.insert(mModelEntity.getJson());
    }
}
