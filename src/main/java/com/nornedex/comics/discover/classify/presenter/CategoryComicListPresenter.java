/*
 * Connects one CategoryModel's comic list to the list view and its adapter, turning model events
 * into adapter refreshes, footer toggles, filter-result visibility and user messages. initModel
 * must run first, because every other method reads mModel. initData then builds the adapter and
 * registers this presenter as an observer of both the model and the shared HistoryModel singleton.
 * loadData copies the activity's current sort, charge and end filters into the model before
 * loading, and dealShowMoreData requests the next page. deleteObserver undoes both registrations.
 */
package com.nornedex.comics.discover.classify.presenter;

import android.content.Context;
import android.view.View;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.History.HistoryModel;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.discover.classify.delegate.ICategoryComicListView;
import com.nornedex.comics.discover.classify.model.CategoryModel;
import com.nornedex.comics.discover.classify.ui.CategoryActivity;
import com.nornedex.comics.discover.classify.ui.adapter.CategoryComicListAdapter;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.Observable;
import java.util.Observer;

public class CategoryComicListPresenter extends BasePresenter<ICategoryComicListView> implements Observer {
    private CategoryComicListAdapter mComicListAdapter;
    private CategoryActivity mContext;
    private CategoryModel mModel;

    public CategoryComicListPresenter(CategoryActivity mActivity) {
        this.mContext=mActivity;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every observed source must pass an Event as data, since it is cast without a check.
        Event event = (Event) data;
        switch (event.code) {
            // While placeholder data is shown, both the back-to-top button and the loading footer
            // are hidden.
            case CategoryModel.EVENT_ADD_FAKE_DATA:
                mvpView.updateTopbackButton(View.GONE);
                mComicListAdapter.enableFooter(false);
                mComicListAdapter.notifyDataSetChanged();
                break;
            case CategoryModel.EVENT_CLEAR_FAKE_DATA:
                mComicListAdapter.notifyDataSetChanged();
                break;
            case CategoryModel.EVENT_LOAD_COMICS_SUCCESS:
                // An empty result after loading shows the filter-result view instead of a footer.
                if (mModel.getComics().size() == 0) {
                    mvpView.showFilterateResult(View.VISIBLE);//显示筛选页
                    mComicListAdapter.enableFooter(false);
                } else {
                    mComicListAdapter.enableFooter(true);
                    // event.data is the number of comics just appended. For example, a list now
                    // holding 30 comics with count 10 inserts adapter positions 20 to 29.
                    int count = (Integer) event.data;
                    mComicListAdapter.notifyItemRangeInserted(mModel.getComics().size()-count, count);
                    mvpView.showFilterateResult(View.GONE);
                }
                break;
            case CategoryModel.EVENT_LOAD_COMICS_FAILURE:
                // A failed page load drops the footer so no spinner stays visible.
                hideFooter();
                mvpView.onShowToast(R.string.common_network_err);
                break;
            case CategoryModel.EVENT_LOAD_COMICS_NO_MORE_DATA:
                // The adapter shows the no-more-data text in place of loading another page.
                mComicListAdapter.onMessage(ComicsApplication.getInstance().getResources().getString(R.string.common_no_more_data));
                break;
            case CategoryModel.EVENT_LOAD_COMICS_FAILURE_WRONG_TIME:
                hideFooter();
                mvpView.onShowToast(R.string.common_wrong_time);
                break;
            case CategoryModel.REFRESH_EVENT_LOAD_COMICS_SUCCESS:
                mvpView.showMessage("刷新成功!");
                mComicListAdapter.notifyDataSetChanged();
                break;
            case CategoryModel.REFRESH_EVENT_LOAD_COMICS_FAILURE:
                mvpView.showMessage("网络错误!");
                break;
            case CategoryModel.REFRESH_EVENT_LOAD_COMICS_NO_MORE_DATA:
                mvpView.showMessage("没有更多数据!");
                break;
            case CategoryModel.REFRESH_EVENT_LOAD_COMICS_FAILURE_WRONG_TIME:
                mvpView.showMessage("系统时间不对!");
                break;
            case CategoryModel.REFRESH_EVENT_LOAD_FAKE_SUCCESS:
                mvpView.showMessage("刷新成功!");
                break;
            case CategoryModel.REFRESH_EVENT_LOAD_FAKE_FAILURE:
                mvpView.showMessage(R.string.common_network_err);
                break;
            case CategoryModel.EVENT_CANCEL_SUB_SUCCESS:
                mComicListAdapter.notifyDataSetChanged();
                break;
            case SubscribedModel.EVENT_ACTION_FAILURE:
                // event.data carries the adapter position of the item whose action failed, and
                // redrawing that item restores its shown state.
                mComicListAdapter.notifyItemChanged((Integer)event.data);
                break;
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_RECORD_SUCCESS:
                // This event reaches the presenter through its HistoryModel registration, and the
                // event's Comic is handed to the model.
                Comic mComic = (Comic) event.data;
                mModel.updateHistoryUrl(mComic);
                break;
        }
    }

