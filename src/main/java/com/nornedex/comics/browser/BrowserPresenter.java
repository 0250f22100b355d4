/*
 * Holds the comic and entry source for the reading screen and relays subscription results to it.
 * initCommic reads both from an intent, and the other methods answer from that state, so it must
 * run first; several of them dereference mComic without a check. The Context constructor registers
 * the presenter with SubscribedModel, and update handles events only for this presenter's comic,
 * turning them into subscribe-button changes, toasts or the login screen. deleteObserver ends the
 * registration. History URLs and watch records go through HistoryModel and are skipped for
 * custom-notification entries.
 */
package com.nornedex.comics.browser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.History.HistoryModel;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.pojo.History;
import com.nornedex.comics.ui.base.BasePresenter;
import com.nornedex.comics.utils.ADFilterTool;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.jalmelio.account.AccountFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * 漫画阅读的presenter
 */
public class BrowserPresenter extends BasePresenter<IBrowserView> implements Observer{

    /**
     * Values of the intent's "from" extra. Only some of them have an is-from check below.
     */
    public static final String COMICS_ENTER_FROM_DETAILS  = "details";//漫画详情
    public static final String COMICS_ENTER_FROM_CATAGOLUE = "catagolue";//目录
    public static final String COMICS_ENTER_FROM_HISTORY = "history";//历史记录
    public static final String COMICS_ENTER_FROM_RECOMMEND  = "recommend";//推荐
    public static final String COMICS_ENTER_FROM_SUBSCRIBE = "subscribe";//订阅
    public static final String COMICS_ENTER_FROM_CUSTOM_NOTIFY = "custom_notify";//自定义订阅提醒进入
    public static final String COMICS_ENTER_FROM_NOTIFICATION = "notify";//推送提醒
    public static final String COMICS_ENTER_FROM_SEARCH = "search";//搜索进入
    public static final String COMICS_ENTER_FROM_CLASSIFY = "classify";//分类进入
    public static final String COMICS_ENTER_FROM_RANK = "rank";//排行进入

    private Context mContext;
    private String mFrom;
    private Comic mComic;

    /**
     * Set once a subscription query for this comic has answered, whether with success or failure.
     */
    private boolean mHasQuery;

    /**
     * Neither stores a context nor registers as an observer.
     */
    public BrowserPresenter(){
        mHasQuery = false;
    }
    public BrowserPresenter(Context mContext) {
        this.mContext = mContext;
        // Registration lasts until deleteObserver, which the activity calls in onDestroy.
        SubscribedModel.getInstance().addObserver( this);
    }


    @Override
    public void update(Observable o, Object arg) {
        Event event = (Event) arg;
        // Events for other comics are dropped, with matching done by Comic.equals against
        // event.data.
        if(mComic == null || !mComic.equals(event.data))return;
        switch (event.code) {
            case SubscribedModel.EVENT_ACTION_QUERY_SUCCESS:
                mHasQuery = true;
                mvpView.updateSubBtnStatus(mComic.isSub ? View.GONE : View.VISIBLE);
                // For a logged-in user who arrived from a custom notification and has not
                // subscribed, the query result triggers continueSubscribe.
                if (isFromCustomNotify() && isLogged() && !mComic.isSub){
                    SubscribedModel.getInstance().continueSubscribe();
                }
                break;
            case SubscribedModel.EVENT_ACTION_QUERY_FAILURE:
                mHasQuery = true;
                mvpView.updateSubBtnStatus(View.GONE);
                mvpView.onShowToast(R.string.common_network_err);
                break;
            case SubscribedModel.EVENT_ACTION_FAILURE_WRONG_TIME:
                mvpView.onShowToast(R.string.common_wrong_time);
                break;
            case SubscribedModel.EVENT_ACTION_FAILURE:
                mvpView.onShowToast(R.string.common_network_err);
                break;
            // An already-subscribed failure is handled like a success, so the comic is marked
            // subscribed either way.
            case SubscribedModel.EVENT_ACTION_SUBSCRIBE_SUCCESS:
            case SubscribedModel.EVENT_SUBSCRIBE_HAS_FAILURE_SUBSUBSCRIBED://订阅成功
                mComic.isSub = true;
                mvpView.onShowToast(R.string.browse_sub_success);
                mvpView.updateSubBtnStatus(View.GONE);
                break;
            case SubscribedModel.EVENT_ACTION_FAILURE_JPUSH_UNLOGIN:
                mvpView.startAccountActivity();
                break;
            default:
                break;
        }
    }

    public void deleteObserver(){
        SubscribedModel.getInstance().deleteObserver(this);
    }

    public boolean getHasQuery() {
        return mHasQuery;
    }

