/*
 * Reads the action and data keys from the JPush extra JSON in a Bundle and dispatches on the
 * action. reportReceiveNotification logs a receipt event, and onAction opens a screen and then
 * logs a click event. Both call parseDate first, which fills the action and data fields they
 * share. data holds nested JSON text that Gson parses into a Comic, a JpushNotifyHomePoJo or a
 * JpushNotifyActivePojo, depending on the action.
 */
package com.nornedex.comics.jpush.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.jpush.JpushUtil;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushNotifyPoJo {

    /**
     * These are the values of the action key; both dispatch paths ignore any other action.
     */
    public static final String COMICS_BROWSE="comics_browse";//漫画类型
    public static final String ACTIVE_BROWSE="active_browse";//活动类型
    public static final String HOME_ACTION="home_browse";//首页（新用户）类型
    public static final String actionKey="action";
    public static final String dataKey="data";

    public String action;
    public String data;
    public void reportReceiveNotification(Bundle bundle){
        parseDate(bundle);
        reportReceiverByAction();
    }

    /**
     * Only the action and data keys are kept, and optString turns a nested object into its JSON
     * text. Example: the extra {"action":"home_browse","data":{"title":"T"}} sets action to
     * home_browse and data to {"title":"T"}. On a JSONException, or when a key is missing, the
     * field keeps its previous value, which is null on a new instance.
     */
    private void parseDate(Bundle bundle){
        try {
            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String myKey = it.next();
                if(actionKey.equals(myKey)){
                    action= json.optString(myKey);
                }
                if(dataKey.equals(myKey)){
                    data= json.optString(myKey);
                }
            }
        }  catch (JSONException e) { }
    }
    /**
     * Active actions log no receipt. Gson exceptions are not caught here, unlike in handleAction.
     * With the parseDate example, the report has content T and source new_user, and the
     * new-install tag is removed.
     */
    private void reportReceiverByAction(){
        if(COMICS_BROWSE.equals(action)){
            Gson gson=new Gson();
            Comic comic=gson.fromJson(data, Comic.class);
            reportRecevie(comic.title,"push");
        }else if(HOME_ACTION.equals(action)){
            Gson gson=new Gson();
            JpushNotifyHomePoJo homePoJo=gson.fromJson(data, JpushNotifyHomePoJo.class);
            reportRecevie(homePoJo.title,"new_user");
            JpushUtil jpushUtil = new JpushUtil();
            jpushUtil.removeNewInstallTag();
        }

    }
    private void reportRecevie(String content,String source){
        LinkedHashMap<String,String> map=new LinkedHashMap<>();
        map.put("content",content);
        map.put("source",source);
        ComicsStatisticAgent.onEvent("Trace_Alert_MLY",map);
    }

    public void onAction(Context context,Bundle bundle){
        parseDate(bundle);
        handleAction( context);
    }

    private void reportClickByAction(String source){
        ComicsStatisticAgent.onEvent("Trace_Alert_Click_HX","source",source);
    }

    /**
     * Navigation runs before the click report, so if it throws, the report is skipped and the
     * exception is only logged.
     */
    private void handleAction(Context context){
        try{
            if(COMICS_BROWSE.equals(action)){
                Gson gson=new Gson();
                Comic comic=gson.fromJson(data, Comic.class);
                handleBrowse(context,comic);
                reportClickByAction("push");
            }else if(ACTIVE_BROWSE.equals(action)){
                jumpLiveBrowse( context);
                reportClickByAction("push");
            }else if(HOME_ACTION.equals(action)){
                jumpHomeCategory( context);
                reportClickByAction("new_user");
            }

        }catch (Exception exce){
            MXLog.showLog("JpushNotifyPoJo","onAction exce = "+exce.toString());
        }

    }
    private void jumpHomeCategory(Context context){
        Gson gson=new Gson();
        JpushNotifyHomePoJo homePoJo=gson.fromJson(data, JpushNotifyHomePoJo.class);
        homePoJo.browseHome(context);
    }

    /**
     * The JSONObject fallback covers Gson giving null or an empty url. optString then gives an
     * empty string for a missing key, and handleActive starts nothing. Because JSONException is
     * swallowed here, handleAction still reports the click when no screen opens.
     */
    private void jumpLiveBrowse(Context context){
        try{
            Gson gson=new Gson();
            JpushNotifyActivePojo livePoJo=gson.fromJson(data, JpushNotifyActivePojo.class);
            if(livePoJo == null || TextUtils.isEmpty(livePoJo.url)) {
                JSONObject jsonObject=new  JSONObject(data);
                if (livePoJo == null) {
                    livePoJo = new JpushNotifyActivePojo();
                }
                livePoJo.url=jsonObject.optString("url");
                livePoJo.title=jsonObject.optString("title");
            }
            livePoJo.handleActive(context);
        }catch (JSONException e) { }
    }

    /**
     * This logs a content-source event in addition to the click event that handleAction logs, so
     * one comic tap yields two events.
     */
    public void handleBrowse(Context context,Comic data){
        ComicsStatisticAgent.onEvent("Trace_Content_Source_Click_HX",
                "source",
                "custom_notify"
        );
        Intent intent = new Intent(context, BrowseCatagolueActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("comic", data);
        intent.putExtra("from", "custom_notify");
        context.startActivity(intent);
    }
}
