/*
 * Backs the chapter list in the reader's menu and tracks which chapter is current, drawing that
 * row with a location icon and a selected colour. The index moves when a row is tapped, when
 * prev/next is requested or when a URL is matched. sortData and setCurrentPotion are used
 * together, so that reversing the list keeps the index on the same chapter. The adapter is also
 * the rows' click listener, and each row's tag carries its position.
 */
package com.nornedex.comics.browser.catagolue;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.http.response.ApiBrowseCategolueResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrowseMenuCatagolueListAdapter extends RecyclerView.Adapter<BrowseMenuCatagolueViewHolder> implements View.OnClickListener {
    private ChapterItemClickListener mChapterItemClickListener;
    private LayoutInflater mInflate = LayoutInflater.from(ComicsApplication.getInstance());
    /**
     * setData stores the caller's list itself and does not notify, so the caller must refresh the
     * view afterwards.
     */
    private List<ApiBrowseCategolueResponse.Chapter> mData = new ArrayList<>(); //章节数据
    /**
     * Index into mData of the chapter being read, and compared with each position in
     * onBindViewHolder.
     */
    public int currentPosition; //当前阅读章节的位置

    public BrowseMenuCatagolueListAdapter(ChapterItemClickListener listener) {
        this.mChapterItemClickListener = listener;
    }

    /**
     * Reverses in place, so the list given to setData is reversed as well; currentPosition is not
     * adjusted here.
     */
    public void sortData() {
        if (mData != null) {
            Collections.reverse(mData); //逆转数据
            notifyDataSetChanged();
        }
    }

    public void setData(List<ApiBrowseCategolueResponse.Chapter> data) {
        if (data != null) {
            this.mData = data;
        }
    }

    /**
     * 目录反转后同步当前章节位置
     */
    public void setCurrentPotion() {
        // Mirrors the index after a reversal, e.g. with 10 chapters position 2 becomes 10 - 1 - 2
        // = 7.
        currentPosition = getItemCount() - 1 - currentPosition;
        notifyDataSetChanged();
    }

    /**
     * 得到上一个章节的URL
     *
     * @param isReverse 目录是否倒序
     * @return URL
     */
    public String getPrevUrl(boolean isReverse) {
        String lastChapterUrl = null;
        // In reversed order the previous chapter is one row further down, e.g. reversed with
        // current 3 gives 4; out of range returns null and leaves currentPosition unchanged.
        int prevPotion = isReverse ? currentPosition + 1 : currentPosition - 1;
        if (prevPotion >= 0 && prevPotion < mData.size()) {
            currentPosition = prevPotion; //更新当前位置
            lastChapterUrl = mData.get(currentPosition).chapterUrl; //获得上一章的URL
        }
        return lastChapterUrl;
    }

    /**
     * 得到下一个章节的URL
     *
     * @param isReverse 目录是否倒序
     * @return URL
     */
    public String getNextUrl(boolean isReverse) {
        String nextUrl = null;
        // Mirror of getPrevUrl: reversed order steps up a row, and an out-of-range step returns
        // null without moving.
        int nextPotion = isReverse ? currentPosition - 1 : currentPosition + 1;
        if (nextPotion >= 0 && nextPotion < mData.size()) {
            currentPosition = nextPotion; //更新当前位置
            nextUrl = mData.get(currentPosition).chapterUrl; //获得下一章的URL
        }
        return nextUrl;
    }

    /**
     * 更新当前章节
     */
    public void updateCurrentPosition(String nextUrl) {
        // A blank URL or empty list leaves the position as it is.
        if (TextUtils.isEmpty(nextUrl) || mData == null || mData.size() <= 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            // The first matching chapter wins; if nothing matches, the position and view stay
            // unchanged.
            if (mData.get(i).chapterUrl.equals(nextUrl)) {
                currentPosition = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public BrowseMenuCatagolueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflate.inflate(R.layout.browse_directory_list_item_normal, parent, false);
        return new BrowseMenuCatagolueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrowseMenuCatagolueViewHolder holder, int position) {
        // Only the row equal to currentPosition gets the location icon and selected text colour;
        // all others get the list icon and normal colour.
        holder.setData(this, mData.get(position), position == currentPosition ? R.drawable.browse_menu_location : R.drawable.browse_menu_list_directory
                , position == currentPosition ? R.color.browse_detail_cate_list_tv__selected_color : R.color.browse_detail_cate_list_tv_color, position);
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored by the view holder at bind time.
        int position = (int) v.getTag();
        ApiBrowseCategolueResponse.Chapter chapter = mData.get(position);
        // Tapping the already-current row does nothing; otherwise the listener gets the chapter
        // URL with isBrowseMenu true.
        if (currentPosition != position && chapter != null) {
            currentPosition = position;
            mChapterItemClickListener.onChapterItemClick(chapter.chapterUrl, true);
            notifyDataSetChanged(); //更新当前选中的状态
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 for a null or empty list.
        return mData == null || mData.isEmpty() ? 0 : mData.size();
    }

    public interface ChapterItemClickListener {
        void onChapterItemClick(String url, boolean isBrowseMenu);
    }
}
