/*
 * Connects the history screen to the shared HistoryModel and SubscribedModel by observing both and
 * turning each event code into adapter redraws and view calls. initModel must run before
 * initHistoryListAdapter and initObserver, which read mModel, and releaseResource undoes the
 * observer registration. Subscription events patch the matching history entries in place, matched
 * by equals through contains and indexOf. After a successful delete, an emptied list triggers
 * another load when the model still has a URL, and otherwise shows the empty view.
 */
package com.nornedex.comics.bookshelf.History.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.History.HistoryModel;
import com.nornedex.comics.bookshelf.History.delegate.IHistoryFragmentDelegateView;
import com.nornedex.comics.bookshelf.History.ui.WatchHistoryListAdapter;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.Observable;
import java.util.Observer;

public class HistoryFragmentPresenter extends BasePresenter<IHistoryFragmentDelegateView> implements Observer {

    private HistoryModel mModel;
    private WatchHistoryListAdapter mAdapter;

    @Override
    public void update(Observable o, Object arg) {
        // arg is cast without a check, so every notification from the observed models must carry
        // an Event.
        Event event = (Event) arg;
        switch (event.code) {
            case SubscribedModel.EVENT_ACTION_SUBSCRIBE_SUCCESS:
                Comic vipComic = (Comic) event.data;
                // Only isSub is copied onto the history entry; other fields of the event's comic
                // are ignored.
                if (mModel.getComics().contains(vipComic)) {
                    int index = mModel.getComics().indexOf(vipComic);
                    Comic c = mModel.getComics().get(index);
                    c.isSub = vipComic.isSub;
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case SubscribedModel.EVENT_SUBSCRIBE_CANCEL_SUCCESS:
                String strs = event.comicIds;
                // Marking the cancelled ids is left to the model; the adapter is redrawn
                // afterward.
                mModel.updateHistoryState(strs);
                mAdapter.notifyDataSetChanged();
                break;
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_SUCCESS:
                mAdapter.notifyDataSetChanged();
                // The success message is requested with a 500 ms delay before content is shown.
                mvpView.sendSuccessMessageDelay(500L);
                mvpView.onShowContentView();
                break;
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_FAILURE:
                mvpView.onShowNoNetView();
                break;
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_FAILURE_WRONG_TIME:
                mvpView.onShowToast(R.string.common_network_err);
                break;
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_NO_DATA:
                mvpView.onShowNoSubscribedView();
                break;
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_NO_MORE_DATA:
                mvpView.onShowContentView();
                break;
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_LOADING:
                mvpView.setLoadingViewStatus(View.VISIBLE);
                break;
            case HistoryModel.EVENT_WATCH_HISTORY_DELETE_SUCCESS:
                mvpView.deleteActionSuccess();
                mModel.setWatvhHistoryState(HistoryModel.EVENT_WATCH_HISTORY_STATE_EDIT_COMPLETE);
                // An emptied list with a URL still set restarts loading with bMore true after the
                // URL reset; without a URL the empty view shows instead.
                if (mModel.getComics().isEmpty()) {
                    if (!TextUtils.isEmpty(mModel.getUrl())) {
                        mModel.resetUrl();
                        loadDatas(true);
                    } else {
                        mvpView.onShowNoSubscribedView();
                    }
                }
                break;
            case HistoryModel.EVENT_WATCH_HISTORY_DELETE_FAILURE:
                mvpView.deleteActionFailed();
                mvpView.onShowToast(R.string.watch_history_delete_failure);
                break;
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_REFRESH_SUCCESS:
                mvpView.enableRefresh(true);
                mvpView.showMessage("刷新成功!");
                break;
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_REFRESH_FAILURE:
                mvpView.enableRefresh(true);
                mvpView.showMessage(R.string.common_network_err);
                break;
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_RECORD_SUCCESS:
                // The loading view is hidden even when no loaded entry matches the event's comic.
                mvpView.setLoadingViewStatus(View.GONE);
                Comic data = (Comic) event.data;
                // Lookup goes through HistoryModel.getInstance() while the read uses mModel, which
                // is the same singleton once initModel has run.
                if (HistoryModel.getInstance().getComics().contains(data)) {
                    int index = HistoryModel.getInstance().getComics().indexOf(data);
                    Comic c = mModel.getComics().get(index);
                    // Only history.url is copied, and only when both entries have a history.
                    if (c.history != null && data.history != null) {
                        c.history.url = data.history.url;
                    }
                    mAdapter.notifyDataSetChanged();
                    mvpView.onShowContentView();
                }
                break;
            case HistoryModel.EVENT_WATCH_HISTORY_STATE_EDIT_COMPLETE:
                mvpView.deleteActionBackPress();
                break;
        }
    }

    /**
     * Must run before any other method here, since they all read mModel.
     */
    public void initModel() {
        mModel = HistoryModel.getInstance();
    }

    public void initHistoryListAdapter(Context context) {
        mAdapter = new WatchHistoryListAdapter(context, mModel);
        mAdapter.setEditorState(false);
        mvpView.setListAdapter(mAdapter);
    }

    // 刷新同步的记录
    public void refresh() {
        mModel.refresh();
    }

    /**
     * Clears model data as well as removing this observer from both models.
     */
    public void releaseResource() {
        mModel.clear();
        mModel.deleteObserver(this);
        SubscribedModel.getInstance().deleteObserver(this);
    }

    public void loadDatas(boolean bMore) {
        mModel.loadHistoryComics(bMore);
    }

    /**
     * Drops cached history before a load with bMore false, then reloads user data.
     */
    public void reLoadDatas() {
        mModel.clear();
        loadDatas(false);
        UserModel.getInstance().reLoad();
    }

    public void initObserver() {
        mModel.addObserver(this);
        SubscribedModel.getInstance().addObserver(this);
    }

    public WatchHistoryListAdapter getHistoryListAdapter() {
        return mAdapter;
    }
}
