/*
 * Opens a blank screen whose title bar has an empty title and whose back action finishes the
 * activity; parseIntent and initDatas do nothing, so only the layout and title bar are set up.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;

public class EmptyActivity extends BaseActivity {
    TitleNavigationbar titlebar;

    public static void start(Context context) {
        Intent intent = new Intent(context, EmptyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        parseIntent();
        initView();
        initDatas();
    }

    private void parseIntent() {
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText("");
        // Only back is handled; a click on the bar's right button does nothing.
        titlebar.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    private void initDatas() {
    }
}
