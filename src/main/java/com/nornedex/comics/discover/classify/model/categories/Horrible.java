/*
 * Passes the fixed number 5 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class Horrible extends CategoryModel {

    public Horrible() {
        super(5, "恐怖");
    }
}
