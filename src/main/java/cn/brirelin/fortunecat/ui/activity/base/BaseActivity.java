/*
 * Common base for the app's screens. onCreate fills the protected fields that subclasses use,
 * registers the activity with ExitApplication under mTag, and schedules hookViews. The lifecycle
 * callbacks send foreground and background events to UserEventDispatcher, the current activity to
 * ActivityTracker, resume and pause to OmAds, and permission results to PermissionHelper. For this
 * reason, subclasses must call super in the lifecycle methods they override. onDestroy drops
 * pending handler work and unregisters the activity under the same tag.
 */
package cn.brirelin.fortunecat.ui.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.braroren.quicklibrary.permission.PermissionHelper;

import com.custom.app.ActivityTracker;
import com.openmediation.sdk.OmAds;

import java.util.List;

import lib.util.statusbar.StatusBarUtil;
import lib.util.rapid.ExitApplication;
import lib.util.rapid.ViewHookUtil;
import lib.util.rapid.LogUtil;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These four fields are assigned only in onCreate, so they stay null until a subclass's
     * super.onCreate call returns.
     */
    protected Context mContext;
    protected Activity mActivity;
    protected Handler mHandler;
    protected String mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The handler is bound to the main looper, so posted runnables run on the UI thread.
        // Subclasses post through it too, so the removeCallbacksAndMessages call in onDestroy also
        // cancels their pending work.
        mHandler = new Handler(Looper.getMainLooper());
        // Object.toString includes the identity hash, so two instances of the same screen get
        // different keys. The same value must be used for addActivity and removeActivity.
        mTag = toString();
        StatusBarUtil.setLightStatusBar(true, mActivity);
        ExitApplication.getInstance().addActivity(mTag, mActivity, mHandler);
        LogUtil.logRouter(mTag);
        // Subclasses call setContentView after super.onCreate returns. The delay lets their view
        // tree exist before hookViews walks it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hookViews();
            }
        }, 350);
    }

    /**
     * Does nothing by default. Subclasses that register this activity as a click listener override
     * it.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is passed to PermissionHelper together with this activity. A
        // subclass that overrides this method has to keep the call, or PermissionHelper will not
        // receive the results.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.setCurrent(this);
        UserEventDispatcher.getInstance().notifyForeground();
        OmAds.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserEventDispatcher.getInstance().notifyBackground();
        OmAds.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also cancels a hookViews run that has not fired yet, and any runnables posted by
        // subclasses.
        mHandler.removeCallbacksAndMessages(null);// 防止内存泄漏
        ExitApplication.getInstance().removeActivity(mTag);// 退出时移除Activity
    }

    /**
     * 处理View点击
     */
    protected void hookViews() {
        // Posting to the decor view runs the walk on the UI thread after the work already queued
        // there.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                List<View> views = StatusBarUtil.getAllViews(mActivity);
                if (views != null && !views.isEmpty()) {
                    for (View v : views) {
                        // Only clickable views are hooked, and views that already carry a tag
                        // under R.id.hook_id are skipped.
                        if (v.isClickable() && v.getTag(R.id.hook_id) == null) {
                            ViewHookUtil.hook(v);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void setTransparent() {
        // From Lollipop on, the window draws a transparent status bar itself. Older versions fall
        // back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
