/*
 * Holds the ordered list of rank sources, seeds it lazily with three fixed categories, and passes
 * load and reset calls on to each of them. A source's index in the list is the page position that
 * callers pass in. Positions past the end fall back to the first source.
 */
package com.nornedex.comics.discover.rank.model;

import com.nornedex.comics.discover.rank.model.rankcate.Dmzj;
import com.nornedex.comics.discover.rank.model.rankcate.KuaiKan;
import com.nornedex.comics.discover.rank.model.rankcate.UYaoQi;

import java.util.ArrayList;
import java.util.List;

public class RankGatherModel {

    private List<RankModel> mRanks;

    public RankGatherModel() {
        mRanks = new ArrayList<>();
    }

    /**
     * Seeds only while the list is empty, so repeated calls never add duplicates; the order set
     * here is the page order.
     */
    public synchronized void initRankData() {
        if(mRanks.size() <= 0 ) {
            mRanks.add(new KuaiKan());
            mRanks.add(new UYaoQi());
            mRanks.add(new Dmzj());
        }
    }

    public synchronized RankModel getRankModel(int position) {
        if (mRanks.isEmpty()) {
            initRankData();
        }
        // Any position at or past the size returns the first source, e.g. position 5 with three
        // entries yields entry 0; a negative position is not caught.
        return position < mRanks.size() ? mRanks.get(position) : mRanks.get(0);
    }

    public int getRankCateCount() {
        return mRanks.size();
    }

    public void loadRankSourcesData() {
        for (int i = 0; i < mRanks.size(); i++) {
            mRanks.get(i).load();
        }
    }

    public void resetRankSourcesData() {
        for (int i = 0; i < mRanks.size(); i++) {
            mRanks.get(i).resetData();
        }
    }

    public void clearRankSources() {
        mRanks.clear();
    }

    /**
     * Resets the existing sources before seeding, so on an empty list only the seeding and loading
     * steps have any effect.
     */
    public void reloadRankData() {
        resetRankSourcesData();
        initRankData();
        loadRankSourcesData();
    }

    /**
     * Returns the live list itself, so whoever holds it sees later adds and clears.
     */
    public List<RankModel> getRankCates() {
        return mRanks;
    }
}
