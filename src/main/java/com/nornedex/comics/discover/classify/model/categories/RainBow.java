/*
 * Passes fixed number 11 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class RainBow extends CategoryModel {

    public RainBow(){
        super(11,"彩虹");
    }
}
