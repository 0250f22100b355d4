/*
 * Shows a grid of comics for one recommendation section, with an optional footer row after the
 * last comic whose text can be changed later. setData replaces the comic list as a whole, and
 * enableFooter toggles the footer and sends the matching insert or remove notification. Taps on an
 * item or its continue icon open the catalogue for that comic, using the position stored in the
 * view's tag.
 */
package com.nornedex.comics.discover.recommend.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.discover.classify.ui.holder.ComicListFooterViewHolder;
import com.nornedex.comics.discover.recommend.ui.hoder.RecommendWholelViewHolder;
import com.nornedex.comics.pojo.Comic;

import java.util.ArrayList;
import java.util.List;

public class RecommendWholeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    public static final int TYPE_FOOTER = -1;
    public static final int TYPE_NORMAL = -2;

    private Context mContext;
    /**
     * Most recently created footer holder, kept so onMessage can change its text after binding.
     */
    private ComicListFooterViewHolder mFooterView;

    private List<Comic> mComics;
    private boolean mEnableFooter = false;


    public RecommendWholeAdapter(Context mContext) {
        mComics = new ArrayList<>();
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == TYPE_FOOTER){
            View view= LayoutInflater.from(mContext).inflate(R.layout.comice_loading_more,null,false);
            mFooterView = new ComicListFooterViewHolder(view);
            holder = mFooterView;
        } else {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_whole_recycle_item, parent, false);
            holder = new RecommendWholelViewHolder(itemview, mContext);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        if(holder instanceof ComicListFooterViewHolder){
            ComicListFooterViewHolder footerViewHolder = (ComicListFooterViewHolder) holder;
            // Each bind resets the footer to the no-more-data text, replacing any message set
            // through onMessage.
            footerViewHolder.setMessage(mContext.getResources().getString(R.string.common_no_more_data));
        }
        if(holder instanceof RecommendWholelViewHolder){
            RecommendWholelViewHolder itemHolder = (RecommendWholelViewHolder) holder;
            itemHolder.setData(mComics.get(position));
            itemHolder.setListener(this, position);
        }
    }

    @Override
    public int getItemCount() {
        return mEnableFooter ? mComics.size() + 1 : mComics.size();
    }


    /**
     * 按钮点击事件需要的方法
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Ignores tags at or past the end of the current list, e.g. a stale index after setData
        // gave a shorter list.
        if (position < mComics.size()) {
            switch (v.getId()) {
                case R.id.recommend_whole_item_view:
                case R.id.recommend_whole_item_iv_continue:
                    Intent intent = new Intent(mContext, BrowseCatagolueActivity.class);
                    intent.putExtra("comic",mComics.get(position));
                    intent.putExtra("from", "recommend");
                    intent.putExtra("category",mComics.get(position).title);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : TYPE_NORMAL;
    }


    /**
     * Every row, the footer included, takes a single span.
     */
    public int getSpanSize(int position) {
        return 1;
    }


    /**
     * Keeps the given list object itself rather than a copy, so later changes by the caller show
     * up on the next bind.
     */
    public void setData(List<Comic> mComics) {
        this.mComics = mComics;
        notifyDataSetChanged();
    }

    public void enableFooter(boolean enableFooter) {
        // Acts only on a real change, so repeated calls send no extra notifications.
        if(mEnableFooter != enableFooter) {
            mEnableFooter = enableFooter;
            if(mEnableFooter) {
                notifyItemInserted(mComics.size());
            } else {
                // mEnableFooter is already false here, so getItemCount equals the comic count,
                // which is the index the footer held; e.g. with 10 comics the footer at 10 is
                // removed.
                notifyItemRemoved(getItemCount());
            }
        }
    }

    public boolean isFooter(int position) {
        // The footer sits right after the last comic and exists only while enabled.
        return position == mComics.size() && mEnableFooter;
    }

    public void onMessage(String message){
        // Does nothing until a footer holder has been created.
        if(mFooterView != null) {
            mFooterView.setMessage(message);
        }
    }
}
