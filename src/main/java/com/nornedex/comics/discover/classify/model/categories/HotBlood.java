/*
 * Passes the fixed number 2 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class HotBlood extends CategoryModel {
    public HotBlood() {
        super(2, "热血");
    }
}
