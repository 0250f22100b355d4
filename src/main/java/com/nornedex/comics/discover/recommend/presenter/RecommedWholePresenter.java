/*
 * Loads the whole-recommend comic list page by page without a separate model, appending each page
 * to mComics and asking the view to show it. loadComics requests whatever mNextUrl holds, which
 * starts at the configured URL and changes only through setUrl. It also observes the history and
 * user models: history records patch a comic's history url in place, and login or logout clears
 * the list and reloads it.
 */
package com.nornedex.comics.discover.recommend.presenter;

import com.nornedex.comics.Config;
import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.History.HistoryModel;
import com.nornedex.comics.discover.recommend.delegate.IRecommendWholeView;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiRecommendWholeResponse;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommedWholePresenter extends BasePresenter<IRecommendWholeView> implements Observer {
    private String mNextUrl = Config.getRecommendWholeUrl();
    /**
     * Collects every successful page; it is cleared only on login or logout.
     */
    private List<Comic> mComics = new ArrayList<>();

    public void addObserver() {
        HistoryModel.getInstance().addObserver(this);
        UserModel.getInstance().addObserver(this);
    }

    public void deleteObserver() {
        HistoryModel.getInstance().deleteObserver(this);
        UserModel.getInstance().deleteObserver(this);
    }

    public void loadComics() {
        ApiRequest.getInstance().create(ApiService.class).loadRecommendWholeComics(mNextUrl).enqueue(new Callback<ApiRecommendWholeResponse>() {
            @Override
            public void onResponse(Call<ApiRecommendWholeResponse> call, Response<ApiRecommendWholeResponse> response) {
                onLoadResponse(response);
            }

            @Override
            public void onFailure(Call<ApiRecommendWholeResponse> call, Throwable t) {
                onLoadFailure();
            }
        });
    }

    /**
     * Body code 441 shows a wrong-time toast; any other non-200 code, a failed status or a null
     * body shows the no-network view, as does a transport failure.
     */
    private void onLoadResponse(Response<ApiRecommendWholeResponse> response) {
        ApiRecommendWholeResponse resp = response.body();
        if (response.isSuccessful() && resp != null) {
            switch (resp.code) {
                case 200:
                    onLoadSuccess(resp);
                    break;
                case 441:
                    onLoadFailureWrongTime();
                    break;
                default:
                    onLoadFailure();
                    break;
            }
        } else {
            onLoadFailure();
        }
    }

    private void onLoadSuccess(ApiRecommendWholeResponse resp) {
        // Appends rather than replaces, so each page extends the list already shown.
        mComics.addAll(resp.data);
        mvpView.showContent();
    }

    private void onLoadFailure() {
        mvpView.showNoNetView();
    }

    private void onLoadFailureWrongTime() {
        mvpView.onShowToast(R.string.common_wrong_time);
    }

    public List<Comic> getComics() {
        return mComics;
    }

    /**
     * Sets the address that the next loadComics call will fetch.
     */
    public void setUrl(String url) {
        mNextUrl = url;
    }

    @Override
    public void update(Observable o, Object data) {
        Event event = (Event) data;
        switch (event.code) {
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_RECORD_SUCCESS:
                Comic comic = ((Comic) event.data);
                updateHistoryUrl(comic);
                break;
            // The reload reuses the current mNextUrl rather than the starting URL, so after setUrl
            // it fetches from that address.
            case UserModel.EVENT_USER_LOGIN_SUCCESS:
            case UserModel.EVENT_USER_LOGOUT_SUCCESS:
                mComics.clear();
                mvpView.onRefreshSuccess();
                mvpView.showLoading();
                loadComics();
                break;
            default:
                break;
        }
    }


    /**
     * 根据收藏或阅读更新数据
     */
    public int updateHistoryUrl(Comic comic) {
        int position = -1;
        // Matching relies on Comic.equals; only the first equal element is updated, and when none
        // matches, -1 is returned and the view gets no callback.
        if (mComics.contains(comic)) {
            position = mComics.indexOf(comic);
            mComics.get(position).history.url = comic.history.url;
            mvpView.updateHistoryUrl(position);
        }
        return position;
    }

}
