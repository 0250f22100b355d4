/*
 * Captures an event once, at construction, and no method shown here changes it afterwards.
 */
package com.jalmelio.sdk.statistics.event.pb.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条统计事件：事件ID、参数及发生时间（毫秒）
 */
public class Event implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private LinkedHashMap<String, String> params;
    private long time;

    public Event(String id, Map<String, String> params) {
        this.id = id;
        // Copies the caller's map so later edits to it leave the event unchanged; LinkedHashMap
        // keeps insertion order, and a null map becomes an empty one.
        this.params = params == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(params);
        this.time = System.currentTimeMillis();
    }
}
