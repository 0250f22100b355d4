package com.nornedex.comics.discover.rank.model.rankcate;

import com.nornedex.comics.discover.rank.model.RankModel;

/**
 * Rank category id 1, added first, so it is page 0 and the fallback for out-of-range positions.
 */
public class KuaiKan extends RankModel {
    public KuaiKan(){
        super(1,"快看精选");
    }
}
