/*
 * Shows one comic's table of contents (cover, description, tags, subscribe button and a two-column
 * grid of chapters) and opens the reader at a chosen chapter. The comic comes in the launch
 * intent, and the chapter list is fetched through BrowseCategolueModel, whose onLoadSuccess or
 * onLoadFailure either fills the grid or shows a retry view. BrowseCateListAdapter reports taps
 * back through onChapterItemClick, and the activity keeps its highlighted index and the mReverse
 * sort flag in step with the adapter's own list order. Subscription results reach update from the
 * shared SubscribedModel, which this activity observes from onCreate until onDestroy. The start or
 * continue label depends on whether a chapter url from the intent, the comic's history or a return
 * from the reader matches an entry in the list.
 */
package com.nornedex.comics.browser.catagolue;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.browser.BrowseActivity;
import com.nornedex.comics.browser.catagolue.view.ExpandableTextView;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.http.response.ApiBrowseCategolueResponse;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.dialog.HistoryLoginDialog;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.jalmelio.account.AccountFactory;

import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

public class BrowseCatagolueActivity extends BaseActivity implements BrowseCateListAdapter.ChapterItemClickListener,
        BrowseCategolueModel.CategolueLoadListener, View.OnClickListener, Observer {

    private RecyclerView mCategolueList;

    private Comic mComic;

    /**
     * Sort flag that starts true; the simulated sort tap in onLoadSuccess flips it to false when
     * the list first arrives, and each later sort tap toggles it again.
     */
    private boolean mReverse = true;

    /**
     * Grid index of the highlighted chapter, or -1 when none matches; with -1 the continue button
     * starts from the list instead of resuming.
     */
    private int mAnchorPosition = -1;

    private TextView mBeginLook;

    private TextView mHeaderBeginLook;

    private TextView mTitle;

    private TextView mSubSum;

    private TextView mSource;

    private TextView mSortView;

    private TextView mTag;

    private ExpandableTextView mExpandDes;

    private TextView mHeaderTitle;

    private ImageView mSubscribe;

    private LinearLayout mNoNetworkView;

    private LinearLayout mLoadingView;

    private SimpleDraweeView mCover;

    private BrowseCategolueModel mModel = null;

    private View mHeaderView;

    private View mUpdataStatus;

    private TextView mComicStatus;

    private TextView mTotalChapter;

    private BrowseCateListAdapter mAdapter;

    /**
     * Chapter url to resume from: initViews sets it from the intent or the history, and
     * onNewIntent and the url picked up in onResume replace it.
     */
    private String mChapterUrl;

    /**
     * True from onPause until the next onNewIntent or a consumed return in onResume; it gates the
     * reading of the shared CatagolueModel.url.
     */
    private boolean isPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and mComic are set before the base onCreate because initViews and initData
        // read them, so both must be in place before those hooks run.
        setContentView(R.layout.browse_catagolue_activity);
        mComic = (Comic) getIntent().getSerializableExtra("comic");
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy; until then every subscription event of the
        // shared model reaches update.
        SubscribedModel.getInstance().addObserver(this);
    }


    /**
     * The model is created once and reused, so the retry tap on the no-network view only calls
     * load again; the result comes back through onLoadSuccess or onLoadFailure.
     */
    private void loadData() {
        if (mModel == null) {
            mModel = new BrowseCategolueModel();
            mModel.setmListener(this);
        }
        mModel.load(mComic.id);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        isPause = false;
        // Only the chapter url is taken from the new intent; without setIntent, getIntent still
        // returns the first intent, so its "from" value stays in use.
        mChapterUrl = intent.getStringExtra("chapterUrl");
        setCurrentChapterPosition(mChapterUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        needContinueSubscribe();
        // After a pause, a url left in the static CatagolueModel.url is applied once: it is
        // highlighted, becomes the resume url and is then cleared so a later resume does not apply
        // it again.
        if (isPause && !TextUtils.isEmpty(CatagolueModel.url)) {
            setCurrentChapterPosition(CatagolueModel.url);
            mChapterUrl = CatagolueModel.url;
            CatagolueModel.url = null;
            isPause = false;
        }
    }

    /**
     * This only runs for a logged-in user with a pending subscription. When opened from
     * "custom_notify", the state is queried first, and update (EVENT_ACTION_QUERY_SUCCESS)
     * continues the subscription only if the comic is not subscribed.
     */
    public void needContinueSubscribe(){
        if (AccountFactory.getJalmelioAccount().isLogged() && SubscribedModel.getInstance().needContinueSubscribe()){
            if("custom_notify".equals(getIntent().getStringExtra("from"))){
                SubscribedModel.getInstance().querySubState(mComic);
            } else {
                SubscribedModel.getInstance().continueSubscribe();
            }
        }
    }

    @Override
    public void initListeners() {
        // Each clickable control is routed to onClick through the repeated-click guard with an
        // interval of 500.
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.browse_catagolue_back), this, 500);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.browse_catagolue_continue), this, 500);
        PreventMultiClickUtils.preventRepeatedClick(mSubscribe, this, 500);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.browse_header_catagolue_back), this, 500);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.browse_header_continue_look), this, 500);
        PreventMultiClickUtils.preventRepeatedClick(mSortView, this, 500);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.browse_appbar_layout);
        // Expanded and intermediate states hide the pinned header and push the list 44dp down;
        // only the fully collapsed state shows the header, with the list at 88dp and the
        // update-status bar at 44dp.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                if (state == State.EXPANDED) {
                    mHeaderView.setVisibility(View.GONE);
                    setTopMargin(mCategolueList, MXDisplayUtils.dp2px(44));
                    setTopMargin(mUpdataStatus, 0);
                } else if (state == State.COLLAPSED) {
                    mHeaderView.setVisibility(View.VISIBLE);
                    setTopMargin(mCategolueList, MXDisplayUtils.dp2px(88));
                    setTopMargin(mUpdataStatus, MXDisplayUtils.dp2px(44));
                } else {
                    mHeaderView.setVisibility(View.GONE);
                    setTopMargin(mCategolueList, MXDisplayUtils.dp2px(44));
                    setTopMargin(mUpdataStatus, 0);
                }
            }
        });

    }

    private void setTopMargin(View v, int topMargin) {
        // The cast requires the view's parent to be a FrameLayout; setLayoutParams is called again
        // so the changed margin is laid out.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.topMargin = topMargin;
        v.setLayoutParams(params);
    }

    @Override
    public void onChapterItemClick(String url, int position, boolean istrue) {
        // Any chapter tap marks reading as started, so both labels switch to continue even when
        // the login dialog opens instead of the reader.
        mBeginLook.setText(R.string.browse_catagolue_continue_tv);
        mHeaderBeginLook.setText(R.string.browse_catagolue_continue_tv);
        mAnchorPosition = position;
        // When the login prompt is due, it replaces navigation and the reader is not opened for
        // this tap.
        if (isShowLoginDialog()){
            showLoginDialog();
        }else {
            Intent intent = new Intent(this, BrowseActivity.class);
            intent.putExtra("comic", mComic);
            // The comic's history url moves to the tapped chapter, so a later continue tap with an
            // empty mChapterUrl falls back to it.
            mComic.history.url = url;
            intent.putExtra("from", getIntent().getStringExtra("from"));
            intent.putExtra("chapterUrl", url);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    private boolean isShowLoginDialog(){
        // The prompt is due only for a logged-out user who has not chosen to stop the tip and
        // whose first-shown flag is set; showLoginDialog clears that flag, so each setting of it
        // yields one prompt.
        return  !AccountFactory.getJalmelioAccount().isLogged()
                && !PrefUtils.getBoolean(BrowseCatagolueActivity.this,"history_login_nolonger_tip",false)
                && PrefUtils.getBoolean(BrowseCatagolueActivity.this,"history_login_first_shown",false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browse_header_catagolue_back:
            case R.id.browse_catagolue_back:
                finish();
                break;
            case R.id.browse_catagolue_subscribe:
                // The outcome is not handled here; it arrives later in update as a subscription
                // event.
                SubscribedModel.getInstance().subscribe(mComic,false);
                LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                maps.put("source", "content");
                maps.put("content", mComic.title);
                ComicsStatisticAgent.onEvent("Trace_New_Subscribe_Click_HX", maps);
                break;
            case R.id.browse_header_continue_look:
            case R.id.browse_catagolue_continue:
                if (isShowLoginDialog()){
                    showLoginDialog();
                }else {
                    Intent intent = new Intent(this, BrowseActivity.class);
                    intent.putExtra("comic", mComic);
                    intent.putExtra("from", "catagolue");
                    // This local shadows the field; this.mChapterUrl below refers to the field.
                    String mChapterUrl;
                    // With a highlighted chapter, the resume url is the field, or the history url
                    // when the field is empty; without one, reading starts from the list.
                    if (mAnchorPosition != -1) {
                        if (!TextUtils.isEmpty(this.mChapterUrl)) {
                            mChapterUrl = this.mChapterUrl;
                        } else {
                            mChapterUrl = mComic.history.url;
                        }
                        ComicsStatisticAgent.onEvent("Trace_Content_Continue_Click_HX");
                    } else {
                        ComicsStatisticAgent.onEvent("Trace_Content_Start_Click_HX");
                        if (mAdapter.getItemCount() == 0) {
                            mChapterUrl = mComic.history.url;
                        } else {
                            // This picks the last chapter of the list as the server sent it. After
                            // the first load the list is reversed and mReverse is false, so index
                            // 0 is taken. Each sort tap reverses the list and flips the flag, so
                            // when mReverse is true the last index holds that same chapter.
                            mChapterUrl = mAdapter.getUrlByPosition(mReverse ? mAdapter.getItemCount() - 1 : 0);
                        }
                    }
                    intent.putExtra("chapterUrl", mChapterUrl);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
                break;
            case R.id.browse_catagolue_sort:
                // The event name reflects the order before the toggle below.
                ComicsStatisticAgent.onEvent(mReverse ? "Trace_Inverted_Seq_Click_HX"
                        : "Trace_Positive_Seq_Click_HX", "source", "content");
                mAdapter.sortData();
                mReverse = !mReverse;
                int resId;
                if (!mReverse) {
                    resId = R.drawable.browse_catagolue_order_sort;
                } else {
                    resId = R.drawable.browse_catagolue_reverse_sort;
                }
                mSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(resId), null);
                mSortView.setText(!mReverse ? R.string.browse_catagolue_header_sort_order : R.string.browse_catagolue_header_sort_reverse);
                // Mirrors the adapter's highlighted index into the reversed list so the same
                // chapter stays highlighted.
                mAdapter.setCurrentPotion();
                break;
            case R.id.comics_ll_no_network:
                // Retry after a failed load: the loading view is shown again and the same model
                // reloads.
                mLoadingView.setVisibility(View.VISIBLE);
                loadData();
                break;
            default:
                break;
        }
    }

    private void showLoginDialog(){
        new HistoryLoginDialog.Builder(this)
                .setContent("登录才能保存阅读历史呦~")
                .setTitle("登录咯")
                .setButtonText("去登录")
                .setOnClickListener( new HistoryLoginDialog.OnDialogClickListener() {
                    @Override
                    public void onSure() {
                        Intent intent = new Intent(BrowseCatagolueActivity.this, AccountActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        ComicsStatisticAgent.onEvent("Trace_History_Dialog_Click_HX", "action", "login");
                    }

                    @Override
                    public void onCancel() {
                        PrefUtils.setBoolean(BrowseCatagolueActivity.this,"history_login_nolonger_tip",true);
                        ComicsStatisticAgent.onEvent("Trace_History_Dialog_Click_HX", "action", "not_prompt");
                    }
                })
                .build()
                .show();
        // Cleared as soon as the dialog is shown, so isShowLoginDialog stays false until the flag
        // is set true again; cancel also sets the no-longer-tip flag for good.
        PrefUtils.setBoolean(BrowseCatagolueActivity.this,"history_login_first_shown",false);

    }

    @Override
    public void setHeader() {

    }

    @Override
    public void initViews() {
        mCategolueList = (RecyclerView) findViewById(R.id.browse_directory_frag_list);
        mAdapter = new BrowseCateListAdapter(this);
        // Two columns of chapter cells; the adapter calls back into this activity on taps.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mCategolueList.setLayoutManager(manager);
        mCategolueList.setAdapter(mAdapter);
        mBeginLook = (TextView) findViewById(R.id.browse_clopase_continue_look);
        mHeaderBeginLook = (TextView) findViewById(R.id.browse_header_continue_look);
        mTitle = (TextView) findViewById(R.id.browse_catagolue_title);
        mSubSum = (TextView) findViewById(R.id.browse_catagolue_sub_num);
        mSource = (TextView) findViewById(R.id.browse_catagolue_source);
        mSortView = (TextView) findViewById(R.id.browse_catagolue_sort);
        mTag = (TextView) findViewById(R.id.browse_catagolue_tag);
        mExpandDes = (ExpandableTextView) findViewById(R.id.browse_catagolue_desc_expand);
        mHeaderTitle = (TextView) findViewById(R.id.browse_header_catagolue_title);
        mSubscribe = (ImageView) findViewById(R.id.browse_catagolue_subscribe);
        mNoNetworkView = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        mNoNetworkView.setOnClickListener(this);
        mLoadingView = (LinearLayout) findViewById(R.id.comics_ll_loading);
        mCover = (SimpleDraweeView) findViewById(R.id.browse_catagolue_cover);
        mHeaderView = findViewById(R.id.browse_coor_header);
        mUpdataStatus = findViewById(R.id.browse_catagolue_update_status_layout);
        mComicStatus = (TextView) findViewById(R.id.browse_catagolue_update_status);
        mTotalChapter = (TextView) findViewById(R.id.browse_catagolue_update_cur_chapter);

        mChapterUrl = getIntent().getStringExtra("chapterUrl");
        // An empty chapterUrl extra falls back to the comic's history url when both the comic and
        // its history exist.
        if (TextUtils.isEmpty(mChapterUrl)) {
            if (mComic != null && mComic.history != null) {
                mChapterUrl = mComic.history.url;
            }
        }
    }

    @Override
    public void initData() {
        // Start-up order: the subscription state is requested, the cover is shown from the
        // intent's comic, and then the chapter list load begins.
        querySub();
        setCoverImage();
        loadData();
    }

    private void querySub(){
        // A logged-out user sees the subscribe button; for a logged-in user it keeps its layout
        // visibility until update receives the query result.
        if (!AccountFactory.getJalmelioAccount().isLogged()){
            ((View) mSubscribe.getParent()).setVisibility(View.VISIBLE);
        }else {
            SubscribedModel.getInstance().querySubState(mComic);
        }
    }

    private void setCoverImage() {
        int width = MXDisplayUtils.getDisplayWidth();
        float height = MXDisplayUtils.dp2px(156);
        // Fits the cover to the screen width at a fixed 156dp height; for example, a 1080px screen
        // with 156dp at 468px gives a ratio of about 2.31.
        float ratio = width / height;
        mCover.setAspectRatio(ratio);
        FrescoUtils.loadImage(mCover, mComic.cover);
    }

    private void setTagInfo(String[] cate) {
        // A null array leaves the tag text unchanged; names are joined with single spaces and the
        // trailing space is dropped, so {"a","b"} becomes "a b" and an empty array gives an empty
        // string.
        if (cate != null) {
            StringBuilder cateList = new StringBuilder();
            for (String cates : cate) {
                cateList.append(cates).append(" ");
            }
            if (cateList.length() > 0) {
                cateList.deleteCharAt(cateList.length() - 1);
            }
            mTag.setText(cateList.toString());
        }
    }

    private void setDesc(ApiBrowseCategolueResponse.Data data) {
        mExpandDes.setText(data.desc);
        mTitle.setText(data.title);
        mHeaderTitle.setText(data.title);
        mSubSum.setText(getResources().getString(R.string.browse_catagolue_sum_sunscribe, data.subNum));
        mSource.setText(getResources().getString(R.string.browse_catagolue_source_from, data.source));
        // An end_status of 1 shows the finished label with the total-count text; any other value
        // shows the ongoing label with the update-count text, both using the chapter list size.
        if (data.end_status == 1) {
            mComicStatus.setText(R.string.browse_catagolue_update_end);
            mTotalChapter.setText(getResources().getString(R.string.browse_catagolue_total, data.chapters.size()));
        } else {
            mComicStatus.setText(R.string.browse_catagolue_updateing);
            mTotalChapter.setText(getResources().getString(R.string.browse_catagolue_update_chapter, data.chapters.size()));
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int stringResId) {

    }

    @Override
    public void onShowToast(String content) {

    }

    @Override
    public void startActivity(Class<?> activityClass, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> activityClass, int requestCode, Bundle bundle) {

    }

    @Override
    public void onError(String errorStr, int errorCode) {

    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void onLoadSuccess(ApiBrowseCategolueResponse.Data data) {
        mLoadingView.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.GONE);
        // setData does not notify the grid; the simulated sort tap below reverses the list and
        // triggers the redraw.
        mAdapter.setData(data.chapters);
        // Simulates a tap on the sort control, whose handler reverses the chapters, flips mReverse
        // to false, sets the sort icon and text, and also logs a sort statistic event.
        mSortView.performClick();
        setTagInfo(data.category);
        setDesc(data);
       // The highlight is searched after the reversal, so its index matches the order shown.
       setCurrentChapterPosition(mChapterUrl);
    }

    private void setCurrentChapterPosition(String url){
        if (mAdapter != null){
            // updateCurrentPosition returns -1 for an empty url, an empty list or no match, and -1
            // switches both labels to the begin text.
            mAnchorPosition = mAdapter.updateCurrentPosition(url);
            if (mAnchorPosition != -1){
                mBeginLook.setText(R.string.browse_catagolue_continue_tv);
                mHeaderBeginLook.setText(R.string.browse_catagolue_continue_tv);
            } else {
                mBeginLook.setText(R.string.browse_catagolue_begin_tv);
                mHeaderBeginLook.setText(R.string.browse_catagolue_begin_tv);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribedModel.getInstance().deleteObserver(this);
    }

    @Override
    public void onLoadFailure(int errorCode) {
        mLoadingView.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.VISIBLE);
        // Error code 1 gets the no-network message and any other code the generic load-failure
        // message; the retry view stays visible for a tap.
        ToastUtil.showToast(ComicsApplication.getInstance(), errorCode == 1 ? R.string.mine_feedback_no_network : R.string.browse_catagolue_load_failure);
    }

    @Override
    public void update(Observable observable, Object data) {
        //订阅状态变化通知
        Event event = (Event)data;
        // Only events whose data equals this comic are handled; all others return at once.
        if(mComic == null || !mComic.equals(event.data)){
            return;
        }
        switch (event.code){
            // Both count as a successful subscription and hide the subscribe button.
            case SubscribedModel.EVENT_ACTION_SUBSCRIBE_SUCCESS:
            case SubscribedModel.EVENT_SUBSCRIBE_HAS_FAILURE_SUBSUBSCRIBED:
                ToastUtil.showToast(BrowseCatagolueActivity.this, R.string.browse_sub_success);
                ((View) mSubscribe.getParent()).setVisibility(View.GONE);
                break;
            case SubscribedModel.EVENT_ACTION_FAILURE:
                ToastUtil.showToast(BrowseCatagolueActivity.this, R.string.common_network_err);
                break;
            case SubscribedModel.EVENT_ACTION_FAILURE_WRONG_TIME:
                ToastUtil.showToast(BrowseCatagolueActivity.this, R.string.common_wrong_time);
                break;
            // Carries the queried subscription state. The button is shown only when the comic
            // is not subscribed.
            case SubscribedModel.EVENT_ACTION_QUERY_SUCCESS:
                Comic comic = (Comic) event.data;
                ((View) mSubscribe.getParent()).setVisibility(!comic.isSub ? View.VISIBLE : View.GONE);
                if(!mComic.isSub){
                    SubscribedModel.getInstance().continueSubscribe();
                }
                break;
            default:
                break;
        }
    }
}
