/*
 * Bottom menu of the reading screen. It holds a chapter catalogue list with sorting and a locate
 * button, subscribe, previous and next chapter, a brightness slider and a night-mode toggle. init
 * must run after the layout is inflated and before any other call, because setupView looks up the
 * child views and every handler uses them. init also starts loading the catalogue through
 * BrowseCategolueModel, whose callbacks set mLoadStatus and fill the adapter. The catalogue list
 * and the brightness panel are opened by their bottom buttons, and each button's selected state
 * mirrors whether its panel is open.
 */
package com.nornedex.comics.browser.catagolue;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.browser.BrowseActivity;
import com.nornedex.comics.http.response.ApiBrowseCategolueResponse;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.jalmelio.account.AccountFactory;

import java.util.LinkedHashMap;

public class BrowseBottomMenuContainer extends LinearLayout implements View.OnClickListener, BrowseCategolueModel.CategolueLoadListener, BrowseMenuCatagolueListAdapter.ChapterItemClickListener {

    BrowseActivity mActivity;
    private RecyclerView mCategolueList;
    private BrowseMenuCatagolueListAdapter mAdapter;
    private View mListContainer;
    private TextView mSortTv;
    private ImageView mSortIv;
    private ImageView mCatagolue;
    /**
     * Starts true, but the onSortClick call in onLoadSuccess flips it to false after the first
     * sortData. Each sort click flips it again, and it is passed to getPrevUrl and getNextUrl so
     * the adapter knows the list's current order.
     */
    private boolean mReverse = true;
    private TextView mTotal;
    private View mBottomLayout;
    private ImageView mSubBtn;

    enum LoadStatus {
        INITIAL, LOADING, LOAD_SUCCESS, LOAD_FAILURE
    }

    /**
     * Stays INITIAL if init gets a null comic. It becomes LOADING in load, and the model callbacks
     * then set success or failure.
     */
    public LoadStatus mLoadStatus = LoadStatus.INITIAL;

    private BrowseCategolueModel mModel = null;

    private Comic mComic;

    private View mLightLayout;
    private View mBottomLight;
    SeekBar mLightseekBar;
    private String mFrom;

    public BrowseBottomMenuContainer(Context context) {
        this(context, null);
    }

    public BrowseBottomMenuContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowseBottomMenuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * With a null comic nothing is loaded, so dataLoadSuccess keeps returning false, and
     * updateSubBtnStatus always hides the subscribe button.
     */
    public void init(BrowseActivity activity, Comic comic, String from) {
        setupView(activity);
        mComic = comic;
        mFrom = from;
        if (mComic != null) {
            load(mComic.id);
        }
    }


