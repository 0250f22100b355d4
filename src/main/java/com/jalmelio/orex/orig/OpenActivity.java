/*
 * Activity hosting an OpenView built from the url, tag, appid and pid intent extras. Its lifecycle
 * callbacks forward to the view for resume, pause, key interception and destroy, and destroy also
 * calls AppUtils.release. A new intent delivered to the running activity updates the same view
 * instead of building another.
 */
package com.jalmelio.orex.orig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.gold.module.browser.OpenView;

public class OpenActivity extends Activity {
    OpenView openView;
    String url, tag;
    String pid, appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            tag = intent.getStringExtra("tag");
            url = intent.getStringExtra("url");
            appId = intent.getStringExtra("appid");
            pid = intent.getStringExtra("pid");
        }
        // Built even when there is no intent, in which case all four values are null.
        openView = new OpenView(this, url, tag, appId, pid);
        setContentView(openView.getContentView());
        // The close control, when the view provides one, just finishes the activity.
        if (openView.closeView != null)
            openView.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateIntent(intent);

    }

    private void updateIntent(Intent intent) {
        if (intent != null) {
            // Extras absent from the new intent overwrite the stored values with null rather than
            // keeping earlier ones.
            url = intent.getStringExtra("url");
            tag = intent.getStringExtra("tag");
            appId = intent.getStringExtra("appid");
            pid = intent.getStringExtra("pid");
            if (openView != null)
                openView.update(url, tag, appId, pid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (openView != null) openView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (openView != null) openView.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the view intercepts a key, for any key code, returning false skips the default
        // handling, such as finishing on back.
        if (openView != null && openView.interceptKeyDown()) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (openView != null) openView.destroy();
        AppUtils.release(this);
    }
}
