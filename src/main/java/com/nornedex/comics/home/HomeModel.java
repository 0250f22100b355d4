/*
 * Process-wide holder of the discover screen's category and rank sources, created lazily through a
 * nested holder class. Both lists are filled only when empty, with twelve category models and
 * three rank models in fixed order. That order is the position order the getters index. Bulk
 * methods walk the lists to set a sort and load, reset or clear them. The reload methods chain
 * reset, refill-if-empty and load, and the category reload also saves the sort in preferences.
 */
package com.nornedex.comics.home;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.discover.classify.model.CategoryModel;
import com.nornedex.comics.discover.classify.model.categories.Affection;
import com.nornedex.comics.discover.classify.model.categories.Ancient;
import com.nornedex.comics.discover.classify.model.categories.City;
import com.nornedex.comics.discover.classify.model.categories.Fantasy;
import com.nornedex.comics.discover.classify.model.categories.Horrible;
import com.nornedex.comics.discover.classify.model.categories.HotBlood;
import com.nornedex.comics.discover.classify.model.categories.Joke;
import com.nornedex.comics.discover.classify.model.categories.ManDay;
import com.nornedex.comics.discover.classify.model.categories.Other;
import com.nornedex.comics.discover.classify.model.categories.RainBow;
import com.nornedex.comics.discover.classify.model.categories.School;
import com.nornedex.comics.discover.classify.model.categories.Suspense;
import com.nornedex.comics.discover.rank.model.RankModel;
import com.nornedex.comics.discover.rank.model.rankcate.Dmzj;
import com.nornedex.comics.discover.rank.model.rankcate.KuaiKan;
import com.nornedex.comics.discover.rank.model.rankcate.UYaoQi;
import com.nornedex.comics.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeModel {

    private List<CategoryModel> mCategories = new ArrayList<>();
    private List<RankModel> mRanks = new ArrayList<>();

    /**
     * The holder class is initialised on the first call, so the JVM creates a single HomeModel
     * lazily and without explicit locking.
     */
    public static final HomeModel getInstance() {
        return HomeModelHolder.mModelSp;
    }

    private static class HomeModelHolder {
        private final static HomeModel mModelSp = new HomeModel();
    }

    /**
     * Safe to call repeatedly: each init step adds models only to an empty list, so no duplicates
     * appear.
     */
    public void initData() {
        initRankData();
        initCategoryData();
    }

    private synchronized void initRankData() {
        // Insertion order fixes positions: getRankModel(0) is KuaiKan, 1 is UYaoQi, 2 is Dmzj.
        if (mRanks.size() <= 0) {
            mRanks.add(new KuaiKan());
            mRanks.add(new UYaoQi());
            mRanks.add(new Dmzj());
        }
    }

    private synchronized void initCategoryData() {
        // Twelve entries: getCategoryModel(0) is Affection and getCategoryModel(11) is Other.
        if (mCategories.size() <= 0) {
            mCategories.add(new Affection());
            mCategories.add(new Fantasy());
            mCategories.add(new School());
            mCategories.add(new City());
            mCategories.add(new Ancient());
            mCategories.add(new Joke());
            mCategories.add(new RainBow());
            mCategories.add(new Horrible());
            mCategories.add(new ManDay());
            mCategories.add(new HotBlood());
            mCategories.add(new Suspense());
            mCategories.add(new Other());
        }
    }

    /**
     * Refills an emptied list, for example after clearCategories, before indexing; a position
     * outside 0 to 11 still throws IndexOutOfBoundsException.
     */
    public synchronized CategoryModel getCategoryModel(int position) {
        if (mCategories.isEmpty()) {
            initCategoryData();
        }
        return mCategories.get(position);
    }

    public synchronized RankModel getRankModel(int position) {
        if (mRanks.isEmpty()) {
            initRankData();
        }
        return mRanks.get(position);
    }

    /**
     * Neither synchronized nor refilling: after clearCategories this returns 0 until a getter or
     * init call rebuilds the list.
     */
    public int getCategoryCount() {
        return mCategories.size();
    }

    public int getRankCateCount() {
        return mRanks.size();
    }

    /**
     * The sort is assigned before load, so each category's load sees the new value.
     */
    public void loadCategoryData(String sort) {
        for (int i = 0; i < mCategories.size(); i++) {
            mCategories.get(i).mSort = sort;
            mCategories.get(i).load(false, false);
        }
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

    public void resetCategoryData() {
        for (int i = 0; i < mCategories.size(); i++) {
            mCategories.get(i).resetData();
        }
    }

    /**
     * Leaves the list empty; the next getter or init call creates fresh model instances.
     */
    public void clearCategories() {
        mCategories.clear();
    }

    public void clearRankSources() {
        mRanks.clear();
    }

    /**
     * Reset runs on the existing instances first, initRankData adds models only if the list had
     * been cleared, then every model loads.
     */
    public void reloadRankData() {
        resetRankSourcesData();
        initRankData();
        loadRankSourcesData();
    }

    public void reloadCategoryBySort(String sort){
        resetCategoryData();
        initCategoryData();
        loadCategoryData(sort);
        // The sort is stored under category_gather_sort after all category loads have been
        // started.
        PrefUtils.setString(ComicsApplication.getInstance(),"category_gather_sort",sort);
    }
}
