/*
 * Hot search words: data.list holds one KeyWord per word, its text in word.
 */
package com.nornedex.comics.http.response;

import java.util.List;

/**
 * 搜索热词响应
 */
public class ApiHotWordsResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<KeyWord> list;
    }

    public static class KeyWord {
        public String word;
    }
}
