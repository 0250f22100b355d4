package com.nornedex.comics.discover.rank.model.rankcate;

import com.nornedex.comics.discover.rank.model.RankModel;

/**
 * Rank category id 2, added second, so it sits at page index 1.
 */
public class UYaoQi extends RankModel {
    public UYaoQi(){
        super(2,"有妖气精选");
    }
}
