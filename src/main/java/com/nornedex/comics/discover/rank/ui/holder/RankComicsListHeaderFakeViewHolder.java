/*
 * Placeholder for the top-three header while the rank list holds fake data. It uses the same
 * header layout as the real header and looks up the cover, title, author and border views of the
 * three podium slots. It then puts the medal images on the borders and paints placeholder
 * backgrounds over the rest. Everything happens in the constructor, so the adapter has nothing to
 * bind for this type.
 */
package com.nornedex.comics.discover.rank.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;

/**
 * 发现 -> 排行 Head Item 占位的ViewHolder
 * 
 */
public class RankComicsListHeaderFakeViewHolder extends RecyclerView.ViewHolder {
	
	/**
	 * Views of the second-place slot; its border is set only inside this class.
	 */
	public SimpleDraweeView mRunnerUpItemCover;
	public TextView  mRunnerUpItemAuthor;
	public TextView  mRunnerUpItemTitle;
	private ImageView  mRunnerUpItemBorder;
	
    /**
     * Views of the first-place slot.
     */
    public SimpleDraweeView mChampionItemCover;
    public TextView  mChampionAuthor;
    public TextView  mChampionTitle;
    private ImageView  mChamptionBorder;
    
    /**
     * Views of the third-place slot.
     */
    public SimpleDraweeView  mThirdItemCover;
    public TextView  mThirdItemAuthor;
    public TextView  mThirdItemTitle;
    private ImageView  mThirdItemBorder;
	
	public RankComicsListHeaderFakeViewHolder(View itemView, Context context) {
		super(itemView);
	      
        mRunnerUpItemCover = (SimpleDraweeView)itemView.findViewById(R.id.home_rank_head_item_runner_up_civ_cover);
        mRunnerUpItemAuthor = (TextView)itemView.findViewById(R.id.home_rank_head_item_runner_up_tv_author);
        mRunnerUpItemTitle = (TextView)itemView.findViewById(R.id.home_rank_head_item_runner_up_tv_title);
        mRunnerUpItemBorder = (ImageView)itemView.findViewById(R.id.home_rank_head_item_runner_up_iv_border);
        
        mChampionItemCover = (SimpleDraweeView)itemView.findViewById(R.id.home_rank_head_item_champion_civ_cover);
        mChampionTitle = (TextView)itemView.findViewById(R.id.home_rank_head_item_champion_tv_title);
        mChampionAuthor = (TextView)itemView.findViewById(R.id.home_rank_head_item_champion_tv_author);
        mChamptionBorder = (ImageView)itemView.findViewById(R.id.home_rank_head_item_champion_iv_border);
        
        mThirdItemCover = (SimpleDraweeView)itemView.findViewById(R.id.home_rank_head_item_third_civ_cover);
        mThirdItemTitle = (TextView)itemView.findViewById(R.id.home_rank_head_item_third_tv_title);
        mThirdItemAuthor = (TextView)itemView.findViewById(R.id.home_rank_head_item_third_tv_author);
        mThirdItemBorder = (ImageView)itemView.findViewById(R.id.home_rank_head_item_third_iv_border);
        
        // Each border gets its own medal drawable, for champion, second and third place.
        mChamptionBorder.setImageResource(R.drawable.rank_champion);
        mRunnerUpItemBorder.setImageResource(R.drawable.rank_second);
        mThirdItemBorder.setImageResource(R.drawable.rand_third);
        // Called from the constructor, so the placeholder look is in place as soon as the holder
        // exists.
        setData();
	}
	
    /**
     * Gives each slot's title and author a placeholder background and its cover a placeholder
     * image. It sets no text, so the text views keep whatever the layout defines.
     */
    public void setData() {
        mChampionTitle.setBackgroundResource(R.drawable.discovery_fake_title_bg);
        mChampionAuthor.setBackgroundResource(R.drawable.discovery_fake_subtitle_bg);
        mChampionItemCover.setImageResource(R.drawable.discovery_fake_cover_bg);
        
        mRunnerUpItemTitle.setBackgroundResource(R.drawable.discovery_fake_title_bg);
        mRunnerUpItemAuthor.setBackgroundResource(R.drawable.discovery_fake_subtitle_bg);
        mRunnerUpItemCover.setImageResource(R.drawable.discovery_fake_cover_bg);
        
        mThirdItemTitle.setBackgroundResource(R.drawable.discovery_fake_title_bg);
        mThirdItemAuthor.setBackgroundResource(R.drawable.discovery_fake_subtitle_bg);
        mThirdItemCover.setImageResource(R.drawable.discovery_fake_cover_bg);
    }
}
