package com.nornedex.comics.http.response;

import com.nornedex.comics.pojo.Comic;

import java.util.List;

/**
 * One page of comics. meta.next is the absolute URL of the following page; empty or missing on
 * the last page.
 */
public class ApiDataResponse {
    public int code;
    public String message;
    public Data data;

    public class Data {
        public List<Comic> list;
        public Meta meta;
    }

    public class Meta {
        public int total;
        public String next;
    }
}
