/*
 * Binds the carousel row and the search icon next to it. setBannerData collects each banner's
 * cover URL and gives the covers and banners to the Banner widget along with a Glide-based loader.
 * It then registers a click callback and starts the widget. setClickListener is a separate call
 * that makes the search icon open SearchActivity.
 */
package com.nornedex.comics.discover.recommend.ui.hoder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nornedex.comics.R;
import com.nornedex.comics.discover.recommend.ui.banner.Banner;
import com.nornedex.comics.discover.recommend.ui.banner.listener.OnBannerListener;
import com.nornedex.comics.discover.recommend.ui.banner.loader.ImageLoader;
import com.nornedex.comics.discover.search.ui.SearchActivity;
import com.nornedex.comics.pojo.RecommendBanner;
import com.nornedex.comics.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendBannerViewHolder extends RecyclerView.ViewHolder {


    private  Banner mBanner;
    private  ImageView mSearchIcon;
    private  Context mContext;

    public RecommendBannerViewHolder(View itemView, Context context) {
        super(itemView);
        mBanner = (Banner) itemView.findViewById(R.id.recommend_item_banner);
        mSearchIcon = (ImageView) itemView.findViewById(R.id.recommend_item_banner_iv_search);
        mContext = context;
    }

    public void setBannerData(final List<RecommendBanner> banners) {
        List<String> covers = new ArrayList<>();
        // Covers are added in list order, so covers[i] belongs to banners[i]; an empty list yields
        // no covers.
        for (int i=0;i<banners.size();i++) {
            covers.add(banners.get(i).cover);
        }
                // Both lists go to the widget; the loader here ignores the banner argument and
                // only loads the path as a string URL.
                mBanner.setImagesAndBanners(covers, banners).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView, RecommendBanner banner) {
                Glide.with(context).load((String)path).into(imageView);
            }
        });

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A tap shows a toast with the tapped banner's type; position indexes the banners
                // list captured by this call.
                ToastUtil.showToast(mContext,banners.get(position).type);
            }
        });
        // start is called only after the images, the loader and the listener are all set.
        mBanner.start();
    }

    public void setClickListener() {
        mSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
    }
}
