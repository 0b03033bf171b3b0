/*
 * Attaches an AccessibilityDelegate to a view so that every click is logged through
 * LogUtil.logRouter. A hook_id tag marks views that are already wrapped, so each view is wrapped
 * only once.
 */
package lib.util.rapid;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import cn.lanlelin.quicklibrary.R;

/**
 * 点击统计：给View挂上代理，记录每次点击，并用hook_id标记已处理过的View
 */
public class ViewHookUtil {

    public static void hook(View view) {
        if (view == null || view.getTag(R.id.hook_id) != null) {
            return;
        }
        // From Android Q an existing delegate can be read. A view that already has one is left
        // alone, so that delegate isn't replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && view.getAccessibilityDelegate() != null) {
            return;
        }
        view.setTag(R.id.hook_id, Boolean.TRUE);
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    LogUtil.logRouter("click: " + getViewName(host));
                }
                // The event still goes to the default behaviour, so accessibility services see it
                // as before.
                super.sendAccessibilityEvent(host, eventType);
            }
        });
    }

    private static String getViewName(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name = name + "/" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                name = name + "/" + view.getId();
            }
        }
        // The result is the context class, a colon, the view class, a slash and the id entry name,
        // for example MainActivity:Button/submit. An id with no resource entry falls back to the
        // number.
        return view.getContext().getClass().getSimpleName() + ":" + name;
    }
}