    public void querySubState() {
        if (isLogged() && mComic != null)  SubscribedModel.getInstance().querySubState(mComic);
    }

    public boolean isLogged(){
        return AccountFactory.getJalmelioAccount().isLogged();
    }
    public void initCommic(Intent inent) {
        mComic = (Comic) inent.getSerializableExtra("comic");
        mFrom = inent.getStringExtra("from");
        if(COMICS_ENTER_FROM_CUSTOM_NOTIFY.equals(mFrom)){
            ComicsStatisticAgent.onEvent("Trace_Content_Source_Click_HX", "source", "notify");
        }else if(COMICS_ENTER_FROM_NOTIFICATION.equals(mFrom)){
            ComicsStatisticAgent.onEvent("Trace_Content_Source_Click_HX", "source", "notify");
            ComicsStatisticAgent.onEvent("Trace_Alert_Click_HX","source","remind");
        }

        // A custom-notification entry without login starts as unsubscribed, which the exit prompt
        // and the subscribe flow then see.
        if (mComic != null && isFromCustomNotify() && !isLogged()){
            mComic.isSub = false;
        }
    }

    public boolean isFromCustomNotify(){
        return COMICS_ENTER_FROM_CUSTOM_NOTIFY.equals(mFrom);
    }

    public boolean isFromJpushRemind() {
        return COMICS_ENTER_FROM_NOTIFICATION.equals(mFrom);
    }

    public boolean isFromRank(){
        return COMICS_ENTER_FROM_RANK.equals(mFrom);
    }

    public boolean isFromHistory() {
        return COMICS_ENTER_FROM_HISTORY.equals(mFrom);
    }

    public boolean isFromSub(){
        return COMICS_ENTER_FROM_SUBSCRIBE.equals(mFrom);
    }
    public boolean isFromCategory(){
        return COMICS_ENTER_FROM_CLASSIFY.equals(mFrom);
    }

    public boolean isFromCatagolue(){
        return COMICS_ENTER_FROM_CATAGOLUE.equals(mFrom);
    }

    public boolean isFromSearch(){
        return COMICS_ENTER_FROM_SEARCH.equals(mFrom);
    }

    public void recordWatchinformation(String lastUrl,String titleText){
        // Records the comic's current history URL, which callers set beforehand, with the time in
        // whole seconds. Example: 5,500 ms becomes 5.
        if (mComic!=null&&isLogged()&&!isFromCustomNotify())HistoryModel.getInstance().record(mComic, System.currentTimeMillis()/1000,mComic.history.url,titleText);
    }

    /**
     * 判断是否继续订阅
     */
    public void needContinueSubscribe() {
        // Custom-notification entries query the state first so that update decides whether to
        // continue. Other entries continue directly.
        if (AccountFactory.getJalmelioAccount().isLogged() && SubscribedModel.getInstance().needContinueSubscribe()) {
            if (isFromCustomNotify()) {
                querySubState();
            } else {
                SubscribedModel.getInstance().continueSubscribe();
            }
        }
    }

    public void subscribe(){
        SubscribedModel.getInstance().subscribe(mComic,isFromCustomNotify());
    }

    //=================== 数据访问接口 ========================//

    public String getComicTitle(){
        return mComic.title;
    }
    public String getComicUrl(){
        return mComic.comicUrl;
    }
    public boolean isComicStub(){
        return mComic.isSub;
    }

    public String getHistoryUrl(){
        return mComic.history.url;
    }

    public Comic getComic() {
        return mComic;
    }
    public String getFrom() {
        return mFrom;
    }
    public boolean isCharpterEmpty() {
        return mComic.chapters.isEmpty();
    }
    public boolean isComicEmpty(){
        return mComic == null;
    }
    public String getCharpterPosUrl(int i){
        return mComic.chapters.get(i).url;
    }

    public void setHistoryUrl(String url){
        // Only non-empty detail URLs outside custom-notification entries replace the history URL,
        // so other pages opened in the WebView do not overwrite it.
        if(!TextUtils.isEmpty(url)&&!isFromCustomNotify()&&ADFilterTool.isDetailUrl(url)) mComic.history.url = url;
    }

    public void newHistory() {
        mComic.history = new History();
    }
    //=================== 私有接口 ========================//

    private String getIP() {
        // Returns the first non-loopback IPv4 address found across all interfaces. It returns null
        // when none exists or listing the interfaces fails.
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }

            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void reportSubscribe(String source) {
        // LinkedHashMap keeps source before content in the reported event.
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("source",source);
        maps.put("content", getComicTitle());
        ComicsStatisticAgent.onEvent("Trace_New_Subscribe_Click_HX",maps);
    }
}
