package com.nornedex.comics.http.response;

import java.util.List;

/**
 * 搜索联想响应: the suggested words for a keyword.
 */
public class ApiSearchSuggestionResponse {
    public int code;
    public String message;
    public List<String> data;
}
