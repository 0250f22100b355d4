/*
 * Passes fixed number 4 and a Chinese string to CategoryModel.
 */
package com.nornedex.comics.discover.classify.model.categories;

import com.nornedex.comics.discover.classify.model.CategoryModel;

public class Joke extends CategoryModel {

    public Joke() {
        super(4, "搞笑");
    }
}
