/*
 * Feeds one category's comic grid from a CategoryComicListPresenter, which owns the comic data, so
 * the adapter only maps positions to view types and holders. Positions 0 to getComicSize()-1 are
 * comics. When the footer is enabled, one more position, getComicSize(), is a footer with a span
 * of 3. While the presenter reports fake data, every position gets the placeholder type. The
 * footer text switches between a no-more-data and a loading-more message through the footer holder
 * bound most recently, and tapping a comic opens BrowseCatagolueActivity for it.
 */
package com.nornedex.comics.discover.classify.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.discover.classify.presenter.CategoryComicListPresenter;
import com.nornedex.comics.discover.classify.ui.holder.ComicListFooterViewHolder;
import com.nornedex.comics.discover.classify.ui.holder.ComicListNormalViewHolder;
import com.nornedex.comics.discover.classify.ui.holder.ComicListViewHolderFactory;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;

public class CategoryComicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final String TAG = "ComlistAdapter";

    private CategoryComicListPresenter mComicListPresenter;
    /**
     * Whether one extra footer item follows the comics; it is changed only through enableFooter,
     * so the insert and remove notifications stay in step with getItemCount.
     */
    private boolean mEnableFooter = false;
    /**
     * Footer holder that onMessage writes to; it is replaced by whichever footer holder
     * onBindViewHolder bound last.
     */
    private ComicListFooterViewHolder mFooterView;
    private Context mContext;

    /**
     * The first footer holder is built here, so onMessage has a target before any footer is bound.
     * onCreateViewHolder builds a new one each time a footer holder is needed, and onBindViewHolder
     * keeps the bound one in mFooterView with its message.
     */
    public CategoryComicListAdapter(Context context, CategoryComicListPresenter presenter) {
        mContext = context;
        mComicListPresenter = presenter;
        View footerView = LayoutInflater.from(context).inflate(R.layout.comice_loading_more, null, false);
        mFooterView = new ComicListFooterViewHolder(footerView);
    }

    /**
     * Notifies the RecyclerView only when the state really changes, so repeated calls with the
     * same value do nothing. The footer sits at index getComicSize(): with 10 comics, enabling
     * inserts at 10. Disabling clears the flag first, so getItemCount() is already back to 10 and
     * item 10 is reported removed. The text is then no-more-data if the presenter has none left or
     * fewer than 6 items are listed, for example 4 comics plus the footer gives 5.
     */
    public void enableFooter(boolean enable) {
        MXLog.v(TAG, "setFooter enable = " + enable + " oldEnable = " + mEnableFooter);
        if (mEnableFooter != enable) {
            mEnableFooter = enable;
            if (enable) {
                notifyItemInserted(mComicListPresenter.getComicSize());
            } else {
                notifyItemRemoved(getItemCount());
            }
            if (mComicListPresenter.noMoreData() || getItemCount() < 6) {
                onMessage(ComicsApplication.getInstance().getResources().getString(R.string.common_no_more_data));
            } else {
                onMessage(ComicsApplication.getInstance().getResources().getString(R.string.comics_loading_more));
            }
        }
    }

    public void onMessage(String str) {
        if (null != mFooterView) {
            mFooterView.setMessage(str);
        }
    }

    /**
     * True only for the slot right after the last comic, and only while the footer is enabled.
     */
    public boolean isFooter(int position) {
        return (position == mComicListPresenter.getComicSize()) && mEnableFooter;
    }

    /**
     * The footer takes 3 spans and every other position takes 1.
     */
    public int getSpanSize(int position) {
        return isFooter(position) ? 3 : 1;
    }

    // View types: -5 placeholder (fake data), -3 footer, -1 comic item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the footer type is inflated here; comic and placeholder types are left to
        // ComicListViewHolderFactory.
        return (viewType == -3) ?
                new ComicListFooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.comice_loading_more, parent, false))
                : ComicListViewHolderFactory.create(parent, viewType, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder positions (-5) fall through both checks and get no binding here.
        int itemViewType = getItemViewType(position);

        if (itemViewType == -1) {
            ComicListNormalViewHolder normalViewHolder = (ComicListNormalViewHolder) holder;
            // Resets the cover to the placeholder drawable before the new data is applied, since
            // the holder may be recycled from another position.
            normalViewHolder.mCoverImage.setImageResource(R.drawable.discovery_fake_cover_bg);
            normalViewHolder.setData(mComicListPresenter.getComic(position));
            // Registers this adapter as the click listener together with the position; onClick
            // reads an int position back from the clicked view's tag.
            normalViewHolder.setListener(this, position);
        }
        if (itemViewType == -3) {
            // Keeps the bound footer so later onMessage calls from enableFooter reach it; the text
            // uses the same 6-item threshold as enableFooter.
            mFooterView = (ComicListFooterViewHolder) holder;
            boolean noMore = mComicListPresenter.noMoreData() || getItemCount() < 6;
            onMessage(ComicsApplication.getInstance().getResources().getString(noMore ? R.string.common_no_more_data : R.string.comics_loading_more));
            mFooterView.setData(noMore);
        }
    }

    @Override
    public int getItemCount() {
        return mEnableFooter ? (mComicListPresenter.getComicSize() + 1) : mComicListPresenter.getComicSize();
    }

    @Override
    public int getItemViewType(int position) {
        // Fake data takes priority, so while it is on even the footer position gets the
        // placeholder type.
        return (mComicListPresenter.isFakeData()) ? -5 :
                (isFooter(position)) ?
                        -3 : -1;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer. The position is checked against the comic count, so a footer
        // or out-of-range tag does nothing.
        int position = (int)v.getTag();
        if (position < mComicListPresenter.getComicSize()) {
            switch (v.getId()) {
                case R.id.comics_discovery_item_fl_cover:
                case R.id.comics_discovery_item_tv_title:
                    // The cover and the title both lead to the same two events and the same
                    // navigation.
                    ComicsStatisticAgent.onEvent("Trace_Content_Source_Click_HX", "source",
                            title);
                    ComicsStatisticAgent.onEvent("Trace_Content_Classify_Click_HX",
                            "classify_name",
                            mComicListPresenter.getComicTitle());
                    // Opens the comic's catalogue screen with the comic, the fixed source
                    // "classify" and the presenter's title as the category.
                    Intent intent = new Intent(mContext, BrowseCatagolueActivity.class);
                    intent.putExtra("comic", mComicListPresenter.getComic(position));
                    intent.putExtra("from", title);
                    intent.putExtra("category", mComicListPresenter.getComicTitle());
                    // mContext is then cast to Activity for the slide transition, so the adapter
                    // must be built with an Activity context.
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;
            }
        }
    }
    /**
     * Source value sent with the click event and as the "from" extra.
     */
    private static final String title = "classify";
}
