/*
 * Connects one rank page's list adapter to its RankModel and to the shared history model, turning
 * observed Event codes into adapter refreshes or a toast. The page position picks the model from
 * the activity's gathered model, and the adapter reads comics through this presenter. initModel
 * must run before addObserver or the data getters, and initRankComicsListAdapter must run before
 * any event arrives, since update uses both directly. deleteObserver undoes the registration.
 */
package com.nornedex.comics.discover.rank.presenter;

import android.content.Context;

import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.History.HistoryModel;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.discover.rank.delegate.IRankComicListView;
import com.nornedex.comics.discover.rank.model.RankModel;
import com.nornedex.comics.discover.rank.ui.RankActivity;
import com.nornedex.comics.discover.rank.ui.adapter.RankComicsListAdapter;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.Observable;
import java.util.Observer;

public class RankComicListPresenter extends BasePresenter<IRankComicListView> implements Observer{

    private RankModel mModel;
    private RankComicsListAdapter mNormalComicListAdapter;
    private RankActivity mContext;

    public RankComicListPresenter(RankActivity context) {
        mContext = context;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is cast straight to Event, and its code alone selects the reaction.
        Event event = (Event) arg;
        int code = event.code;
        switch (code) {
            case SubscribedModel.EVENT_ACTION_SUBSCRIBE_SUCCESS:
            case SubscribedModel.EVENT_ACTION_UNSUBSCRIBE_SUCCESS:
                mNormalComicListAdapter.notifyDataSetChanged();
                break;
            case SubscribedModel.EVENT_ACTION_FAILURE:
                // On a failed subscribe action, the event data holds the item position, so only
                // that row is redrawn.
                mvpView.onShowToast(R.string.common_network_err);
                int position = (int) event.data;
                mNormalComicListAdapter.notifyItemChanged(position);
                break;
            case SubscribedModel.EVENT_SUBSCRIBE_CANCEL_SUCCESS:
                /**更新漫画列表漫画的订阅状态*/
                String ids = event.comicIds;
                // Clears the subscribed flag of each listed comic in the model before redrawing
                // the whole list.
                mModel.updateSubscribeState(ids);
                mNormalComicListAdapter.notifyDataSetChanged();
                break;
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_RECORD_SUCCESS: {
                Comic comic = (Comic) event.data;
                // Only the model's stored history url changes; no redraw is triggered here.
                mModel.updateHistoryUrl(comic);
                break;
            }
            case RankModel.EVENT_ADD_FAKE_DATA:
            case RankModel.EVENT_CLEAR_FAKE_DATA:
                mNormalComicListAdapter.notifyDataSetChanged();
                break;
            // Redraws the whole list, since placeholders may just have been replaced; both failure
            // codes reach the default branch and leave the screen unchanged.
            case RankModel.EVENT_LOAD_COMICS_SUCCESS:
                mNormalComicListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    public void initModel(int position) {
        // Goes through the activity's getRankGatherModel, which also sets its reload flag; an
        // out-of-range position gets the first source.
        mModel = mContext.getRankGatherModel().getRankModel(position);
    }

    public void initRankComicsListAdapter(Context context) {
        mNormalComicListAdapter = new RankComicsListAdapter(context, this);
    }

    public RankComicsListAdapter getComicListAdapter() {
        return mNormalComicListAdapter;
    }

    public void addObserver() {
        // Registers with both this page's model and the shared HistoryModel instance;
        // deleteObserver must be paired with this call to stop updates.
        mModel.addObserver(this);
        HistoryModel.getInstance().addObserver(this);
    }

    public void deleteObserver() {
        mModel.deleteObserver(this);
        HistoryModel.getInstance().deleteObserver(this);
    }

    public int getRankCateCount() {
        // Counts all gathered sources, not this page's comics.
        return mContext.getRankGatherModel().getRankCateCount();
    }

    public Comic getComic(int pos) {
        // While placeholders are shown, every position returns the same shared empty Comic.
        return mModel.getComics().get(pos);
    }

    public int getComicSize() {
        return mModel.getComics().size();
    }
    public String getComicTitle(){
        return mModel.getTitle();
    }

    public boolean isFakeData(){
        return mModel.isFakeData();
    }

    public RankModel getModel() {
        return mModel;
    }
}
