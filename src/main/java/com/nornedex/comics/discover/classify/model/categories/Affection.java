/*
 * Passes the fixed number 6 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class Affection extends CategoryModel {

    public Affection() {
        super(6, "情感");
    }
}
