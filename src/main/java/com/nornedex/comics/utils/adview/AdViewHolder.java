/*
 * Builds and fills one native-ad view. The constructor inflates the layout and caches its child
 * views, refreshData copies a GoldNativelv2 ad's title, description and images into them and hands
 * the container to the ad through bindAdView, and getView returns the root for the caller to
 * attach. The same holder can be refreshed with a new ad again and again and keeps the last one in
 * mMxAdBean.
 */
package com.nornedex.comics.utils.adview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.orig.GoldAdContainer;
import com.jalmelio.sdk.imageloader.RecyclingImageView;

public class AdViewHolder {

    View mRoot;
    GoldAdContainer mContainer;
    FrameLayout mMediaContainer;
    RelativeLayout mPosterContainer;
    RelativeLayout largeAdTitleLayout;
    RecyclingImageView largeAdIcon;
    RecyclingImageView largeAdPoster;
    TextView largeAdTitle;
    TextView largeAdDesc;

    RecyclingImageView largeMark;
    GoldNativelv2 mMxAdBean;
    Context mContext;
    float largeImgHeight;

    public AdViewHolder(Context context) {
        // onFinishInflate runs here, so every view field is set before the constructor returns and
        // refreshData may be called right away.
        this.mContext = context;
        onFinishInflate();
    }

    protected void onFinishInflate() {
        // Inflated with a null parent, so the root has no layout params until the caller adds it
        // to a ViewGroup.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.nativ_layout, null);
        mContainer = (GoldAdContainer) mRoot.findViewById(R.id.gold_container);
        mMediaContainer = (FrameLayout) mRoot.findViewById(R.id.media_container);
        mPosterContainer = (RelativeLayout) mRoot.findViewById(R.id.poster_container);

        // widthPixels is the pixel width despite the local name; the poster height is (width - 50)
        // / 1.9, so a 1080-pixel screen gives 1030 / 1.9, about 542.1, cut to 542 pixels below.
        int screenWidthDip = Resources.getSystem().getDisplayMetrics().widthPixels;
        largeImgHeight = (screenWidthDip - 50) / 1.9f;

        largeAdTitleLayout = (RelativeLayout) mRoot.findViewById(R.id.large_ad_title_layout);
        largeAdIcon = (RecyclingImageView) mRoot.findViewById(R.id.large_ad_icon);
        largeAdPoster = (RecyclingImageView) mRoot.findViewById(R.id.large_ad_img);
        largeAdTitle = (TextView) mRoot.findViewById(R.id.large_ad_title);
        largeAdDesc = (TextView) mRoot.findViewById(R.id.large_ad_desc);
        largeMark = (RecyclingImageView) mRoot.findViewById(R.id.large_ad_mark);
        // The close view is found and hidden at creation, and nothing in this holder shows it
        // again.
        mCLoseView=mRoot.findViewById(R.id.close);
        mCLoseView.setVisibility(View.GONE);
        // LinearLayout params fix the poster area at full width and the computed height; they only
        // take effect when the poster container's parent is a LinearLayout.
        mPosterContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)largeImgHeight));
    }
    View mCLoseView;
    public void refreshData(GoldNativelv2 bean) {
        mMxAdBean = bean;
        // Clearing media views first keeps a reused holder from stacking the previous ad's media
        // view beside the new one.
        mMediaContainer.removeAllViews();
            largeAdTitleLayout.setVisibility(View.VISIBLE);
            largeAdTitle.setText(bean.getTitle());
            largeAdDesc.setText(bean.getDesc());
            largeAdIcon.setImageUrl(bean.getIcon());
            largeAdPoster.setImageUrl(bean.getMainCover());
            // The mark image is optional: shown when the ad supplies a URL, otherwise hidden so an
            // earlier ad's mark does not linger.
            if (!TextUtils.isEmpty(bean.getMark())) {
                largeMark.setImageUrl(bean.getMark());
                largeMark.setVisibility(View.VISIBLE);
            } else {
                largeMark.setVisibility(View.GONE);
            }
        mRoot.setVisibility(View.VISIBLE);
        // The ad is bound to the layout's GoldAdContainer after the text and images are set, and
        // any media view is added only after binding.
        bean.bindAdView(mContainer);
        // poster type 3 carries a media view
        if (bean.getPosterType() == 3) {
            mMediaContainer.addView(bean.getMediaView());
        }
    }

    public View getView() {
        // Returns the same root on every call; the caller attaches it to a parent.
        return mRoot;
    }
}
