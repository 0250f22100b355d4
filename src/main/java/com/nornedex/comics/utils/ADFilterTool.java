/*
 * Recognises comic sites by substrings in a WebView page URL and strips their pages by running
 * JavaScript through loadUrl with the javascript: scheme. hasAd matches the URL against the
 * adBlockUrl string array. hideAd hides ad, download and popup elements. hideH5Menu hides reader
 * headers and toolbars, but only on detail pages as isDetailUrl judges them. Both skip all work
 * when RomUtil.isYunOS is true, run only the first matching site branch, and ignore any Java
 * exception from loadUrl.
 */
package com.nornedex.comics.utils;

import android.content.Context;
import android.webkit.WebView;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;

public class ADFilterTool {

    public static final String HOME_URL = "comic.zhuiman";

    /**
     * Preference key, read with a default of true, that lets hideAd reload the isKanMan page once.
     */
    public static final String KANMAN_FIRST_ENTER = "kanman_first_enter";

    /**
     * Returns true at the first array entry that occurs anywhere in url, so an entry matches
     * inside the host, path or query alike; an empty array gives false.
     */
    public static boolean hasAd(Context context, String url) {

        boolean ad = false;
        String[] adUrls = context.getResources().getStringArray(R.array.adBlockUrl);
        for (String adUrl : adUrls) {
            if (url.contains(adUrl)) {
                ad = true;
                break;
            }
        }

        return ad;
    }

    public static void hideAd(String url, WebView view) {

        if (!RomUtil.isYunOS()) { // 阿里云没有隐藏广告的方法
            // JavaScript errors, such as querySelector finding nothing, happen inside the page and
            // never reach this catch, so one failed script does not stop the next loadUrl.
            try {
                // Branches are tried in order, so a URL holding both "kuaikan" and "u17" gets only
                // the isKuaiKan scripts.
                if (isKuaiKan(url)) { // 快看
                    // 隐藏后图
                    String jsCode = "javascript:function setTop1(){ var ad = document.querySelector('.download'); ad.style.display = \"none\"; }setTop1();";
                    // Each javascript: load runs in the page already shown, without navigating
                    // away, and defines and calls its own function.
                    view.loadUrl(jsCode);
                    // 隐藏下载
                    jsCode = "javascript:function setTop2(){ var ad = document.querySelector('.download-center'); ad.style.display = \"none\"; }setTop2();";
                    view.loadUrl(jsCode);
                } else if (isU17(url)) { // u17
                    // 隐藏后图
                    String jsCode = "javascript:function setTop1(){ var ad = document.getElementById(\"ad\"); ad.style.display = \"none\"; }setTop1();";
                    view.loadUrl(jsCode);
                    // 隐藏阅友圈
                    jsCode = "javascript:function setTop2(){ var ad = document.querySelector('.comic-share-btn'); ad.style.display = \"none\"; }setTop2();";
                    view.loadUrl(jsCode);
                    // 隐藏收藏
                    jsCode = "javascript:function setTop3(){ var ad = document.querySelector('.comic-collect-btn'); ad.style.display = \"none\"; }setTop3();";
                    view.loadUrl(jsCode);
                } else if (isDMZJ(url)) { // 动漫之家
                    // 隐藏弹框
                    String jsCode = "javascript:function setTop1(){$('.timeAD').hide(); $('.mark').removeClass('isShow');$('html').css({'overflow':'auto'});}setTop1();";
                    view.loadUrl(jsCode);
                    // 隐藏弹框,隐藏后图广告
                    jsCode = "javascript:function setTop2(){ var ad = document.getElementById(\"divAD\"); ad.style.display = \"none\"; }setTop2();";
                    view.loadUrl(jsCode);
                } else if (isWangYi(url)) { // 網易漫画，不做处理

                } else if (isWeibo(url)) { // 微博漫画
                    // 隐藏弹框,最下方的设置书架弹框
                    String jsCode = "javascript:function setTop1(){ var ad = document.getElementById(\"FooterMaskBox\"); FooterMaskBox.style.display = \"none\"; }setTop1();";
                    view.loadUrl(jsCode);
                } else if (isKanMan(url)) {
                    // 去广告
                    String jsCode = "javascript:function setTop1(){$('.km-btn-open').hide();}setTop1();";
                    view.loadUrl(jsCode);
                    // 应用上下滑动读取
                    jsCode = "javascript:function topSlip(){ document.cookie=\"mh_readmode=3;path=/\"; } topSlip();";
                    // The cookie is set for path /, so any page of the site loaded afterwards can
                    // read the read mode.
                    view.loadUrl(jsCode);
                    // 刷新，隐藏底部
                    if (PrefUtils.getBoolean(ComicsApplication.getInstance(), KANMAN_FIRST_ENTER, true)) { // 第一次进入
                        jsCode = "javascript:function refresh(){ window.location.reload(); } refresh();"; // 刷新
                        view.loadUrl(jsCode);
                        PrefUtils.setBoolean(ComicsApplication.getInstance(), KANMAN_FIRST_ENTER, false);
                    }
                    jsCode = "javascript:function setTop1(){ $('.mh_headpager').hide();}setTop1();"; // 隐藏底部
                    view.loadUrl(jsCode);

                }
            } catch (Exception e) {
            }
        }
    }

