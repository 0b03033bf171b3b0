/*
 * Entry point for URL-scheme links. It reads the incoming link, starts the main screen when that
 * screen is not already running, logs the link's host, path and query, and then closes itself, so
 * it never stays on screen.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.AppHelper;

import lib.util.rapid.LogUtil;

public class SchemeActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);


        initView();
        initData();
    }

    protected void initView() {

    }

    protected void initData() {
        parseScheme();
    }

    private void parseScheme() {
        Uri uri = getIntent().getData();

        String path = uri.getPath();
        String host = uri.getHost();

        // Open the main screen unless MainActivity is alive
        if (!AppHelper.mainActivityAlive){
            MainActivity.start(this);
        }

        LogUtil.logUrlScheme(uri.toString() + ",host = " + uri.getHost() + " path = " + path + " query = " + uri.getQuery());
        // Finishing right away leaves only the main screen behind this link, whether it was just
        // started or was already running.
        finish();
    }



}