    /**
     * The model is fetched from the activity's presenter, so repeated calls with the same
     * chooseCls can return the same shared model.
     */
    public void initModel(int chooseCls){
        mModel = mContext.getPresenter().getCategoryModel(chooseCls);
    }

    public void loadData() {

        // The filters are copied right before loading so the request reflects the activity's
        // current choices.
        mModel.mSort = mContext.getUpdateString();
        mModel.mSortCharge = mContext.getChargeString();
        mModel.mSortEnd = mContext.getEndString();
        // A first load passes false as the first argument; dealShowMoreData passes true to fetch a
        // further page.
        mModel.load(false, false);
    }

    public void initData(Context mContext) {
        mComicListAdapter = new CategoryComicListAdapter(mContext, this);
        mModel.addObserver(this);
        mvpView.setComicList(mComicListAdapter);
        // The footer appears at once only when the model already holds real, non-placeholder
        // comics.
        mComicListAdapter.enableFooter(!mModel.isFakeData() && mModel.getComics().size() > 0);
        // HistoryModel is a singleton, so this registration must be undone in deleteObserver, or
        // the singleton keeps referencing this presenter.
        HistoryModel.getInstance().addObserver(this);
    }

    public void updateFilterateStatus() {

        // An empty list shows the filter-result view, and any non-empty list hides it.
        if (mModel.getComics().isEmpty()) {
            mvpView.showFilterateResult(View.VISIBLE);//显示筛选页
        } else {
            mvpView.showFilterateResult(View.GONE);//隐藏筛选页
        }
    }

    private void hideFooter() {
        mComicListAdapter.enableFooter(false);
    }

    public String getTitle() {
        return mModel.getTitle();
    }

    public boolean isFakeData() {
        return mModel.isFakeData();
    }

    public int getSpanSize(int pos) {
        // This needs initData to have created the adapter first.
        return mComicListAdapter.getSpanSize(pos);
    }

    public void deleteObserver() {
        mModel.deleteObserver(this);
        HistoryModel.getInstance().deleteObserver(this);
    }

    public void dealShowMoreData() {
        // The footer is enabled before loading so the spinner shows while the next page is
        // fetched.
        if (!mModel.noMoreData()) {
            mComicListAdapter.enableFooter(true);
            mModel.load(true, false);
        } else {
            mComicListAdapter.onMessage(ComicsApplication.getInstance().getResources().getString(R.string.common_no_more_data));
        }
    }

    public int getComicSize() {
        return mModel.getComics().size();
    }

    public Comic getComic(int pos) {
        return mModel.getComics().get(pos);
    }

    public String getComicTitle() {
        return mModel.getTitle();
    }

    public boolean noMoreData() {
        return mModel.noMoreData();
    }
}
