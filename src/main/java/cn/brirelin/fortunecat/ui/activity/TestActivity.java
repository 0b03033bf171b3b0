/*
 * Shows the empty layout under a title bar titled with the class's simple name. The back button
 * closes the screen and the right button does nothing. start() opens the screen from any Context
 * that is passed in.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;

/**
 * Debug-only test screen, reached from Settings when AppConfig.isDebug().
 */
public class TestActivity extends BaseActivity {
    TitleNavigationbar titlebar;

    public static void start(Context context) {
        Intent intent = new Intent(context, TestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        titlebar = findViewById(R.id.titlebar);
        // Taking the title from getSimpleName keeps it in step with the class name, so a rename
        // needs no string resource change.
        titlebar.setTitleText(getClass().getSimpleName());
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
}
