/*
 * Holds the chapter list and the index of one highlighted chapter for a grid, binding each cell
 * through BrowseCateListNormalViewHolder. Each bound cell's tag is its position and this adapter
 * is its click listener, so a tap highlights that cell and passes its url and position to
 * ChapterItemClickListener. sortData reverses the list in place and setCurrentPotion mirrors the
 * highlight so it stays on the same chapter, so callers must call the two together.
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

public class BrowseCateListAdapter extends RecyclerView.Adapter<BrowseCateListNormalViewHolder> implements View.OnClickListener {

    private List<ApiBrowseCategolueResponse.Chapter> mData = new ArrayList<>();

    private LayoutInflater mInflate;

    /**
     * Highlighted index, -1 for none; after a mirror it can equal the item count, which also
     * matches no cell.
     */
    public int currentPosition = -1;

    private ChapterItemClickListener mChapterItemClickListener;

    public BrowseCateListAdapter(ChapterItemClickListener chapterItemClickListener){
        mInflate = LayoutInflater.from(ComicsApplication.getInstance());
        mChapterItemClickListener = chapterItemClickListener;
    }


    public void sortData(){
        if (mData != null){
            // Reverses the same list object given to setData, since setData keeps it by reference.
            Collections.reverse(mData);
            notifyDataSetChanged();
        }
    }

    public void setData(List<ApiBrowseCategolueResponse.Chapter> data){
        // A null list is ignored, and no redraw is requested here.
        if (data != null){
            mData = data;
        }
    }

    public void setCurrentPotion(){
        // Mirrors the index for reversed order: with 10 chapters, index 2 becomes 7, and -1
        // becomes 10, which no cell has, then turns back into -1 on the next mirror.
        currentPosition = getItemCount() - 1 - currentPosition;
        notifyDataSetChanged();
    }

    public int updateCurrentPosition(String url){
        if (!TextUtils.isEmpty(url) && mData != null && mData.size() > 0){
            for (int i = 0; i < mData.size(); i++){
                // The first chapter whose url matches is highlighted and its index returned.
                if (mData.get(i).chapterUrl.equals(url)){
                    currentPosition = i;
                    notifyDataSetChanged();
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean updateCurrentPosition(int position){
        if (mData != null && mData.size() > 0){
            currentPosition = position;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public BrowseCateListNormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrowseCateListNormalViewHolder(mInflate.inflate(R.layout.browse_catagolue_list_item_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(BrowseCateListNormalViewHolder holder, int position) {
       holder.setData(this, mData.get(position),
                (position == currentPosition ? R.drawable.browse_catagolue_selected_chapter : R.drawable.browse_catagolue_unselected_chapter),
                (position == currentPosition ? R.color.browse_catagolue_select_color : R.color.comics_title),
                position);
    }

    @Override
    public void onClick(View v) {
        // The view holder set this tag to the bound position.
        int position = (int) v.getTag();
        ApiBrowseCategolueResponse.Chapter chapter = mData.get((int) v.getTag());
        if (chapter != null){
            currentPosition = position;
            mChapterItemClickListener.onChapterItemClick(chapter.chapterUrl, position, true);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null || mData.isEmpty() ? 0 : mData.size();
    }

    public String getUrlByPosition(int position){
        return mData.get(position).chapterUrl;
    }

    public interface ChapterItemClickListener{
        void onChapterItemClick(String url, int position, boolean istrue);
    }
}
