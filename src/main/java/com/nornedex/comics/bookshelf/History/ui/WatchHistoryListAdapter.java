/*
 * Adapts the watch history to a RecyclerView, reading comics by position from a
 * WatchHistoryListPresenter built over the given HistoryModel. Each row is bound by a
 * WatchHistoryListNormalViewHolder, and the adapter itself handles clicks on the row, its continue
 * button and its checkbox, reading the position back from the view's tag. Two flags steer it:
 * isLongClick decides at bind time whether rows show checkboxes, and isEditorState decides whether
 * a row tap toggles selection or opens the reader. Selection is kept both on Comic.isSelected and
 * in the presenter's selected items, and each change is reported to the OnItemSelectChanged
 * listener.
 */
package com.nornedex.comics.bookshelf.History.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.History.HistoryModel;
import com.nornedex.comics.bookshelf.History.presenter.WatchHistoryListPresenter;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.browser.BrowseActivity;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;

import java.util.LinkedHashMap;

public class WatchHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private WatchHistoryListPresenter mWatchHistoryListPresenter;
    /**
     * Read only while binding, so a change appears only on rows bound after it.
     */
    private boolean isLongClick;
    /**
     * Read on each click; when true, a row tap toggles selection and the continue button does
     * nothing.
     */
    private boolean isEditorState;
    private OnItemSelectChanged mOnItemChangeListener;

    public void setmOnItemChangeListener(OnItemSelectChanged onItemChangeListener) {
        this.mOnItemChangeListener = onItemChangeListener;
    }

    public WatchHistoryListAdapter(Context context, HistoryModel historyModel) {
        mContext = context;
        mWatchHistoryListPresenter = new WatchHistoryListPresenter(historyModel);

    }

    public void setLongClick(boolean longClick) {
        isLongClick = longClick;
    }

    public void setEditorState(boolean editorState) {
        this.isEditorState = editorState;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_history_recycle_item, parent, false);
        return new WatchHistoryListNormalViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WatchHistoryListNormalViewHolder) {
            WatchHistoryListNormalViewHolder history = (WatchHistoryListNormalViewHolder) holder;
            Comic comic = mWatchHistoryListPresenter.getComic(position);
            history.setData(comic, isLongClick);
            history.setListener(this, position);
        }

    }

    @Override
    public int getItemCount() {
        return mWatchHistoryListPresenter.getComicSize();
    }

    public interface OnItemSelectChanged {
        void onItemChange();
    }

    @Override
    public void onClick(View view) {
        // The tag is the bound position stored by the view holder's setListener.
        int i = (int) view.getTag();
        // Ignores a tag at or past the current list end, for example a tag of 5 after the list has
        // shrunk to 5 items.
        if (i < mWatchHistoryListPresenter.getComicSize()) {
            switch (view.getId()) {
                case R.id.comics_mine_history_item_view:// 编辑状态下切换选中，否则跳转到浏览页
                    if (isEditorState) {
                        // A row tap passes along the row's checkbox, so its image updates together
                        // with the selection.
                        updateSelectState(view.findViewById(R.id.comics_mine_history_item_checkbox), i);
                    } else {
                        browser(i);
                    }
                    break;
                case R.id.comics_mine_history_item_iv_continue:// 已订阅则去浏览，否则订阅
                    if (!isEditorState) {
                        Comic comic = mWatchHistoryListPresenter.getComic(i);
                        // A subscribed comic opens in the reader; any other comic is subscribed
                        // and the click is reported, without opening the reader.
                        if (comic.isSub) {
                            browser(i);
                            ComicsStatisticAgent.onEvent("Trace_Watch_History_Continue_CLICK", "content", mWatchHistoryListPresenter.getComic(i).title);
                        } else {
                            SubscribedModel.getInstance().subscribe(comic, false);
                            LinkedHashMap<String, String> map = new LinkedHashMap<>();
                            map.put("source", "history");
                            map.put("content", comic.title);
                            ComicsStatisticAgent.onEvent("Trace_New_Subscribe_Click_HX", map);
                        }
                    }
                    break;
                case R.id.comics_mine_history_item_checkbox:
                    updateSelectState(view, i);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Flips the comic's flag and mirrors it in the presenter. A first tap adds the comic to the
     * selected items and shows the checked image; a second tap removes it and shows the unchecked
     * image. The view must be the row's checkbox ImageView.
     */
    public void updateSelectState(View view, int i) {
        Comic comic = mWatchHistoryListPresenter.getComic(i);
        comic.isSelected = !comic.isSelected;
        if (comic.isSelected) {
            mWatchHistoryListPresenter.addSelectItem(comic);
        } else {
            mWatchHistoryListPresenter.removeItem(comic);
        }
        ImageView imageView = (ImageView) view;
        if (comic.isSelected) {
            imageView.setImageResource(R.drawable.long_click_checked);
        } else {
            imageView.setImageResource(R.drawable.long_click_uncheck);
        }
        // The listener is optional; when set, it is told after every toggle.
        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemChange();
        }
    }

    /**
     * Starts BrowseActivity with the comic and a history source; the context given to the
     * constructor must be an Activity, or the casts below throw ClassCastException.
     */
    private void browser(int position) {
        ComicsStatisticAgent.onEvent("Trace_Content_Source_Click_HX", "source", "history");
        Intent readIntent = new Intent(mContext, BrowseActivity.class);
        readIntent.putExtra("comic", mWatchHistoryListPresenter.getComic(position));
        readIntent.putExtra("from", "history");
        ((Activity) mContext).startActivity(readIntent);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
