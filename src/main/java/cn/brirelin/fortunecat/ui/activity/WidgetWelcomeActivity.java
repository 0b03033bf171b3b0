/*
 * Routes the user according to stored state. With no stored phone number it hands off to
 * WelcomeV2Activity, which runs the agreement and permission chain. With a stored number it
 * registers or logs in, then either opens MainActivity directly or, if the Intent has the
 * "WidgetProvider" extra, sends the user to one of several widget targets that take turns. It uses
 * the same splash layout as WelcomeV2Activity. Each path finishes this screen; in the widget case
 * it finishes only when the delayed runnable runs.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.AppPrefs;

import evtalin.activity.EvtaLinActivity;

import com.custom.app.ActivityTracker;

import lib.util.rapid.LogUtil;

public class WidgetWelcomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);

        goMainActivity();
    }

    /**
     * 跳转到mainActivity
     */
    private void goMainActivity() {
        // TextUtils.isEmpty treats both null and "" as no number. In that case WelcomeV2Activity's
        // chain makes its own registerOrLogin call later.
        if (TextUtils.isEmpty(AppPrefs.getPhoneNum(mContext))) {
            //进入WelcomeV2Activity，检查权限后再登录
            WelcomeV2Activity.start(mContext);
            finish();
        } else {
            Intent intent = getIntent();
            // Only the presence of the extra is checked, not its value.
            if (intent.hasExtra("WidgetProvider")) {
                //Widget跳转
                dealWidgetData(intent);
                // registerOrLogin runs at once here, while the widget navigation is still waiting
                // on its 50 ms delay.
                AppHelper.registerOrLogin(getApplicationContext());
            } else {
                AppHelper.registerOrLogin(getApplicationContext());
                startMainActivity();
            }
        }
    }

    /**
     * MainActivity is started first unless mainActivityAlive is set. The widget target is then opened on
     * top of it after 50 ms.
     */
    private void dealWidgetData(Intent intent) {
        if (!AppHelper.mainActivityAlive) {
            MainActivity.start(mContext);
        }
        // The runnable is posted on mHandler, which BaseActivity clears in onDestroy. If this
        // screen is destroyed within 50 ms, the navigation and finish() never run.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.logTest("text : " + intent.getStringExtra("text"));
                // Index 0 opens MainActivity at position 3, index 1 opens EvtaLinActivity with
                // FromEnum.HOME, and any other value opens MainActivity at position 2.
                // nextWidgetIndex is called after the choice, so the next widget launch reads the
                // advanced index. For example, a stored 1 opens EvtaLinActivity and then advances
                // the index.
                int widgetIndex = AppDataManager.getInstance().getWidgetIndex(mContext);
                if (widgetIndex == 0) {
                    MainActivity.startPosition(mContext, 3);
                } else if (widgetIndex == 1) {
                    EvtaLinActivity.start(mContext, FromEnum.HOME);
                } else {
                    MainActivity.startPosition(mContext, 2);
                }
                AppDataManager.getInstance().nextWidgetIndex(mContext);
                UserEventDispatcher.getInstance().notifyCoinChanged();
                finish();
            }
        }, 50);
    }

    private void startMainActivity() {
        MainActivity.start(mContext);
        finish();
    }
}
