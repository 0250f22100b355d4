/*
 * Connects the recommend view to a RecommendModel and to the shared history and user models
 * through java.util.Observer. addObserver must be called before loading so that update receives
 * results. update sends load success to the banner and list refresh, failure to the no-network
 * view, history records to updateHistoryUrl, and login or logout to a full reload. Row and banner
 * data are read straight from the model's lists.
 */
package com.nornedex.comics.discover.recommend.presenter;

import com.nornedex.comics.Event;
import com.nornedex.comics.bookshelf.History.HistoryModel;
import com.nornedex.comics.discover.recommend.delegate.IRecommendView;
import com.nornedex.comics.discover.recommend.model.RecommendFormatData;
import com.nornedex.comics.discover.recommend.model.RecommendModel;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.pojo.RecommendBanner;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RecommedPresenter extends BasePresenter<IRecommendView> implements Observer {

    private RecommendModel mModel = new RecommendModel();

    public void addObserver() {
        mModel.addObserver(this);
        HistoryModel.getInstance().addObserver(this);
        UserModel.getInstance().addObserver(this);
    }

    public void deleteObserver() {
        mModel.deleteObserver(this);
        HistoryModel.getInstance().deleteObserver(this);
        UserModel.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every observed model must pass an Event as data, or this cast throws.
        Event event = (Event) data;
        switch (event.code) {
            // Carries a Comic whose history url is copied into matching rows and
            // banners.
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_RECORD_SUCCESS:
                Comic comic = ((Comic) event.data);
                updateHistoryUrl(comic);
                break;
            case RecommendModel.EVENT_RECOMMEDN_LOAD_SUCCESS:
                mvpView.onUpdateBanner();
                mvpView.onUpdateComicsListView();

                break;
            case RecommendModel.EVENT_RECOMMEDN_LOAD_FAILURE:
                mvpView.showNoNetView();
                break;
            case UserModel.EVENT_USER_LOGIN_SUCCESS:
            case UserModel.EVENT_USER_LOGOUT_SUCCESS:
                reLoadDatas();
                break;
            default:
                break;
        }
    }

    /**
     * Clearing first matters because the model appends on each success; the view is reset and
     * shown loading before the request goes out.
     */
    public void reLoadDatas(){
        mModel.clearDatas();
        mvpView.onRefreshSuccess();
        mvpView.showLoadingView();
        mModel.loadRecommendDatas();
    }

    public List<RecommendBanner> getBanners() {
        return mModel.getBanners();
    }

    public void setBannersChaAd(List<RecommendBanner> mRecommendBannners) {
        mModel.setBanners(mRecommendBannners);
    }

    public List<RecommendFormatData> getRecommendBeanList() {
        return mModel.getRecommendBeanList();
    }

    public void loadDatas() {
        mModel.loadRecommendDatas();
    }

    /**
     * 根据收藏或历史更新数据
     */
    public void updateHistoryUrl(Comic comic) {
        // Title rows (type -2) carry no comic, so they are skipped before ids are compared; every
        // matching row is updated, and the view refreshes once per match.
        for (int i = 0; i < getRecommendBeanList().size(); i++) {
            if (getRecommendBeanList().get(i).type != -2 && comic.id.equals(getRecommendBeanList().get(i).comic.id)) {
                getRecommendBeanList().get(i).comic.history.url = comic.history.url;
                mvpView.onRefreshSuccess();
            }
        }
        // Only banners of type "comic" hold a comic in data; banner changes send no view callback
        // here.
        for (int i = 0; i < getBanners().size(); i++) {
            if (getBanners().get(i).type.equals("comic")
                    && getBanners().get(i).data.id.equals(comic.id)) {
                getBanners().get(i).data.history.url = comic.history.url;
            }
        }
    }


}
