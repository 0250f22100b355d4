/*
 * Passes fixed number 12 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class Other extends CategoryModel {

    public Other() {
        super(12, "其它");
    }
}
