/*
 * Base class for the app's dialogs: it keeps the constructing context, registers itself with
 * UserEventDispatcher as a state listener while started, and logs lifecycle and foreground or
 * background changes. Subclasses call the constructor with a theme and then set their content.
 * show proceeds only for a live Activity context, and onCreate schedules a delayed pass over the
 * views returned by StatusBarUtil.
 */
package cn.brirelin.fortunecat.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.brirelin.fortunecat.callback.UserEventDispatcher;

import com.custom.config.AppConfig;

import java.util.List;

import lib.util.statusbar.StatusBarUtil;
import lib.util.rapid.LogUtil;
import lib.util.rapid.ViewHookUtil;

public abstract class BaseDialog extends Dialog implements View.OnClickListener, UserEventDispatcher.StateListener {
    /**
     * Subclasses read resources from it, cast it to Activity and start requests with it.
     */
    protected Context context;

    /**
     * This empty default lets subclasses override click handling only when they need it.
     */
    @Override
    public void onClick(View v) {
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Waits 350 ms, then posts once more to the decor view so the layout has run. Only then
        // are the views from StatusBarUtil passed to ViewHookUtil.hook.
        AppConfig.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        List<View> views = StatusBarUtil.getViews(BaseDialog.this);
                        if (views == null || views.isEmpty()) return;
                        for (View view : views) {
                            ViewHookUtil.hook(view);
                        }
                    }
                });
            }
        }, 350);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.logTest(this + " onStart");
        // Registration is paired with removal in onStop, so the dispatcher holds the dialog only
        // between start and stop.
        UserEventDispatcher.getInstance().addStateListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.logTest(this + " onStop");
        UserEventDispatcher.getInstance().removeStateListener(this);
    }

    @Override
    public void onBackground() {
        LogUtil.logTest(this + " onPause");
    }

    @Override
    public void onForeground() {
        LogUtil.logTest(this + " onResume");
    }

    @Override
    public void show() {
        // The dialog shows only when context is an Activity that is not finishing; with any other
        // context, including null, it is never shown. An exception thrown by super.show is caught
        // and dropped.
        if (context != null) {
            if (context instanceof Activity) {
                try {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing()) {
                        return;
                    } else {
                        super.show();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
