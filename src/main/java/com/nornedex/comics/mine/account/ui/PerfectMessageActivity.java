/*
 * Declares an activity whose onCreate only passes through to AppCompatActivity and sets no layout.
 */
package com.nornedex.comics.mine.account.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 完善用户信息页面
 */

public class PerfectMessageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
