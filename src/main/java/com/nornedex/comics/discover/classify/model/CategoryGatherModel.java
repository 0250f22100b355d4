/*
 * Loads the category tabs from the server, builds one CategoryModel per tab, and passes sort and
 * filter changes on to every category. getCategoryTabs enqueues the request, and its callbacks go
 * to onLoadResponse and onLoadFailure, which retry while no categories exist and otherwise tell
 * the listener. reloadCategoryBySort resets every category to placeholder data, reloads each with
 * the new sort, end and charge values, and saves those values in preferences.
 */
package com.nornedex.comics.discover.classify.model;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.Config;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiCategoryTabResponse;
import com.nornedex.comics.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分类集合 模型层
 */
public class CategoryGatherModel {
    private List<CategoryModel> mCategories = new ArrayList<>();
    private CategoryTabListener mCategoryTabListener;
    /**
     * Never reset, so once MAXTIMES retries have been used, every later failure goes straight to
     * the listener.
     */
    private int mRetryTimes;
    public static final int MAXTIMES = 3;

    /**
     * Only the first batch is used: while categories exist, later data is ignored and the listener
     * is not called again. An empty batch builds no categories but still reports success.
     */
    public synchronized void initCategoryData(List<ApiCategoryTabResponse.CategoryTab> data) {
        if (mCategories.size() <= 0) {
            for (ApiCategoryTabResponse.CategoryTab category : data) {
                mCategories.add(new CategoryModel(category.id, category.label));
            }
            if (mCategoryTabListener != null) {
                mCategoryTabListener.onLoadSuccess();
            }
        }
    }

    public synchronized CategoryModel getCategoryModel(int position) {
        return mCategories.get(position);
    }

    public int getCategoryCount() {
        return mCategories.size();
    }

    /**
     * 加载分类二级页数据
     */
    public void loadCategoryData(String sort, String end, String charge) {
        // Each category's load returns at once if that category is already loading, so such a
        // category skips this request.
        for (int index = 0; index < mCategories.size(); index++) {
            mCategories.get(index).mSort = sort;
            mCategories.get(index).mSortEnd = end;
            mCategories.get(index).mSortCharge = charge;
            mCategories.get(index).load(false, false);
        }
    }

    /**
     * 重置二级页数据
     */
    public void resetCategoryData() {
        for (int index = 0; index < mCategories.size(); index++) {
            mCategories.get(index).resetData();
        }
    }

    public void clearCategories() {
        mCategories.clear();
    }

    public List<CategoryModel> getCategories() {
        return mCategories;
    }

    public void reloadCategoryBySort(String sort, String end, String charge) {
        // Resetting first puts each category back on the first-page URL; without it, load would
        // continue from the stored next-page URL.
        resetCategoryData();
        loadCategoryData(sort, end, charge);
        PrefUtils.setString(ComicsApplication.getInstance(), "category_gather_sort", sort);
        PrefUtils.setString(ComicsApplication.getInstance(), "category_end_status", end);
        PrefUtils.setString(ComicsApplication.getInstance(), "category_toll_state", charge);
    }

    /**
     * 获取分类Tab
     * 所有分类二级页 数据的来源
     */
    public void getCategoryTabs() {
        Call<ApiCategoryTabResponse> call = ApiRequest.getInstance().create(ApiService.class).loadCategoryTabs(Config.getCategoryTabUrl());
        call.enqueue(new Callback<ApiCategoryTabResponse>() {
            @Override
            public void onResponse(Call<ApiCategoryTabResponse> call, Response<ApiCategoryTabResponse> response) {
                onLoadResponse(response);
            }

            @Override
            public void onFailure(Call<ApiCategoryTabResponse> call, Throwable t) {
                onLoadFailure(t.getLocalizedMessage());
            }
        });
    }

    private void onLoadResponse(Response<ApiCategoryTabResponse> response) {
        if (response != null && response.isSuccessful()) {
            // Only HTTP 200 builds categories; any other code goes to onLoadFailure with the HTTP
            // status message.
            switch (response.code()) {
                case 200:
                    // The body is assumed present whenever the status is 200.
                    initCategoryData(response.body().data);
                    break;
                case 441:
                    onLoadFailure(response.message());
                    break;
                default:
                    onLoadFailure(response.message());
                    break;
            }
        } else {
            onLoadFailure("数据获取失败，请重新请求");
        }
    }

    private void onLoadFailure(String msg) {
        // Trace: the first attempt fails with mRetryTimes 0, so a retry is sent and the count
        // becomes 1; after the fourth failed attempt the count is 3 and the listener gets the
        // message.
        if (mRetryTimes >= MAXTIMES) {
            if (mCategoryTabListener != null) {
                mCategoryTabListener.onLoadFailure(msg);
            }
        } else {
            // If categories already exist, a failure neither retries nor calls the listener.
            if (mCategories.isEmpty()) {
                getCategoryTabs();
                mRetryTimes++;
            }
        }
    }

    public void setCategoryTabListener(CategoryTabListener categoryTabListener) {
        mCategoryTabListener = categoryTabListener;
    }

    /**
     * 分类Tab数据加载接口
     */
    public interface CategoryTabListener {
        void onLoadSuccess();

        void onLoadFailure(String msg);
    }
}
