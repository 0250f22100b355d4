/*
 * Passes fixed number 7 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class City extends CategoryModel {


    public City() {
        super(7, "都市");
    }
}