    private void setupView(BrowseActivity activity) {
        mActivity = activity;
        mCategolueList = (RecyclerView) findViewById(R.id.browse_directory_list);
        mAdapter = new BrowseMenuCatagolueListAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        mCategolueList.setLayoutManager(manager);
        mCategolueList.setAdapter(mAdapter);
        mListContainer = findViewById(R.id.browse_directory_list_layout);
        mSortIv = (ImageView) findViewById(R.id.browse_directory_list_sort_iv);
        mSortTv = (TextView) findViewById(R.id.browse_directory_list_sort_tv);
        mTotal = (TextView) findViewById(R.id.browse_directory_list_total); //漫画章节总数
        mBottomLayout = findViewById(R.id.browse_bottom_layout);
        mLightLayout = findViewById(R.id.browse_bottom_light_layout);
        mBottomLight = findViewById(R.id.browse_bottom_light);

        // 订阅按钮
        mSubBtn = (ImageView) findViewById(R.id.comics_browse_bottom_iv_subscribe);
        ImageView night = (ImageView) findViewById(R.id.browse_bottom_night);
        night.setSelected(ComicsApplication.getInstance().isNightMode);
        mCatagolue = (ImageView) findViewById(R.id.browse_bottom_collect);
        PreventMultiClickUtils.preventRepeatedClick(mSubBtn, this, 500L);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.browse_directory_list_sort), this, 500L);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.browse_directory_frag_layer), this, 500L);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.browse_directory_list_location), this, 500L);
        PreventMultiClickUtils.preventRepeatedClick(mCatagolue, this, 500L);
        PreventMultiClickUtils.preventRepeatedClick(mBottomLight, this, 500L);
        PreventMultiClickUtils.preventRepeatedClick(night, this, 500L);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.browse_bottom_prev), this, 500L);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.browse_bottom_next), this, 500L);
        mLightseekBar = (SeekBar) findViewById(R.id.browse_light_seek);
        // The thumb is set from the saved brightness fraction, rounded up: with a max of 100, a
        // brightness of 0.423 gives 43. The listener is attached only afterwards, so this setup
        // does not fire onProgressChanged or change the screen brightness.
        mLightseekBar.setProgress((int) Math.ceil(ComicsApplication.getInstance().brightNess * mLightseekBar.getMax()));
        mLightseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging applies brightness live through onProgressChanged; the value is written
                // to preferences only when the drag ends.
                updateCurrentLightLevel(seekBar.getProgress());
                PrefUtils.setFloat("browse_brightness", ComicsApplication.getInstance().brightNess);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateCurrentLightLevel(progress);
            }
        });
    }

    /**
     * Progress below 5 is raised to 5 before the fraction is computed, so brightness never drops
     * under 5/max. With max 100, progress 2 gives 0.05. Only the stored value is clamped; the
     * thumb itself can stay below 5.
     */
    public void updateCurrentLightLevel(int progress) {
        if (progress <= 5) {
            progress = 5;
        }
        ComicsApplication.getInstance().brightNess = 1.0f * progress / mLightseekBar.getMax();
        mActivity.changeAppBrightness(ComicsApplication.getInstance().brightNess);
    }

    private void load(String id) {
        mLoadStatus = LoadStatus.LOADING;
        // The model is created once and kept, so retries from dataLoadSuccess reuse it. The
        // listener is set before load so the callbacks reach this view.
        if (null == mModel) {
            mModel = new BrowseCategolueModel();
            mModel.setmListener(this);
        }
        mModel.load(id);
    }

    public void showBottom() {
        mBottomLayout.setVisibility(View.VISIBLE);
        updateSubBtnStatus(VISIBLE);
        this.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browse_directory_frag_layer:
                onLayerClick();
                break;
            case R.id.browse_directory_list_sort:
                onSortClick();
                break;
            case R.id.browse_directory_list_location:
                // Scrolls to the adapter's currentPosition, which updatePosition and onLoadSuccess
                // keep in step with the chapter on screen.
                mCategolueList.smoothScrollToPosition(mAdapter.currentPosition);
                // 点击位置按钮统计
                ComicsStatisticAgent.onEvent("Trace_Location_Click_HX");
                break;
            case R.id.comics_browse_bottom_iv_subscribe:
                // The second argument is true only when the screen was opened with a from value of
                // "custom_notify".
                SubscribedModel.getInstance().subscribe(mComic, "custom_notify".equals(mFrom));
                reportSubscribe("detail");
                break;
            case R.id.browse_bottom_prev:
                onPrevClick();
                break;
            case R.id.browse_bottom_collect:
                onCatagolueClick(v);
                break;
            case R.id.browse_bottom_light:
                onLightClick(v);
                break;
            case R.id.browse_bottom_night:
                onNightClick(v);
                break;
            case R.id.browse_bottom_next:
                onNextClick();
                break;
        }
    }


    /**
     * Reads mComic.title, so mComic must be non-null. From the subscribe button this holds,
     * because updateSubBtnStatus hides that button when mComic is null.
     */
    public void reportSubscribe(String source) {
        //漫画订阅上报
        LinkedHashMap dataMap = new LinkedHashMap();
        dataMap.put("source", source);
        dataMap.put("content", mComic.title);
        ComicsStatisticAgent.onEvent("Trace_New_Subscribe_Click_HX", dataMap);
    }

    /**
     * Closes the whole menu and clears both toggle buttons, so the next showBottom starts with no
     * panel open.
     */
    private void onLayerClick() {
        updateSubBtnStatus(GONE);
        mActivity.hideHeaderAndMenu();
        this.setVisibility(GONE);
        mListContainer.setVisibility(GONE);
        mLightLayout.setVisibility(GONE);
        mBottomLight.setSelected(false);
        mCatagolue.setSelected(false);
    }

    private void onSortClick() {
        mAdapter.sortData();
        // The event name is chosen from the value before the flip: true logs the inverted-order
        // event, false the positive-order one.
        ComicsStatisticAgent.onEvent(mReverse ? "Trace_Inverted_Seq_Click_HX" : "Trace_Positive_Seq_Click_HX", "source", "details");
        mReverse = !mReverse;
        mSortIv.setImageResource(mReverse ? R.drawable.browse_menu_sort_order : R.drawable.browse_menu_sort_reverse);
        mSortTv.setText(mReverse ? R.string.browse_catagolue_header_sort_reverse : R.string.browse_catagolue_header_sort_order);
        // Runs last, after sortData and the flip, so the adapter works on the newly ordered data.
        mAdapter.setCurrentPotion();
    }

    private void onCatagolueClick(View view) {
        // Selected means the list was open. From unselected, the list becomes visible, the
        // subscribe button is hidden, the brightness panel closes and the button becomes selected;
        // a second click reverses the list and subscribe button changes.
        boolean selected = view.isSelected();
        mListContainer.setVisibility(selected ? GONE : VISIBLE);
        updateSubBtnStatus(selected ? VISIBLE : GONE);
        mLightLayout.setVisibility(GONE);
        mBottomLight.setSelected(false);
        view.setSelected(!view.isSelected());
        ComicsStatisticAgent.onEvent("Trace_Details_Catalog_Click_HX");
    }

    private void onLightClick(View view) {
        // Toggles the brightness panel the same way, and always closes the catalogue list and
        // clears its button.
        boolean selected = view.isSelected();
        mLightLayout.setVisibility(selected ? GONE : VISIBLE);
        view.setSelected(!view.isSelected());
        ComicsStatisticAgent.onEvent("Trace_Details_Brightness_Click_HX");
        mCatagolue.setSelected(false);
        mListContainer.setVisibility(GONE);
        updateSubBtnStatus(VISIBLE);
    }

    private void onNightClick(View view) {
        // The stored preference decides the direction, not the button's selected state. The
        // overlay is removed or added, and the flipped value is saved and copied into isNightMode.
        // The button was first selected from isNightMode in setupView.
        boolean nightTheme = PrefUtils.getBoolean(ComicsApplication.getInstance(), "browse_night_theme", false);
        if (nightTheme)
            mActivity.removeLayer();
        else
            mActivity.addLayer();
        updateSubBtnStatus(View.VISIBLE);
        mListContainer.setVisibility(View.GONE);
        mLightLayout.setVisibility(View.GONE);
        mCatagolue.setSelected(false);
        mBottomLight.setSelected(false);
        PrefUtils.setBoolean(ComicsApplication.getInstance(), "browse_night_theme", !nightTheme);
        ComicsApplication.getInstance().isNightMode = !nightTheme;
        view.setSelected(!view.isSelected());

        ComicsStatisticAgent.onEvent("Trace_Night_Click_HX", "source", "details");
    }

    private void onPrevClick() {
        String prevUrl = mAdapter.getPrevUrl(mReverse);
        // With no previous chapter only a toast is shown, and the panels and states stay as they
        // are.
        if (TextUtils.isEmpty(prevUrl)) {
            ToastUtil.showToast(getContext(), R.string.browse_catagolue_prev_tip);
        } else {
            // CatagolueModel.url is updated only for a logged-in account; the chapter opens either
            // way.
            if (AccountFactory.getJalmelioAccount().isLogged())
                CatagolueModel.url = prevUrl;
            updateSubBtnStatus(VISIBLE);
            mBottomLight.setSelected(false);
            mCatagolue.setSelected(false);
            mLightLayout.setVisibility(GONE);
            mListContainer.setVisibility(GONE);
            mActivity.onItemClick(prevUrl, false);
            // Redraws the list after the activity has been told to open the chapter.
            mAdapter.notifyDataSetChanged();
            ComicsStatisticAgent.onEvent("Trace_Last_Chapter_Click_HX");
        }
    }

    private void onNextClick() {
        // Mirrors onPrevClick in the other direction, with its own toast and event.
        String nextUrl = mAdapter.getNextUrl(mReverse);
        if (TextUtils.isEmpty(nextUrl)) {
            ToastUtil.showToast(getContext(), R.string.browse_catagolue_next_tip);
        } else {
            if (AccountFactory.getJalmelioAccount().isLogged())
                CatagolueModel.url = nextUrl;
            updateSubBtnStatus(VISIBLE);
            mBottomLight.setSelected(false);
            mCatagolue.setSelected(false);
            mListContainer.setVisibility(GONE);
            mLightLayout.setVisibility(GONE);
            mActivity.onItemClick(nextUrl, false);
            mAdapter.notifyDataSetChanged();
            ComicsStatisticAgent.onEvent("Trace_Next_Chapter_Click_HX");
        }
    }


    public boolean isVisible() {
        // Reports only whether the catalogue list is showing, not whether the bottom menu itself
        // is visible.
        return mListContainer.getVisibility() == VISIBLE;
    }

    public void hideBottom() {
        // Hides the menu and the catalogue list without calling hideHeaderAndMenu or changing the
        // button states, unlike onLayerClick.
        this.setVisibility(GONE);
        mListContainer.setVisibility(GONE);
    }

    /**
     * A subscribed or missing comic always hides the button, whatever visibility is passed.
     */
    public void updateSubBtnStatus(int visible) {
        if (mComic == null || mComic.isSub)
            mSubBtn.setVisibility(GONE);
        else {
            mSubBtn.setVisibility(visible);
        }
    }

    public void updatePosition(String url) {
        mAdapter.updateCurrentPosition(url);
    }


    /**
     * A failed load starts a new load here as a side effect and still returns false, so a caller
     * sees true only on a later call after the reload succeeds.
     */
    public boolean dataLoadSuccess() {
        if (mLoadStatus == LoadStatus.INITIAL || mLoadStatus == LoadStatus.LOADING) {
            return false;
        }
        if (mLoadStatus == LoadStatus.LOAD_SUCCESS) {
            return true;
        }
        if (mLoadStatus == LoadStatus.LOAD_FAILURE) {
            load(mComic.id);
            return false;
        }
        return false;
    }


    //CategolueLoadListener
    @Override
    public void onLoadFailure(int netWorkState) {
        mLoadStatus = LoadStatus.LOAD_FAILURE;
        // A netWorkState of 1 shows the no-network text; any other value shows the generic
        // load-failure text.
        ToastUtil.showToast(ComicsApplication.getInstance(), netWorkState == 1 ?
                R.string.mine_feedback_no_network : R.string.browse_catagolue_load_failure);
    }

    @Override
    public void onLoadSuccess(ApiBrowseCategolueResponse.Data data) {
        // The status is set first so dataLoadSuccess returns true from here on. After setData,
        // onSortClick applies the initial sort, flips mReverse to false and sets the sort icon and
        // label.
        mLoadStatus = LoadStatus.LOAD_SUCCESS;
        mAdapter.setData(data.chapters);
        onSortClick();
        if (data.end_status == 1) {
            //完结才显示总集数
            mTotal.setText(getResources().getString(R.string.browse_catagolue_total, mAdapter.getItemCount()));
        }
        mBottomLayout.setVisibility(View.VISIBLE);
        // 第一次进入阅读页面时更新列表位置
        mAdapter.updateCurrentPosition(mActivity.mChapterUrl);
    }

    @Override
    public void onChapterItemClick(String url, boolean end) {
        // Passes the URL and end flag to the activity and clears the catalogue button's selected
        // state.
        mActivity.onItemClick(url, end);
        mCatagolue.setSelected(false);
    }
}
