package com.nornedex.comics.discover.rank.model.rankcate;

import com.nornedex.comics.discover.rank.model.RankModel;

/**
 * Rank category id 3, added last, so it sits at page index 2.
 */
public class Dmzj extends RankModel {

    public Dmzj() {
        super(3, "动漫之家精选");
    }
}
