package com.nornedex.comics;

/**
 * What a model hands its observers: an event code plus an optional payload. A String payload is a
 * comic id list (or a ballot id) and goes to comicIds; any other payload goes to data.
 */
public class Event {
    public int code;
    public Object data;
    public String comicIds;
    public String bid;

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public Event(int code, String comicIds) {
        this.code = code;
        this.comicIds = comicIds;
    }

    public Event(int code, String bid, Object data) {
        this.code = code;
        this.bid = bid;
        this.data = data;
    }
}
