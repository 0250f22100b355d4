package com.nornedex.comics.discover.recommend.ui;

import android.os.Bundle;

import com.nornedex.comics.jpush.actives.LiveActivity;

/**
 * H5 banner page: shows the "url" extra in the web page screen, whose title then follows the
 * page's own title.
 */
public class ExtendActivity extends LiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("live_url", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
