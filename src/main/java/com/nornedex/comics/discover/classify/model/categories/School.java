/*
 * Passes fixed number 3 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class School extends CategoryModel {
    public School() {
        super(3, "校园");
    }
}
