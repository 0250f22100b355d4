/*
 * Passes the fixed number 1 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class Fantasy extends CategoryModel {

    public Fantasy() {
        super(1, "玄幻");
    }
}
