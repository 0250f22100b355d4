/*
 * Turns events from the subscribed-comics model and the watch-history model into calls on the
 * attached subscribed-list view, and tracks whether paging should stop. The presenter registers as
 * an Observer on both singleton models, and each Event code selects a fixed sequence of view
 * updates. The shared comic list is read and edited in place through
 * SubscribedModel.getInstance().getComics(). The view must be attached and initListAdapter called
 * before initialData, because every update passes mComicListAdapter to the view. releaseResources
 * clears both models and unregisters from them.
 */
package com.nornedex.comics.bookshelf.subscribed.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.History.HistoryModel;
import com.nornedex.comics.bookshelf.subscribed.delegate.ISubscribedFragmentDelegateView;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.bookshelf.subscribed.ui.adapter.SubscribedListAdapter;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SubscribedFragmentPresenter extends BasePresenter<ISubscribedFragmentDelegateView> implements Observer {


    /**
     * Set to true when paging should stop. The fragment's scroll listener reads it through
     * getMoreDataStatus before requesting another page. Each page that arrives sets it back to
     * false; the last page's NO_MORE_DATA then sets it again.
     */
    private boolean mNoMoreData = false;

    /**
     * Created by initListAdapter and passed to every view call; it stays null until then.
     */
    private SubscribedListAdapter mComicListAdapter;

    /**
     * The argument is cast to Event, so a notification carrying any other type throws
     * ClassCastException; codes from both models share one switch, so their constants must be
     * distinct to compile.
     */
    @Override
    public void update(Observable o, Object arg) {
        Event event = (Event) arg;
        switch (event.code) {
            case SubscribedModel.EVENT_ACTION_SUBSCRIBE_SUCCESS:
                // The footer stays on only if paging had already ended and the list is not empty;
                // for example, after NO_MORE_DATA with 5 comics, a new subscribe keeps the footer,
                // while mid-paging or on an empty list it is hidden.
                if (mNoMoreData && SubscribedModel.getInstance().getComics().size() != 0) {
                    mvpView.enableFooter(mComicListAdapter, true);
                } else {
                    mvpView.enableFooter(mComicListAdapter, false);
                }
                mvpView.enableRefresh(true);
                mvpView.notifySubcribedListDataChange(mComicListAdapter);
                mvpView.smoothScrollToPosition(0);
                mvpView.onShowContentView();
                break;
            case SubscribedModel.EVENT_ACTION_LOADING:
                mvpView.setLoadingViewStatus(View.VISIBLE);
                break;
            // The comic is matched by equals, removed at its index, and then an empty list either
            // restarts loading from the first page (url still set) or shows the empty view and
            // stops paging.
            case SubscribedModel.EVENT_ACTION_UNSUBSCRIBE_SUCCESS: {
                mvpView.enableRefresh(true);
                mvpView.enableFooter(mComicListAdapter, false);
                Comic comic = (Comic) event.data;
                List<Comic> l = SubscribedModel.getInstance().getComics();
                if (l.contains(comic)) {
                    int pos = l.indexOf(comic);
                    SubscribedModel.getInstance().getComics().remove(pos);
                    mvpView.notifySubcribedListDataChange(mComicListAdapter);
                }
                if (l.isEmpty() && !TextUtils.isEmpty(SubscribedModel.getInstance().getUrl())) {
                    SubscribedModel.getInstance().resetUrl();
                    SubscribedModel.getInstance().load(true);
                }
                // This test re-reads getUrl after the possible resetUrl above, so its outcome
                // depends on what resetUrl leaves in the url.
                if (l.isEmpty() && TextUtils.isEmpty(SubscribedModel.getInstance().getUrl())) {
                    mvpView.onShowNoSubscribedView();
                    mNoMoreData = true;
                }
                break;
            }
            // Only the cell of the affected comic is redrawn and a network error toast shown; if
            // the comic is no longer in the list, nothing happens.
            case SubscribedModel.EVENT_ACTION_FAILURE: {
                Comic comic = (Comic) event.data;
                List<Comic> l = SubscribedModel.getInstance().getComics();
                if (l.contains(comic)) {
                    mvpView.notifySubcribedListItemChange(mComicListAdapter, l.indexOf(comic));
                    mvpView.onShowToast(R.string.common_network_err);
                }
                break;
            }
            case SubscribedModel.EVENT_ACTION_FAILURE_WRONG_TIME:
            case SubscribedModel.EVENT_LOAD_SUBSCRIBED_FAILURE_WRONG_TIME:
                mvpView.onShowToast(R.string.common_wrong_time);
                break;
            // A page arrived: paging is allowed again, the adapter's loading row is switched on
            // with the loading-more text, and the view is asked for its delayed success message
            // with 500 as the delay.
            case SubscribedModel.EVENT_LOAD_SUBSCRIBED_SUCCESS:
                mNoMoreData = false;
                mvpView.enableRefresh(true);
                mvpView.notifySubcribedListDataChange(mComicListAdapter);
                mvpView.enableLoading(mComicListAdapter, true);
                mvpView.onMessage(mComicListAdapter, R.string.comics_loading_more);
                mvpView.sendSuccessMessageDelay(500);
                mvpView.onShowContentView();
                break;
            case SubscribedModel.EVENT_LOAD_SUBSCRIBED_FAILURE:
                mvpView.onShowNoNetView();
                break;
            // Both cases show the empty view and set the stop flag, so the scroll listener
            // requests no further pages.
            case SubscribedModel.EVENT_LOAD_SUBSCRIBED_FAILURE_UNLOGIN:
            case SubscribedModel.EVENT_LOAD_SUBSCRIBED_NO_DATA:
                mvpView.onShowNoSubscribedView();
                mNoMoreData = true;
                break;
            // Last page: the footer is switched on and the loading row off, so the list ends with
            // the footer instead of a spinner.
            case SubscribedModel.EVENT_LOAD_SUBSCRIBED_NO_MORE_DATA:
                mNoMoreData = true;
                mvpView.enableFooter(mComicListAdapter, true);
                mvpView.enableLoading(mComicListAdapter, false);
                mvpView.notifySubcribedListDataChange(mComicListAdapter);
                mvpView.onShowNoMoreDataView();
                break;
            // Both refresh outcomes re-enable pull-to-refresh; only the message differs.
            case SubscribedModel.EVENT_LOAD_SUBSCRIBED_REFRESH_SUCCESS:
                mvpView.enableRefresh(true);
                mvpView.showMessage("刷新成功!");
                break;
            case SubscribedModel.EVENT_LOAD_SUBSCRIBED_REFRESH_FAILURE:
                mvpView.enableRefresh(true);
                mvpView.showMessage(R.string.common_network_err);
                break;
            // A bulk cancel finished: the bottom bar is hidden and the delete action completed,
            // then an emptied list is handled as in single unsubscribe, reloading from the first
            // page if a url remains or else showing the empty view.
            case SubscribedModel.EVENT_SUBSCRIBE_CANCEL_SUCCESS: {
                mvpView.setSeleteBottomViewStatus(View.GONE);
                mvpView.enableRefresh(true);
                mvpView.deleteActionSuccess();

                List<Comic> l = SubscribedModel.getInstance().getComics();
                boolean isEmpty = l.isEmpty();
                if (isEmpty) {
                    if (!TextUtils.isEmpty(SubscribedModel.getInstance().getUrl())) {
                        SubscribedModel.getInstance().resetUrl();
                        SubscribedModel.getInstance().load(true);
                    } else {
                        mvpView.onShowNoSubscribedView();
                        mNoMoreData = true;
                    }
                }
                break;
            }
            case SubscribedModel.EVENT_SUBSCRIBE_CANCEL_FAILURE:
                mvpView.deleteActionFailed();
                mvpView.onShowToast(R.string.watch_history_delete_failure);
                break;
            case SubscribedModel.EVENT_SUBSCRIBE_STATE_EDIT_COMPLETE:
                mvpView.deleteActionBackPress();
                break;
            // Reordering changes many positions, so the whole list is redrawn rather than one
            // cell.
            case SubscribedModel.EVENT_SUBSCRIBE_STATE_EDIT_MOVE_TO_TOP: {
                mvpView.notifySubcribedListDataChange(mComicListAdapter);
                break;
            }
            // Success and failure are handled alike: the history url from the event's comic is
            // copied into the matching list comic, only when both have a history object. Example:
            // the match is at position 4 and item.history.url is set, so position 4 gets that url
            // and cell 4 is redrawn.
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_RECORD_SUCCESS:
            case HistoryModel.EVENT_LOAD_WATCH_HISTORY_RECORD_FAILURE:
                Comic item = (Comic) event.data;
                List<Comic> l = SubscribedModel.getInstance().getComics();
                if (l.contains(item)) {
                    int pos = SubscribedModel.getInstance().getComics().indexOf(item);
                    if (SubscribedModel.getInstance().getComics().get(pos).history != null && item.history != null) {
                        SubscribedModel.getInstance().getComics().get(pos).history.url = item.history.url;
                        mvpView.notifySubcribedListItemChange(mComicListAdapter, pos);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Registration with SubscribedModel comes before load(true) so the events that load raises
     * reach update.
     */
    public void initialData() {

        SubscribedModel.getInstance().addObserver(this);

        SubscribedModel.getInstance().load(true);
        HistoryModel.getInstance().addObserver(this);
    }

    /**
     * The adapter starts with its editor state off and is handed to the view, which sets it on the
     * RecyclerView.
     */
    public void initListAdapter(final Context ctx) {
        mComicListAdapter = new SubscribedListAdapter(ctx);
        mComicListAdapter.setEditorState(false);
        mvpView.setComicListAdapter(mComicListAdapter);
    }

    /**
     * Both models are reached through getInstance, so clear acts on the same instances any other
     * caller of getInstance receives; unregistering afterwards stops further updates to this
     * presenter.
     */
    public void releaseResources() {
        SubscribedModel.getInstance().clear();
        SubscribedModel.getInstance().deleteObserver(this);

        HistoryModel.getInstance().clear();
        HistoryModel.getInstance().deleteObserver(this);
    }

    public boolean getMoreDataStatus() {
        return mNoMoreData;
    }

    /**
     * True only when the list is non-null and holds at least one comic; the fragment uses it to
     * decide whether pull-to-refresh starts enabled.
     */
    public boolean isRefresh() {
        return SubscribedModel.getInstance().getComics() != null && SubscribedModel.getInstance().getComics().size() > 0;
    }

    /**
     * Every page request also calls reLoad on UserModel.
     */
    public void load(boolean isAutoLoad) {
        SubscribedModel.getInstance().load(isAutoLoad);
        UserModel.getInstance().reLoad();
    }

    public void refresh() {
        SubscribedModel.getInstance().refresh();
    }

    public void resetUrl() {
        SubscribedModel.getInstance().resetUrl();
    }

    /**
     * Requires initListAdapter to have run, since it delegates to mComicListAdapter.
     */
    public int getSpanSize(int pos) {
        return mComicListAdapter.getSpanSize(pos);
    }

    public SubscribedListAdapter getListAdapter() {
        return mComicListAdapter;
    }
}
