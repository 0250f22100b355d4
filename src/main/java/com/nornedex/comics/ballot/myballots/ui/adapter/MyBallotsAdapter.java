/*
 * Binds a list of BallotCard objects to a RecyclerView, using a two-image item layout, a
 * single-image item layout and an optional full-width loading footer after the last card.
 * getItemViewType picks the type from the position and the card, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it and registers this adapter as the click listener,
 * with the position as tag. A click opens a detail screen for the tapped card. The list passed to
 * the constructor is kept as the same reference.
 */
package com.nornedex.comics.ballot.myballots.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.ballot.myballots.ui.BallotDetailActivity;
import com.nornedex.comics.ballot.myballots.ui.BallotSingleDetailActivity;
import com.nornedex.comics.ballot.myballots.ui.holder.MyBallotsHolder;
import com.nornedex.comics.ballot.myballots.ui.holder.MySingleBallotsHolder;
import com.nornedex.comics.discover.classify.ui.holder.ComicListFooterViewHolder;
import com.nornedex.comics.pojo.BallotCard;

import java.util.List;

/**
 * 我参与的票票适配器
 */

public class MyBallotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<BallotCard> myBollotCards;
    /**
     * When true, the item count includes one extra footer row at the index equal to the card
     * count.
     */
    private boolean mEnableFooter = false;
    /**
     * Shared footer holder; onMessage and footer binding update whichever holder is stored here.
     */
    private ComicListFooterViewHolder mFooterView;

    public MyBallotsAdapter(Context context, List<BallotCard> data) {
        mContext = context;
        myBollotCards = data;
        // The footer is inflated once without a parent. The same holder is returned when a footer
        // view type is created, unless it is still attached to a parent.
        View footerView = LayoutInflater.from(context).inflate(R.layout.comice_loading_more, null);
        mFooterView = new ComicListFooterViewHolder(footerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == -3) {
            // A view can have only one parent, so if the stored footer is still attached, a fresh
            // one is inflated against the parent and becomes the shared footer.
            if (mFooterView.itemView.getParent() != null) {
                mFooterView = new ComicListFooterViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comice_loading_more, parent, false));
            }
            holder = mFooterView;
        } else if (viewType == -7) {
            View itemSingle = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ballot_my_ballots_item_single, parent, false);
            holder = new MySingleBallotsHolder(itemSingle, mContext);
        } else {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.ballot_my_ballots_item, parent, false);
            holder = new MyBallotsHolder(item, mContext);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View types: -3 is the footer, -7 a single-image card, -8 a two-image card. Each branch
        // casts the holder to the type that onCreateViewHolder built for it.
        final int viewType = getItemViewType(position);
        if(viewType == -8){
            MyBallotsHolder mMyBallotsHolder = (MyBallotsHolder) holder;
            mMyBallotsHolder.setData(myBollotCards.get(position));
            mMyBallotsHolder.setListener(this, position);
        }
        if(viewType == -7){
            MySingleBallotsHolder mMyBallotsHolder = (MySingleBallotsHolder) holder;
            mMyBallotsHolder.setData(myBollotCards.get(position));
            mMyBallotsHolder.setListener(this, position);
        }
        if (viewType == -3) {
            mFooterView.setData();
        }
    }

    /**
     * 是否使用FooterView
     */
    public void enableFooter(boolean enable) {
        // Only a real change notifies the list. Enabling with 6 cards makes the count 7, so the
        // footer is inserted at 6. Disabling makes the count 6, which is the index where the
        // removed footer sat.
        if (mEnableFooter != enable) {
            mEnableFooter = enable;
            if (mEnableFooter) {
                notifyItemInserted(getItemCount() - 1);
            } else {
                notifyItemRemoved(getItemCount());
            }
        }
    }

    public void onMessage(String message) {
        if (mFooterView != null) {
            mFooterView.setMessage(message);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, because at the position equal to the card count there is
        // no card to read.
        return isFooter(position) ? -3 : myBollotCards.get(position).isSinglePicCard() ? -7 : -8;
    }

    public boolean isFooter(int position) {
        // With 6 cards and the footer enabled, only position 6 is the footer.
        return position == myBollotCards.size() && mEnableFooter;
    }

    public int getSpanSize(int position) {
        // The footer spans both grid columns; every card takes one.
        return isFooter(position) ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, footer included.
        if (myBollotCards == null) {
            return 0;
        } else {
            return mEnableFooter ? myBollotCards.size() + 1 : myBollotCards.size();
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored by the holder's setListener. The card at that position
        // goes as the my_ballots extra to the detail screen chosen by the clicked view's id. The
        // context must be an Activity for the transition call.
        int position = (int) v.getTag();
        if (v.getTag() != null && myBollotCards.get(position) != null){
            switch (v.getId()){
                case R.id.ballot_mine_ll_content:
                    Intent intent = new Intent(mContext, BallotDetailActivity.class);
                    intent.putExtra("my_ballots", myBollotCards.get(position));
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;
                case R.id.ballot_mine_ll_content_single:
                    Intent intent1 = new Intent(mContext, BallotSingleDetailActivity.class);
                    intent1.putExtra("my_ballots", myBollotCards.get(position));
                    mContext.startActivity(intent1);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                default:
                    break;
            }
        }
    }
}
