/*
 * Passes a view, then each descendant in the depth-first order that getAllChildViews returns, to
 * ViewHookUtil.hook, for views created after the screen is built.
 */
package lib.util.rapid;

import android.view.View;

import lib.util.statusbar.StatusBarUtil;

/**
 * 对界面上后生成的View（弹窗、列表项）补做点击统计
 */
public class ViewUtil {

    /**
     * view及其全部子孙View
     */
    public static void setup(View view) {
        ViewHookUtil.hook(view);
        for (View child : StatusBarUtil.getAllChildViews(view)) {
            ViewHookUtil.hook(child);
        }
    }
}
