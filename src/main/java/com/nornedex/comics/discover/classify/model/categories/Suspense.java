/*
 * Passes the fixed number 9 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class Suspense extends CategoryModel {

    public Suspense(){
        super(9,"悬疑");
    }
}
