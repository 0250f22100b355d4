/*
 * Uses the same envelope as the ballot response, but carries a page of Comment objects, and its
 * Meta also has a userId field.
 */
package com.nornedex.comics.http.response;

import com.nornedex.comics.pojo.Comment;

import java.util.List;

public class ApiCommentResponse {
    public int code;
    public String message;
    public Data data;

    public class Data{
        public List<Comment> list;
        public Meta meta;
    }

    public class Meta{
        public int total;
        public int limit;
        public int page;
        public int pages;
        public int start;
        public String next;
        public long userId;
    }
}
