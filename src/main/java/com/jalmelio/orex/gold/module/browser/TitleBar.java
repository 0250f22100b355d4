/*
 * Address bar for the in-app browser. It inflates the title layout and shows the page title
 * (displayUrl) normally, or the real URL (currentUrl) while the user edits. It also mirrors load
 * progress in a bar and an action button. The touch, key, click and focus listeners in this
 * package read and write its package-private fields, chiefly editing, progress and webView, which
 * bindWebView supplies.
 */
package com.jalmelio.orex.gold.module.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.common.utils.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TitleBar {
    Context context;
    View rootView;
    ImageView clearButton;
    ImageView faviconView;
    TextView actionButton;
    EditText addressInput;
    ProgressBar progressBar;
    WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
        this.webView.setOnTouchListener(new TitleBarFocusListener(this));
    }

    /**
     * currentUrl is the real page URL, shown while editing and reloaded by the action button;
     * displayUrl is the title shown otherwise.
     */
    String currentUrl = "";
    String displayUrl = "";
    int progress = 0;
    /**
     * Set true on a tap in the address field and false after Enter or Search, or a touch on the
     * page. exitEditMode does not clear it.
     */
    boolean editing = false;


    public TitleBar(Context context) {
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        // Inflated without a parent, so getRootView returns a view that is not yet attached to any
        // layout.
        View titleView = LayoutInflater.from(this.context.getApplicationContext()).inflate(R.layout.m_h5_title, null);
        this.rootView = titleView;
        this.addressInput = (EditText) this.rootView.findViewById(R.id.web_inputer);
        this.addressInput.setOnTouchListener(new TitleBarTouchListener(this));
        this.addressInput.setOnKeyListener(new TitleBarKeyListener(this));

        this.clearButton = (ImageView) this.rootView.findViewById(R.id.h5_address_clr);
        this.clearButton.setOnClickListener(new ClearAddressListener(this));
        this.faviconView = (ImageView) this.rootView.findViewById(R.id.web_title_favicon);

        this.actionButton = (TextView) this.rootView.findViewById(R.id.h5_title_action);
        this.actionButton.setOnClickListener(new TitleBarClickListener(this));

        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress);
    }

    public void setDisplayUrl(String title) {
        if (this.addressInput != null && title != null) {
            this.displayUrl = title;
            // While the user is typing, the new title is stored but not shown; it appears on the
            // next exitEditMode.
            if (!this.editing) {
                this.exitEditMode();
            }
        }
    }

    /**
     * Shows the full URL fully selected, so typing replaces it, and opens the keyboard.
     */
    final void enterEditMode() {
        this.addressInput.setFocusableInTouchMode(true);
        this.addressInput.requestFocus();
        this.addressInput.setText(this.currentUrl);
        this.addressInput.selectAll();
        AppUtils.showKeyboard(this.context, this.addressInput);
    }

    /**
     * Turning off focus-in-touch-mode keeps the field from regaining focus until
     * TitleBarTouchListener calls enterEditMode again.
     */
    final void exitEditMode() {
        this.addressInput.setText(this.displayUrl);
        this.addressInput.clearFocus();
        this.addressInput.setFocusableInTouchMode(false);
        AppUtils.hideKeyboard(this.context);
    }

    public void setFavicon(Bitmap icon) {
        if (this.faviconView != null && icon != null) {
            this.faviconView.setImageBitmap(icon);
            this.faviconView.setVisibility(View.VISIBLE);
        } else if (this.faviconView != null) {
            this.faviconView.setVisibility(View.GONE);
        }
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
        }

        // Above 98 the button shows the label for TitleBarClickListener's reload action, and from
        // 6 to 98 the label for its goBack action; at 5 or below the label stays as it was, and
        // actionButton is not null-checked.
        if (this.progress > 98) {
            this.actionButton.setText("刷新");
        } else if (this.progress > 5) {
            this.actionButton.setText("取消");
        }
    }

    public void setCurrentUrl(String url) {
        if (url != null) {
            this.currentUrl = url;
        }
    }

    public View getRootView() {
        return this.rootView;
    }

    public boolean goBackIfPossible() {
        boolean canGoBack = this.webView.canGoBack();
        if (canGoBack) {
            this.webView.goBack();
        }
        return canGoBack;
    }

    private String stripChinese(String content) {
        // Removes characters from U+4E00 to U+9FA5, the common CJK ideograph range; the pattern is
        // compiled again on every call.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(content);
        return m.replaceAll("");
    }

    /**
     * Turns typed text such as "wwwsitecom" into a loadable URL.
     */
    final String normalizeUrl(String url) {
        String newContent = stripChinese(url);
        if (newContent.startsWith("www") && !url.startsWith("wwwcom") && !url.startsWith("wwwcn") && !url.startsWith("wwwnet") && !url.startsWith("wwworg") && !newContent.startsWith("www.")) {
            if (newContent.endsWith("com")) {
                StringBuilder sb = new StringBuilder(url);
                sb.replace(0, 3, "www.");
                // The dot goes before the last occurrence of the suffix only.
                url = sb.insert(sb.lastIndexOf("com"), ".").toString();
            } else if (newContent.endsWith("cn")) {
                StringBuilder sb = new StringBuilder(url);
                sb.replace(0, 3, "www.");
                url = sb.insert(sb.lastIndexOf("cn"), ".").toString();
            } else if (newContent.endsWith("net")) {
                StringBuilder sb = new StringBuilder(url);
                sb.replace(0, 3, "www.");
                url = sb.insert(sb.lastIndexOf("net"), ".").toString();
            } else if (newContent.endsWith("org")) {
                StringBuilder sb = new StringBuilder(url);
                sb.replace(0, 3, "www.");
                url = sb.insert(sb.lastIndexOf("org"), ".").toString();
            }
        }

        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }
}
