/*
 * Shows the recommendation tab as a rotating banner above a 12-span comic grid, with a search
 * button and pull-to-refresh. RecommedPresenter is created and attached in initView, and initData
 * then asks it to load. It reports back through the IRecommendView callbacks, which switch between
 * the loading, no-network and content views. Banner slides come from the presenter's banner list,
 * plus up to two native ads (when loaded), placed first and last. Page selections and clicks on
 * non-ad slides are reported to ComicsStatisticAgent, and a click opens a screen chosen by the
 * banner's type.
 */
package com.nornedex.comics.discover.recommend.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.discover.classify.ui.CategoryActivity;
import com.nornedex.comics.discover.recommend.delegate.IRecommendView;
import com.nornedex.comics.discover.recommend.model.RecommendFormatData;
import com.nornedex.comics.discover.recommend.presenter.RecommedPresenter;
import com.nornedex.comics.discover.recommend.ui.adapter.RecommendComicsAdapter;
import com.nornedex.comics.discover.recommend.ui.banner.Banner;
import com.nornedex.comics.discover.recommend.ui.banner.listener.OnBannerListener;
import com.nornedex.comics.discover.recommend.ui.banner.loader.ImageLoader;
import com.nornedex.comics.discover.search.ui.SearchActivity;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.pojo.RecommendBanner;
import com.nornedex.comics.ui.BaseMainFragment;
import com.nornedex.comics.utils.exception.ComicsErrorPrefs;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.RecyclerView;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.nornedex.comics.widget.swipe.RefreshHeaderView;
import com.nornedex.comics.widget.swipe.RefreshLayout;
import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.orex.open.AbstractGoldListenerlv2;
import com.jalmelio.orex.open.GoldFactory;
import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.open.XError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RecommendListFragment extends BaseMainFragment implements View.OnClickListener, IRecommendView {

    private RecommendComicsAdapter mListAdapter;
    private RecyclerView mComicsRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayout mNoNetView;
    private LinearLayout mLoadingView;
    /**
     * Created in initView and used by every callback afterwards, so nothing here may run before
     * initView. It also owns the banner and comic lists that this fragment reads.
     */
    private RecommedPresenter mPresenter;


    //刷新的区域
    private RefreshLayout mSwipeRefreshLayout;
    //刷新的布局头部
    private RefreshHeaderView mRefreshView;
    private Banner mBanner;

    private ImageView mSearchIcon;

    /**
     * Set by loadNativeAd. When non-null, onUpdateBanner turns bannerAd01 into the first slide and
     * bannerAd02 into the last slide.
     */
    private GoldNativelv2 bannerAd01;
    private GoldNativelv2 bannerAd02;

    public RecommendListFragment() {
    }

    public static RecommendListFragment newInstance() {
        RecommendListFragment fragment = new RecommendListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recommend_fragment;
    }

    @Override
    protected void initData() {
        // Uses mPresenter, so initView must already have run. The results come back through
        // onUpdateBanner, onUpdateComicsListView, showNoNetView or showLoadingView.
        mPresenter.loadDatas();
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        mPresenter = new RecommedPresenter();
        mPresenter.attachView(this);
        // The observer registered here is removed in onDestroy, so the two calls stay paired over
        // the fragment's lifetime.
        mPresenter.addObserver();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },800);
        mNoNetView = (LinearLayout) root.findViewById(R.id.comics_ll_no_network);
        // A tap on the no-network view reaches onClick below, which asks the presenter to reload.
        // The listener goes through preventRepeatedClick rather than a plain setOnClickListener.
        PreventMultiClickUtils.preventRepeatedClick(mNoNetView, this);
        mLoadingView = (LinearLayout) root.findViewById(R.id.comics_ll_loading);
        mComicsRecyclerView = (RecyclerView) root.findViewById(R.id.recommend_comics_rv_list);
        // Twelve spans let the adapter size rows by fraction. A span size of 12 fills a row, 6
        // gives two items per row, 4 gives three and 3 gives four.
        mGridLayoutManager = new GridLayoutManager(getContext(), 12);

        mComicsRecyclerView.setLayoutManager(mGridLayoutManager);
        mListAdapter = new RecommendComicsAdapter(getActivity(), mPresenter);

        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter decides each item's width, so it must return a value from 1 to 12
                // for every position.
                return mListAdapter.getSpanSize(position);
            }
        });
        mComicsRecyclerView.setAdapter(mListAdapter);

        mBanner = (Banner) root.findViewById(R.id.recommend_banner);
        //设置轮播间隔事件
        mBanner.setDelayTime(5000);



        mSearchIcon = (ImageView) root.findViewById(R.id.recommend_iv_search);
        mSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
                ComicsStatisticAgent.onEvent("Trace_Search_Open_HX","source","recommend");
            }
        });

        mRefreshView = (RefreshHeaderView) LayoutInflater.from(getActivity()).inflate(R.layout.comice_refresh_header, null);

        mSwipeRefreshLayout = (RefreshLayout) root.findViewById(R.id.recommend_list_swipe_container);
        mSwipeRefreshLayout.mEnableRefresh = true;
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pulling to refresh requests no data here. After 400 ms the header shows the
                // success text for 600 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mSwipeRefreshLayout.setMessage(false,"刷新成功",600);
                    }
                }, 400);

            }
        });
    }

    @Override
    public void onUpdateBanner() {
        // Filled in the same order as the banner list, so the cover at index n belongs to banner
        // n.
        List<String> covers = new ArrayList();
        // The ad slides are inserted into the list that getBanners returns. The loop below reads
        // getBanners again, so covers and mList only line up when both calls give the same list.
        List<RecommendBanner> mList = mPresenter.getBanners();

        if(bannerAd01 != null){
            RecommendBanner recommendBanner01 = new RecommendBanner();
            recommendBanner01.adbanner = bannerAd01;
            // Inserting at 0 shifts every regular banner one place to the right.
            mList.add(0, recommendBanner01);
        }

        if(bannerAd02 != null){
            RecommendBanner recommendBanner02 = new RecommendBanner();
            recommendBanner02.adbanner = bannerAd02;
            // Adding at index size appends, so the ad becomes the last slide. For example, three
            // banners plus ad 01 make four entries, and ad 02 goes to index 4.
            mList.add(mList.size(), recommendBanner02);
        }

        // Regular banners supply their cover URL, while ad slides supply the ad's main cover
        // image.
        for (int i = 0; i < mPresenter.getBanners().size(); i++) {
            if (mPresenter.getBanners().get(i).adbanner == null) {
                covers.add(mPresenter.getBanners().get(i).cover);
            } else {
                covers.add(mPresenter.getBanners().get(i).adbanner.getMainCover());
            }
        }

        mBanner.setImagesAndBanners(covers, mList)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView, RecommendBanner banner) {
                        Log.i("double", "setImagesAndBanners=====================");

                        // The path is one of the cover strings collected above. It is parsed as a
                        // URI and loaded into the SimpleDraweeView that createImageView supplies.
                        Uri uri = Uri.parse((String) path);
                        // 加载网络图片
                        imageView.setImageURI(uri);

                    }

                    //方便自定义ImageView的创建
                    @Override
                    public ImageView createImageView(Context context) {
                        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
                        return simpleDraweeView;
                    }
                });

        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Rect r = new Rect();
                // getGlobalVisibleRect returns true when any part of the banner is on screen, so a
                // slide that changes while scrolled out of view is not reported.
                boolean isFragmentVisible = mBanner.getGlobalVisibleRect(r);

                // A view event needs four things: banners exist, the banner is on screen, the
                // fragment is marked visible to the user, and the last recorded activity name
                // contains "HomeActivity".
                if (mPresenter.getBanners().size() != 0 && isFragmentVisible && isVisible && isHomeActivity()) {

                    //触发一次，计数递加
                    if(i ==0) {
                        count++;
                    }
                    //位于第一页，且广告数量不为1个，执行统计行为2次曝光上报一次
                    if(i != 0 || mPresenter.getBanners().size() == 1 ||(i == 0 && count%2 == 1)){
                          LinkedHashMap map = new LinkedHashMap();
                          map.put("position", "" + i);
                          // The index i refers to the same ordering as the slides, ad entries
                          // included. An ad slide therefore has a title taken from an entry whose
                          // title was never set here.
                          map.put("title", mPresenter.getBanners().get(i).title);
                          ComicsStatisticAgent.onEvent("Trace_Discover_Banner_View_HX", map);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }});

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only regular banners count as clicks and open a target; a click on an ad slide
                // just logs.
                if (mPresenter.getBanners().get(position).adbanner == null) {
                    LinkedHashMap map = new LinkedHashMap();
                    map.put("position", "" + position);
                    map.put("title", mPresenter.getBanners().get(position).title);
                    ComicsStatisticAgent.onEvent("Trace_Discover_Banner_Click_HX", map);
                    startActivity(mPresenter.getBanners().get(position));
                } else {
                    Log.i("double", "setOnBannerListener============");
                }
            }
        });

        mBanner.start();
    }

    /**
     * Counts the page-0 selections used by the every-second-time rule above. It is never reset, so
     * the odd/even pattern carries on across banner reloads.
     */
    private int count;

    /**
     * Mirrors setUserVisibleHint and gates banner view reporting.
     */
    private boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }


    private boolean isHomeActivity() {
        // Matches by substring, so any recorded activity name that contains "HomeActivity" passes.
        return getLastActivity().contains("HomeActivity");
    }

    private String getLastActivity() {
        return ComicsErrorPrefs.getLastActivity();
    }

    /**
     * Requests native ads for the given placement. With exactly one ad, it becomes bannerAd01 and
     * is also handed to the list adapter as a format entry of type -8. With two or more, only the
     * first two are kept, as bannerAd01 and bannerAd02. The kept ads are then inserted into the
     * presenter's banner list in the same first/last positions that onUpdateBanner uses.
     */
    private void loadNativeAd(Activity activity, String placeid) {

        GoldFactory mFactory = new GoldFactory(activity);

        mFactory.load(placeid, new AbstractGoldListenerlv2() {
            @Override
            public void goldLoaded(List<GoldNativelv2> ads) {
                if (ads != null && ads.size() > 0) {

                    Log.i("double", "size======GoldNativelv2=======tt01===" + ads.size());
                    Toast.makeText(getContext(), "native ad loaded = >" + ads.size(), Toast.LENGTH_SHORT).show();
                    if (ads.size() == 1) {
                        bannerAd01 = ads.get(0);


                        if (mListAdapter != null) {
                            RecommendFormatData recommendFormatData = new RecommendFormatData();
                            recommendFormatData.type = -8;
                            recommendFormatData.adbanner = ads.get(0);
                            mListAdapter.setAdRecommendFormatData(recommendFormatData);
                        }

                    } else {
                        bannerAd01 = ads.get(0);
                        bannerAd02 = ads.get(1);
                    }

                    // Skipped when the views or the presenter do not exist yet. The ads are still
                    // kept in the fields for the next onUpdateBanner call.
                    if(mBanner !=null && mPresenter != null) {
                        List<String> covers = new ArrayList();
                        List<RecommendBanner> mList = mPresenter.getBanners();

                        Log.i("double", "size======banner=======tt01===" + mList.size());

                        if(bannerAd01 != null){
                            RecommendBanner recommendBanner01 = new RecommendBanner();
                            recommendBanner01.adbanner = bannerAd01;
                            mList.add(0, recommendBanner01);
                        }

                        if(bannerAd02 != null){
                            RecommendBanner recommendBanner02 = new RecommendBanner();
                            recommendBanner02.adbanner = bannerAd02;
                            mList.add(mList.size(), recommendBanner02);
                        }

                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).adbanner == null) {
                                covers.add(mList.get(i).cover);
                            } else {
                                covers.add(mList.get(i).adbanner.getMainCover());
                            }
                        }

                        Log.i("double", "size======banner=======tt02===" + mList.size());
                    }

                    Log.i("double", "size======GoldNativelv2==========" + ads.size());
                } else {
                    Toast.makeText(getContext(), "native ad failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void loadFail(XError xError) {

            }

            @Override
            public void onAdExposed(GoldNativelv2 ads) {
                Toast.makeText(getContext(), "native ad exposed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClicked(GoldNativelv2 ads) {
                Toast.makeText(getContext(), "native ad clicked", Toast.LENGTH_SHORT).show();
            }


        });
    }

    @Override
    public void onUpdateComicsListView() {
        // Receiving list data means the content can show, so both the loading and the no-network
        // overlays are hidden.
        mListAdapter.notifyDataSetChanged();
        mLoadingView.setVisibility(View.GONE);
        mNoNetView.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetView() {
        mNoNetView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        mNoNetView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int resStringId) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the addObserver call in initView.
        mPresenter.deleteObserver();
        super.onDestroy();
    }

    @Override
    public void onRefreshSuccess() {
        mListAdapter.notifyDataSetChanged();

    }

    @Override
    public void updateBannerComicHistoryUrl(int position) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.comics_ll_no_network:
                // A retry from the no-network view, which is the only id handled here.
                mPresenter.reLoadDatas();
                break;
        }
    }


    /**
     * Routes a regular banner by its type string. "h5" opens ExtendActivity with the target URL,
     * "comic" opens the catalogue screen with the comic and from=recommend, and "cate" opens
     * CategoryActivity with the channel. Any other type does nothing. Only the first two cases use
     * the slide-in transition.
     */
    private void startActivity(RecommendBanner bean) {
        switch (bean.type) {
            case "h5": {
                Intent i = new Intent(getActivity(), ExtendActivity.class);
                i.putExtra("url", bean.targetUrl);
                // This calls the Fragment's startActivity(Intent); the private method shares the
                // name but takes a RecommendBanner.
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
            break;
            case "comic": {
                Comic comic = bean.data;
                Intent intent = new Intent(MXDownloadClient.mContext, BrowseCatagolueActivity.class);
                intent.putExtra("comic", comic);
                intent.putExtra("from", "recommend");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
            break;
            case "cate": {
                Intent i = new Intent(getActivity(), CategoryActivity.class);
                i.putExtra("channel", bean.channel);
                startActivity(i);
            }
        }
    }
}
