/*
 * Gson rebuilds this module log record from stored JSON, and its creation time and base block
 * travel inside that JSON.
 */
package com.jalmelio.sdk.statistics.model;

import java.io.Serializable;

/**
 * 一条模块日志。json 为上报内容（由 ModelData 生成），id 为数据库记录ID，二者不参与序列化。
 */
public class ModelEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Gson also skips transient fields, so parsing leaves json and id empty and the DAO sets them
     * afterwards.
     */
    private transient String json;
    private transient int id;
    /**
     * Set when the object is constructed; Gson's parse overwrites it when the JSON contains a
     * timestamp.
     */
    private long timestamp = System.currentTimeMillis();
    private Base base = new Base();

    public static class Base implements Serializable {
        private static final long serialVersionUID = 1L;
        // 1 表示离线补报的数据
        public int ic;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Base getBase() {
        return base;
    }
}
