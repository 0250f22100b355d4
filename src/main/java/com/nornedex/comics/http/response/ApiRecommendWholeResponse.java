package com.nornedex.comics.http.response;

import com.nornedex.comics.pojo.Comic;

import java.util.List;

/**
 * 推荐栏目全部漫画响应: the whole list of one section, in one page.
 */
public class ApiRecommendWholeResponse {
    public int code;
    public String message;
    public List<Comic> data;
}
