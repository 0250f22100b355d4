/*
 * Builds the upload body from a loaded batch: the constructor copies the event appkey, the custom
 * ROM and each record's event in list order, and serialize writes these fields as UTF-8 JSON
 * through Gson.
 */
package com.jalmelio.sdk.statistics.event;

import com.google.gson.Gson;
import com.jalmelio.sdk.statistics.AppInfo;
import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.event.pb.model.Event;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传数据：{"appkey":…, "rom":…, "events":[{"id":…, "params":{…}, "time":…}, …]}，UTF-8 JSON
 */
public class EventTransferData {
    private final String appkey;
    private final String rom;
    private final List<Event> events = new ArrayList<>();

    public EventTransferData(EventData eventData) {
        appkey = AppInfo.getEventAppkey();
        rom = StatisticsConfig.getCustomRom();
        for (EventEntity entity : eventData.getEntities()) {
            events.add(entity.getEvent());
        }
    }

    public byte[] serialize() {
        // Gson leaves out null fields by default, so an unset appkey or rom is absent from the
        // JSON.
        return new Gson().toJson(this).getBytes(Charset.forName("UTF-8"));
    }
}
