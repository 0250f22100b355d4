/*
 * Passes the fixed number 8 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class Ancient extends CategoryModel {

    public Ancient() {
        super(8, "古风");
    }
}