    public static void hideH5Menu(String url, WebView view) {

        // Does nothing unless RomUtil.isYunOS is false and the URL is a detail page for its site;
        // for example, an isU17 URL without "/r/" is skipped.
        if (!RomUtil.isYunOS() && isDetailUrl(url)) { // 阿里云没有隐藏广告的方法
            try {
                if (isKuaiKan(url)) { // 快看，不做处理

                } else if (isKanMan(url)) {
                    // 隐藏头部
                    String jsCode = "javascript:function setTop1(){ $('.mh_readtitle').hide();}setTop1();";
                    view.loadUrl(jsCode);

                } else if (isU17(url)) { // u17
                    // 隐藏头部
                    String jsCode = "javascript:function hideHeader(){ var head = document.getElementById(\"header\"); head.style.display = \"none\"; } hideHeader();";
                    view.loadUrl(jsCode);
                    // 隐藏底部
                    jsCode = "javascript:function hideMenu(){ var menu = document.getElementById(\"read-menu\"); menu.style.display = \"none\"; } hideMenu();";
                    view.loadUrl(jsCode);
                } else if (isDMZJ(url)) { // 动漫之家
                    // 通过设置opacity达到隐藏头部和底部目的
                    String jsCode = "javascript:function hideMark(){ var mark = document.getElementById(\"mark\"); mark.style.opacity = '0'; } hideMark();";
                    view.loadUrl(jsCode);
                    // 为隐藏底部
                    jsCode = "javascript:function setTop1(){ $('.BtnBox').hide();}setTop1();";
                    view.loadUrl(jsCode);
                    // 为隐藏头部
                    jsCode = "javascript:function setTop2(){ $('.subHeader').remove();}setTop2();";
                    view.loadUrl(jsCode);
                    //去掉背景色
                    jsCode = "javascript:function setTop3(){ $('.control_scroll').remove();}setTop3();";
                    view.loadUrl(jsCode);
                } else if (isWangYi(url)) { // 網易漫画
                    // Removes only the first slider-track element, and only when it is a direct
                    // child of body.
                    String jsCode = "javascript:function hide(){ var track = document.getElementsByClassName(\"slider-track\"); document.body.removeChild(track[0]) } hide();";
                    view.loadUrl(jsCode);

                    // 网易下方的进度
                    jsCode = "javascript:function setTop1(){ $('.reader-toolbar').remove();}setTop1();";
                    view.loadUrl(jsCode);
                } else if (isWeibo(url)) { // 微博漫画
                    // 隐藏头部
                    String jsCode = "javascript:function setTop1(){ $('.comic-play-header').hide();}setTop1();";
                    view.loadUrl(jsCode);
                    //隐藏广告
                    jsCode = "javascript:function setTop2(){ $('.download_main').hide();}setTop2();";
                    view.loadUrl(jsCode);
                    //隐藏阅读进度
                    jsCode = "javascript:function setTop3(){ $('.comic-play-footer').hide();}setTop3();";
                    view.loadUrl(jsCode);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Site checks are case-sensitive substring tests anywhere in the URL, not host comparisons.
     */
    public static boolean isKuaiKan(String url) {

        return url.contains("kuaikan");
    }

    public static boolean isKanMan(String url) {

        return url.contains("kanman");
    }

    public static boolean isU17(String url) {

        return url.contains("u17");
    }

    public static boolean isDMZJ(String url) {

        return url.contains("dmzj");
    }

    public static boolean isWangYi(String url) {

        // contains takes the dot literally, not as a pattern.
        return url.contains("manhua.163");
    }

    public static boolean isWeibo(String url) {

        return url.contains("manhua.weibo");
    }

    /**
     * Chooses the site by the first matching check, then requires that site's detail-path marker.
     * An isKuaiKan URL needs "/comics/", an isKanMan URL needs only "html", and a URL of no known
     * site gives false.
     */
    public static boolean isDetailUrl(String url) {

        return isKuaiKan(url) ? url.contains("/comics/") : isU17(url) ? url.contains("/r/") : isDMZJ(url) ?
            url.contains("/view/") : isWangYi(url) ? url.contains("reader") : isKanMan(url) ?
            url.contains("html") : isWeibo(url) ? url.contains("/p/") : false;
    }
}
