/*
 * Owns a CategoryGatherModel that holds the category list and reports tab-load results back
 * through the listener callbacks. Callers resolve a tab position to a CategoryModel, and loading
 * resets that model and sets its sort filters first. Category tabs are fetched lazily when the
 * list is still empty.
 */
package com.nornedex.comics.discover.classify.presenter;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.discover.classify.delegate.ICategoryGatherView;
import com.nornedex.comics.discover.classify.model.CategoryGatherModel;
import com.nornedex.comics.discover.classify.model.CategoryModel;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.ui.base.BasePresenter;
import com.nornedex.comics.utils.ToastUtil;
import com.jalmelio.account.AccountFactory;

import java.util.List;

public class CategoryPresenter extends BasePresenter<ICategoryGatherView> implements CategoryGatherModel.CategoryTabListener {

    private CategoryGatherModel mModel;

    public CategoryPresenter() {
        mModel = new CategoryGatherModel();
        mModel.setCategoryTabListener(this);
    }

    public void loadUserAvatar() {
        // User information is loaded only for a logged-in account that has not loaded it yet.
        if (AccountFactory.getJalmelioAccount().isLogged()) {
            if (!UserModel.getInstance().isLoadSuccess())
                UserModel.getInstance().loadInformation();
        }
    }

    public void reloadCategoryBySort(String sort, String sortEnd, String sortCharge, int pos, boolean isSortByClick) {
        // A sort chosen by click resets only the chosen category. Otherwise, all gathered category
        // data is reset first.
        if(isSortByClick){
            loadCategoryData(sort,sortEnd,sortCharge,pos);
        }else{
            mModel.resetCategoryData();
            loadCategoryData(sort,sortEnd,sortCharge,pos);
        }
    }

    public void loadCategoryData(String sort, String sortEnd, String sortCharge, int pos ){
        CategoryModel categoryModel = getCategoryModel(pos);
        // resetData runs before the filters are set, so the new sort starts from an empty list.
        categoryModel.resetData();
        categoryModel.mSort = sort;
        categoryModel.mSortEnd = sortEnd;
        categoryModel.mSortCharge = sortCharge;
        categoryModel.load(false, false);
    }

    public void initCategories() {
        mModel.getCategoryTabs();
    }

    //获取所有的分区
    public List<CategoryModel> getCategories() {
        return mModel.getCategories();
    }

    //根据位置获取分区
    public CategoryModel getCategoryModel(int positon) {
        if (mModel == null)
            mModel = new CategoryGatherModel();
        if (getCategories() == null || getCategories().isEmpty())
            initCategories();
        // An out-of-range position falls back to the first category. For example, position 7 with
        // 5 categories returns index 0.
        return positon < mModel.getCategories().size() ? mModel.getCategoryModel(positon) : mModel.getCategoryModel(0);
    }

    @Override
    public void onLoadFailure(String msg) {
        ToastUtil.showToast(ComicsApplication.getInstance(),msg);
    }

    @Override
    public void onLoadSuccess() {
        mvpView.onCategoryLoadSuccess();
    }
}
