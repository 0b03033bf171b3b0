/*
 * Window helpers for the status bar, plus view-tree traversal. Colour and transparency change
 * window flags and the bar colour. Icon shade toggles one system-UI flag. The traversal methods
 * all go through getAllChildViews, which walks a view tree recursively. No helper keeps state;
 * each works on the window it is given.
 */
package lib.util.statusbar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态栏工具类（颜色、沉浸式、图标深浅），以及遍历界面View的方法
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and the draws-bar-backgrounds flag added because
        // setStatusBarColor has no visible effect without both.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // Existing system-UI flags are OR-ed in, not replaced, so flags set earlier survive; the
        // layout flags let content draw beneath the bar.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏图标深浅：true为深色图标（浅色背景），false为浅色图标
     */
    public static void setLightStatusBar(boolean dark, Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Read-modify-write changes only the light-status-bar bit; calling twice with the same
        // value leaves the flags as they were.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 显示或隐藏(GONE)
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Activity中的全部View
     */
    public static List<View> getAllViews(Activity activity) {
        return getAllChildViews(activity.getWindow().getDecorView());
    }

    /**
     * Dialog中的全部View
     */
    public static List<View> getViews(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            // A dialog without a window gives null rather than an empty list, so callers must
            // check.
            return null;
        }
        return getAllChildViews(window.getDecorView());
    }

    /**
     * view下的全部子孙View（不含view自身）
     */
    public static List<View> getAllChildViews(View view) {
        List<View> views = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Pre-order: each child comes before its own descendants, e.g. a group holding A
                // (with child A1) and B gives [A, A1, B].
                views.add(child);
                views.addAll(getAllChildViews(child));
            }
        }
        return views;
    }
}
