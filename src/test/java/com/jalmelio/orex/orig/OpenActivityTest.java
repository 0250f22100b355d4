package com.jalmelio.orex.orig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmelio.orex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private OpenActivity open(Intent intent) {
        return Robolectric.buildActivity(OpenActivity.class, intent).setup().get();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void loadsTheUrlAndTheUserTypesRefreshesAndGoesBack() {
        OpenActivity activity = open(new Intent(app, OpenActivity.class).putExtra("url", "http://ad.example/landing")
                .putExtra("tag", "m").putExtra("appid", "app1").putExtra("pid", "p1"));
        WebView web = webView(activity.getWindow().getDecorView());
        ShadowWebView page = shadowOf(web);
        assertEquals("http://ad.example/landing", page.getLastLoadedUrl());

        EditText address = activity.findViewById(R.id.web_inputer);
        address.setText("wwwexamplecom");
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://www.example.com", page.getLastLoadedUrl());

        // the WebView reports the page it shows and its progress; when loaded the action reloads it
        page.getWebViewClient().onPageStarted(web, "http://www.example.com/home", null);
        page.getWebChromeClient().onProgressChanged(web, 100);
        TextView action = activity.findViewById(R.id.h5_title_action);
        assertEquals("刷新", action.getText().toString());
        action.performClick();
        assertEquals("http://www.example.com/home", page.getLastLoadedUrl());

        // while loading it cancels (back a page), and the back key goes back a page too
        page.setCanGoBack(true);
        page.getWebChromeClient().onProgressChanged(web, 50);
        assertEquals("取消", action.getText().toString());
        action.performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // a tap on the address edits the page's URL; another tap keeps what the user typed since
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0);
        address.dispatchTouchEvent(tap);
        assertEquals("http://www.example.com/home", address.getText().toString());
        address.setText("wwwmycomicscom");
        address.dispatchTouchEvent(tap);
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://www.mycomics.com", page.getLastLoadedUrl());
        // a touch on the page leaves the address, and a tap on it edits again
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(address.hasFocus());
        address.dispatchTouchEvent(tap);
        assertTrue(address.hasFocus());
        // a touch on the page from there leaves it too, and the next page's title shows in the bar
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.getWebChromeClient().onReceivedTitle(web, "My Comics");
        assertEquals("My Comics", address.getText().toString());

        activity.findViewById(R.id.h5_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherSchemesGoToTheSystemAndNoUrlLoadsNothing() {
        OpenActivity activity = open(new Intent(app, OpenActivity.class));
        WebView web = webView(activity.getWindow().getDecorView());
        assertNull(shadowOf(web).getLastLoadedUrl());

        Uri tmall = Uri.parse("tmall://page/item?id=1");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, tmall), new ResolveInfo());
        WebViewClient client = shadowOf(web).getWebViewClient();
        shadowOf(web).setCanGoBack(true);
        assertTrue(client.shouldOverrideUrlLoading(web, tmall.toString()));
        assertEquals(tmall, shadowOf(app).getNextStartedActivity().getData());
        assertEquals(1, shadowOf(web).getGoBackInvocations()); // a shop app opened: the page steps back

        // a scheme no app takes is kept from the WebView and opens nothing
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
