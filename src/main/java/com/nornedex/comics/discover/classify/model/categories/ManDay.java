/*
 * Passes fixed number 10 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class ManDay extends CategoryModel {

    public ManDay() {
        super(10, "日漫");
    }
}
