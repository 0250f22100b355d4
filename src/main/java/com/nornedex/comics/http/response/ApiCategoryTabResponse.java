package com.nornedex.comics.http.response;

import java.util.List;

/**
 * 分类Tab响应: one entry per category tab, in display order.
 */
public class ApiCategoryTabResponse {
    public int code;
    public String message;
    public List<CategoryTab> data;

    public static class CategoryTab {
        public int id;
        public String label;
    }
}
