/*
 * Base for the app's fragments. It creates a main-thread Handler at construction, and once the
 * activity exists it registers that handler with the ExitApplication singleton under the
 * fragment's tag. onDestroy unregisters the handler and drains it. After onActivityCreated it
 * waits 350 ms, then posts a pass that runs ViewHookUtil.hook on every child of layoutView. On
 * tablets the page size becomes 30 instead of 10.
 */
package cn.brirelin.fortunecat.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import java.util.List;

import lib.util.system.DeviceUtils;
import lib.util.rapid.ExitApplication;
import lib.util.rapid.LogUtil;
import lib.util.rapid.ViewHookUtil;
import lib.util.statusbar.StatusBarUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from toString() in the constructor. It is the key for the handler registry, and
     * VideoDatasFragment also uses it as its request tag.
     */
    protected String mTag;

    protected Context mContext;
    protected Activity mActivity;
    protected View layoutView;
    protected Handler mHandler;
    protected int mPageSize = 10;

    public BaseFragment() {
        mTag = this.toString();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns null while layoutView is unassigned. The cast is unchecked, so a wrong T only fails
     * where the result is used, with a ClassCastException.
     */
    protected <T extends View> T findById(int id) {
        if (layoutView == null) {
            return null;
        }
        return (T) layoutView.findViewById(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initConfig();
        // Posted on mHandler, so the removeCallbacksAndMessages in onDestroy cancels this delayed
        // run if the fragment is destroyed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hookView();
            }
        }, 350);
    }

    private void initConfig() {
        mActivity = getActivity();
        mContext = mActivity;
        /**
         * 存起handler，方便最终退出的时候需要移除handler
         */
        ExitApplication.getInstance().addHandler(mTag,mHandler);
        if (DeviceUtils.isTablet(mContext)) {
            mPageSize = 30;
        }
        LogUtil.logRouter(getClass().getName() + "," + mTag);
    }

    @CallSuper
    public void hookView() {
        final View rootView = getView();
        if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // rootView only decides whether the pass is scheduled; the views actually
                    // hooked are gathered from layoutView.
                    List<View> views = StatusBarUtil.getAllChildViews(layoutView);
                    if (views != null && !views.isEmpty()) {
                        for (View v : views) {
                            ViewHookUtil.hook(v);
                        }
                    }
                }
            });
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // Removes the registry entry first, then drops any pending delayed hookView run.
        ExitApplication.getInstance().removeHandler(mTag);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }
}
