/*
 * Drives the subscribed-comics RecyclerView: comic rows come from a SubscribedListPresenter this
 * adapter creates, and one optional extra row after the last comic shows either a loading
 * indicator or an add footer. getItemViewType picks the row type, SubscribedHolderFactory builds
 * the holder, and onBindViewHolder fills it and passes this adapter in as the click listener.
 * onClick reads the row position from the view tag and then opens the comic, toggles its selection
 * in edit mode, or switches to discovery. setLongClick takes effect only on the next bind, while
 * the editor flag is read at click time.
 */
package com.nornedex.comics.bookshelf.subscribed.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.subscribed.presenter.SubscribedListPresenter;
import com.nornedex.comics.bookshelf.subscribed.ui.holder.SubscribedHolderFactory;
import com.nornedex.comics.bookshelf.subscribed.ui.holder.SubscribedHolderType;
import com.nornedex.comics.bookshelf.subscribed.ui.holder.SubscribedListFooterViewHolder;
import com.nornedex.comics.bookshelf.subscribed.ui.holder.SubscribedListNormalViewHolder;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.discover.classify.ui.holder.ComicListFooterViewHolder;
import com.nornedex.comics.home.HomeActivity;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;

/**
 * 已订阅列表
 */
public class SubscribedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private Context mContext;

    /**
     * Last bound loading-row holder, kept so onMessage can update its text; it is null until that
     * row is first bound.
     */
    private ComicListFooterViewHolder mLoadingView;

    private boolean mEnableLoading = false;
    private boolean mEnablefooter = false;

    private SubscribedListPresenter mSubscribedListPresenter;

    private boolean isLongClick;  //长按显示复选框

    private boolean isEditorState;  //当前状态为编辑模式

    private OnItemSelectChanged mOnItemChangeListener; //长按选择监听


    public SubscribedListAdapter(Context context) {
        mContext = context;
        mSubscribedListPresenter = new SubscribedListPresenter();
    }

    public void setmOnItemChangeListener(OnItemSelectChanged mOnItemChangeListener) {
        this.mOnItemChangeListener = mOnItemChangeListener;
    }

    public void enableLoading(boolean enable) {
        // Does nothing when the flag is unchanged, so notifications go out only on a real toggle.
        if (mEnableLoading != enable) {
            boolean enableOld = mEnableLoading;
            mEnableLoading = enable;

            // getItemCount is read after the flag changes. On disable it equals the comic count,
            // which was the index of the extra row. On enable, count minus one is the new last
            // index. For example, with 10 comics both cases use position 10.
            if (enableOld) {
                notifyItemRemoved(getItemCount());
            } else {
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    public void enableFooter(boolean enable) {
        if (mEnablefooter != enable) {
            boolean enableOld = mEnablefooter;
            mEnablefooter = enable;

            // Uses the same index arithmetic as enableLoading.
            if (enableOld) {
                notifyItemRemoved(getItemCount());
            } else {
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    /**
     * Both checks match the single slot just after the last comic; the flags decide what kind of
     * row it is.
     */
    public boolean isLoading(int position) {
        return position == mSubscribedListPresenter.getComicSize();
    }

    public boolean isFooter(int position) {
        return position == mSubscribedListPresenter.getComicSize();
    }

    public int getSpanSize(int position) {
        // The loading row reports span 3 and every other row reports 1. For example, with 7 comics
        // and loading on, position 7 gets 3. The footer row is not widened.
        return isLoading(position) && mEnableLoading ? 3 : 1;
    }

    public void setLongClick(boolean longClick) {
        isLongClick = longClick;
    }

    public void setEditorState(boolean editorState) {
        isEditorState = editorState;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SubscribedHolderFactory.create(parent, viewType, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 订阅列表
        if (holder instanceof SubscribedListNormalViewHolder) {
            SubscribedListNormalViewHolder itemHolder = (SubscribedListNormalViewHolder) holder;
            itemHolder.setData(mSubscribedListPresenter.getComic(position), isLongClick);
            itemHolder.setListener(this, position);
        }
        if (holder instanceof SubscribedListFooterViewHolder) {
            SubscribedListFooterViewHolder itemHolder = (SubscribedListFooterViewHolder) holder;
            itemHolder.setListener(this, position);
        }

        if (holder instanceof ComicListFooterViewHolder) {
            // Keeps this holder so later onMessage calls reach the loading row.
            mLoadingView = (ComicListFooterViewHolder) holder;
            mLoadingView.setData();
        }
    }

    public void onMessage(String message) {
        if (mLoadingView != null) {
            mLoadingView.setMessage(message);
        }
    }

    @Override
    public int getItemCount() {
        // At most one row is added after the comics, even if both flags are set.
        return (mEnableLoading) ? (mSubscribedListPresenter.getComicSize() + 1) : ((mEnablefooter) ? (mSubscribedListPresenter.getComicSize() + 1) : mSubscribedListPresenter.getComicSize());
    }

    @Override
    public int getItemViewType(int position) {
        // Loading is checked before footer for the extra slot; every other position is a comic
        // row.
        return ((mEnableLoading) && isLoading(position) ? SubscribedHolderType.TYPE_LOADING : ((mEnablefooter) && isFooter(position)) ? SubscribedHolderType.TYPE_FOOTER : SubscribedHolderType.TYPE_NORMAL);
    }

    @Override
    public void onClick(View v) {
        // The tag must be the Integer position stored by a holder's setListener.
        int position = (int) v.getTag();
        // Accepts comic positions plus the single extra slot; for example, 5 comics allows 0
        // through 5.
        if (position < mSubscribedListPresenter.getComicSize() + 1) {
            switch (v.getId()) {     // 进入漫画详情
                case R.id.comics_subscribed_item_view:
                    // In edit mode a tap on the card toggles its checkbox instead of opening the
                    // comic.
                    if (isEditorState) {
                        updateSelectState(v.findViewById(R.id.comics_subscribed_item_iv_checkbox), position);
                    } else {
                        ComicsStatisticAgent.onEvent("Trace_Content_Source_Click_HX", "source", "subscribe");
                        // mContext must be an Activity for the transition call that follows.
                        Intent intent = new Intent(mContext, BrowseCatagolueActivity.class);
                        intent.putExtra("comic", mSubscribedListPresenter.getComic(position));
                        intent.putExtra("from", "subscribe");
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    }
                    break;
                // 选择checkbox
                case R.id.comics_subscribed_item_iv_checkbox:
                    updateSelectState(v, position);
                    break;
                // 添加漫画
                case R.id.home_book_shelf_sub_footer_rv_add:
                    // Ignored in edit mode; mContext must be a HomeActivity for the cast.
                    if (!isEditorState) {
                        ((HomeActivity) mContext).switchDiscoveryFragment();
                    }
                    break;
            }
        }
    }

    /**
     * 更改复选框的选择状态
     */
    public void updateSelectState(View view, int position) {
        Comic comic = mSubscribedListPresenter.getComic(position);
        // Flips the comic's own flag and mirrors it in the presenter's selection, so a rebound row
        // shows the same state.
        comic.isSelected = !comic.isSelected;
        if (comic.isSelected) {
            mSubscribedListPresenter.addSelectItem(comic);
        } else {
            mSubscribedListPresenter.removeItem(comic);
        }
        ImageView imageView = (ImageView) view;
        if (comic.isSelected) {
            imageView.setImageResource(R.drawable.long_click_checked);
        } else {
            imageView.setImageResource(R.drawable.long_click_uncheck);
        }

        // Fires after every toggle, whether the comic became selected or not.
        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemChange();
        }
    }

    /**
     * 选择监听
     */
    public interface OnItemSelectChanged{
        void onItemChange();
    }


}
