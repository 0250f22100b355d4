/*
 * Binds the top three comics of a ranking to a header row with three slots (champion, runner-up
 * and third), each with a cover, title, author, border badge, new marker and shadow. The
 * constructor looks up every view once. setData then fills the slots from indices 0, 1 and 2 of
 * the model's comic list and starts the cover loads, whose success callbacks size each shadow to
 * its cover. setListener routes cover and title clicks to onClick, which maps the clicked view id
 * back to a list index and opens the browse screen for that comic. setData must run before any
 * click, because onClick reads the model it stores.
 */
package com.nornedex.comics.discover.rank.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nornedex.comics.R;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.discover.rank.model.RankModel;
import com.nornedex.comics.fresco.DisplayResult;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.ShadowLayerView;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;

/**
 * Serves as its own click listener, so one onClick handles all six clickable views by their ids.
 */
public class RankComicsListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Used to build the browse Intent and to start the activity.
     */
    private Context mContext;
    /**
     * Kept from setData so onClick can look up the clicked comic; it is null until setData runs.
     */
    private RankModel mModel;

    public SimpleDraweeView mRunnerUpItemCover;
    public TextView mRunnerUpItemTitle;

    public TextView mRunnerUpItemAuthor;
    private ImageView mRunnerUpItemBorder;

    public SimpleDraweeView mChampionItemCover;
    public TextView mChampionTitle;
    public TextView mChampionAuthor;
    private ImageView mChamptionBorder;

    public SimpleDraweeView mThirdItemCover;
    public TextView mThirdItemTitle;
    public TextView mThirdItemAuthor;
    private ImageView mThirdItemBorder;

    /**
     * New-update markers for each slot, shown only when that comic's isNew flag is set.
     */
    public ImageView mChampionUpdate;
    public ImageView mRunnerUpdate;
    public ImageView mThirdUpdate;
    /**
     * These are made visible and resized only from a cover's load-success callback.
     */
    private ShadowLayerView mChampionShadow;
    private ShadowLayerView mRunnerShadow;
    private ShadowLayerView mThirdShadow;
    /**
     * The three backgrounds are shown together by setBg, and only after the champion cover loads
     * successfully.
     */
    private View mWhiteBg;
    private View mYellowBg;
    private ImageView mImageBg;

    public RankComicsListHeaderViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mRunnerUpItemCover = (SimpleDraweeView) itemView.findViewById(R.id.home_rank_head_item_runner_up_civ_cover);
        mRunnerUpItemTitle = (TextView) itemView.findViewById(R.id.home_rank_head_item_runner_up_tv_title);
        mRunnerUpItemAuthor = (TextView) itemView.findViewById(R.id.home_rank_head_item_runner_up_tv_author);
        mRunnerUpItemBorder = (ImageView) itemView.findViewById(R.id.home_rank_head_item_runner_up_iv_border);
        mChampionItemCover = (SimpleDraweeView) itemView.findViewById(R.id.home_rank_head_item_champion_civ_cover);
        mChampionTitle = (TextView) itemView.findViewById(R.id.home_rank_head_item_champion_tv_title);
        mChampionAuthor = (TextView) itemView.findViewById(R.id.home_rank_head_item_champion_tv_author);
        mChamptionBorder = (ImageView) itemView.findViewById(R.id.home_rank_head_item_champion_iv_border);
        mThirdItemCover = (SimpleDraweeView) itemView.findViewById(R.id.home_rank_head_item_third_civ_cover);
        mThirdItemTitle = (TextView) itemView.findViewById(R.id.home_rank_head_item_third_tv_title);
        mThirdItemAuthor = (TextView) itemView.findViewById(R.id.home_rank_head_item_third_tv_author);
        mThirdItemBorder = (ImageView) itemView.findViewById(R.id.home_rank_head_item_third_iv_border);
        mChampionUpdate = (ImageView) itemView.findViewById(R.id.home_rank_champion_iv_new);
        mRunnerUpdate = (ImageView) itemView.findViewById(R.id.home_rank_second_iv_new);
        mThirdUpdate = (ImageView) itemView.findViewById(R.id.home_rank_third_iv_new);
        mChampionShadow = (ShadowLayerView) itemView.findViewById(R.id.comics_category_shadow_bg_champion);
        mRunnerShadow = (ShadowLayerView) itemView.findViewById(R.id.comics_category_shadow_bg_runner);
        mThirdShadow = (ShadowLayerView) itemView.findViewById(R.id.comics_category_shadow_bg_third);
        mWhiteBg = itemView.findViewById(R.id.home_rank_header_bg);
        mYellowBg = itemView.findViewById(R.id.home_rank_header_yellow_bg);
        mImageBg = (ImageView) itemView.findViewById(R.id.home_rank_header_img);
    }

    /**
     * Registers this holder as the click handler for the three covers and the three titles through
     * PreventMultiClickUtils; the author texts get no click handling.
     */
    public void setListener() {
        PreventMultiClickUtils.preventRepeatedClick(mChampionItemCover, this);
        PreventMultiClickUtils.preventRepeatedClick(mRunnerUpItemCover, this);
        PreventMultiClickUtils.preventRepeatedClick(mThirdItemCover, this);
        PreventMultiClickUtils.preventRepeatedClick(mChampionTitle, this);
        PreventMultiClickUtils.preventRepeatedClick(mRunnerUpItemTitle, this);
        PreventMultiClickUtils.preventRepeatedClick(mThirdItemTitle, this);
    }

    /**
     * Assumes the model holds at least three comics, each with a non-null author, since indices 0
     * to 2 and author.nickname are read without checks. Each slot follows the same steps: texts
     * first, then a placeholder set on the cover's hierarchy, then an asynchronous cover load.
     */
    public void setData(RankModel model) {
        mModel = model;
        mChampionTitle.setText(model.getComics().get(0).title);
        mChampionAuthor.setText(model.getComics().get(0).author.nickname);
        // The hierarchy is fetched, given this slot's placeholder and set back, so the placeholder
        // shows until the cover arrives.
        GenericDraweeHierarchy placeholder =   mChampionItemCover.getHierarchy();
        placeholder.setPlaceholderImage(R.drawable.rank_fake_cover_chamption);
        mChampionItemCover.setHierarchy(placeholder);
        FrescoUtils.loadImage(mChampionItemCover, model.getComics().get(0).cover,
                new DisplayResult<ImageInfo>() {
                    @Override
                    public void onSuccess(ImageInfo imageInfo) {
                        // The shadow is sized in the callback from the cover's measured size at
                        // that moment; only the champion slot also reveals the header backgrounds.
                        setShadowVIew(mChampionShadow, mChampionItemCover);
                        setBg();
                    }

                    // A failed load changes nothing: the shadow is not resized and, for the
                    // champion, setBg is not called.
                    @Override
                    public void onFailure() {

                    }
                });
        mRunnerUpItemTitle.setText(model.getComics().get(1).title);
        mRunnerUpItemAuthor.setText(model.getComics().get(1).author.nickname);
        GenericDraweeHierarchy placeholder2 =   mRunnerUpItemCover.getHierarchy();
        placeholder2.setPlaceholderImage(R.drawable.rank_fake_cover_third);
        mRunnerUpItemCover.setHierarchy(placeholder2);
        FrescoUtils.loadImage(mRunnerUpItemCover, model.getComics().get(1).cover,
                new DisplayResult<ImageInfo>() {
                    @Override
                    public void onSuccess(ImageInfo imageInfo) {
                        setShadowVIew(mRunnerShadow, mRunnerUpItemCover);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
        mThirdItemTitle.setText(model.getComics().get(2).title);
        mThirdItemAuthor.setText(model.getComics().get(2).author.nickname);
        GenericDraweeHierarchy placeholder3 =   mThirdItemCover.getHierarchy();
        placeholder3.setPlaceholderImage(R.drawable.rank_fake_cover_third);
        mThirdItemCover.setHierarchy(placeholder3);
        FrescoUtils.loadImage(mThirdItemCover, model.getComics().get(2).cover,
                new DisplayResult<ImageInfo>() {
                    @Override
                    public void onSuccess(ImageInfo imageInfo) {
                        setShadowVIew(mThirdShadow, mThirdItemCover);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
        // Rank badges are fixed per slot and set again on every bind.
        mChamptionBorder.setImageResource(R.drawable.rank_champion);
        mRunnerUpItemBorder.setImageResource(R.drawable.rank_second);
        mThirdItemBorder.setImageResource(R.drawable.rand_third);
        // GONE rather than INVISIBLE, so a hidden marker takes no space in the layout.
        mChampionUpdate.setVisibility(model.getComics().get(0).isNew ? View.VISIBLE : View.GONE);
        mRunnerUpdate.setVisibility(model.getComics().get(1).isNew ? View.VISIBLE : View.GONE);
        mThirdUpdate.setVisibility(model.getComics().get(2).isNew ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes the shadow visible and matches it to the cover: same width, and the cover's height
     * plus MXDisplayUtils.dp2px(6). A cover measured at 300 by 400 gives a shadow 300 wide and 400
     * plus that amount tall. The shadow's layout params must be FrameLayout.LayoutParams, or the
     * cast fails.
     */
    private void setShadowVIew(View shadow, View imageView) {
        shadow.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shadow.getLayoutParams();
        layoutParams.width = imageView.getMeasuredWidth();
        layoutParams.height = imageView.getMeasuredHeight() + MXDisplayUtils.dp2px(6);
        shadow.setLayoutParams(layoutParams);
    }

    private void setBg() {
        mWhiteBg.setVisibility(View.VISIBLE);
        mImageBg.setVisibility(View.VISIBLE);
        mYellowBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A slot's cover and title share a case, so either one opens the same comic; an id that
        // matches no case does nothing.
        switch (v.getId()) {
            case R.id.home_rank_head_item_champion_civ_cover:
            case R.id.home_rank_head_item_champion_tv_title:
                openBrowser(mModel.getComics().get(0));
                break;
            case R.id.home_rank_head_item_runner_up_civ_cover:
            case R.id.home_rank_head_item_runner_up_tv_title:
                openBrowser(mModel.getComics().get(1));
                break;
            case R.id.home_rank_head_item_third_civ_cover:
            case R.id.home_rank_head_item_third_tv_title:
                openBrowser(mModel.getComics().get(2));
                break;
        }
    }

    private void openBrowser(Comic comic) {
        // Two statistic events are sent before navigation: one carries the ranking title and one
        // tags the source as rank.
        ComicsStatisticAgent.onEvent("Trace_Content_Rank_Click_HX", "rank_name", mModel.getTitle());
        ComicsStatisticAgent.onEvent("Trace_Content_Source_Click_HX", "source", "rank");
        // The browse screen receives the comic and a from value of rank. The later cast requires
        // mContext to be an Activity so the slide transition can be set.
        Intent intent = new Intent(mContext, BrowseCatagolueActivity.class);
        intent.putExtra("comic", comic);
        intent.putExtra("from", "rank");
        mContext.startActivity(intent);
        ((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
