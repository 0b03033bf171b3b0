/*
 * Registry keyed by tag that maps screens to their Activity and Handler. It picks the Handler a
 * callback should run on, tells whether a screen has gone away, and finishes every registered
 * Activity. Registration and removal keep destroyedTags in step, so a tag reads as destroyed only
 * between its removal and any later re-registration. All map access is synchronized on the
 * singleton.
 */
package lib.util.rapid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 界面登记表：以tag（界面的toString，也是网络请求的tag）登记Activity及其Handler，用于回调分发和退出应用
 */
public class ExitApplication {

    private static volatile ExitApplication instance;

    /**
     * LinkedHashMap keeps registration order, so finishAllActivities finishes screens in the order
     * they were added.
     */
    private final Map<String, Activity> activities = new LinkedHashMap<>();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    /**
     * 已登记又已移除的tag
     */
    private final Set<String> destroyedTags = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExitApplication() {
    }

    public static ExitApplication getInstance() {
        if (instance == null) {
            synchronized (ExitApplication.class) {
                if (instance == null) {
                    instance = new ExitApplication();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(String tag, Activity activity, Handler handler) {
        activities.put(tag, activity);
        handlers.put(tag, handler);
        // Re-adding a tag clears its destroyed mark, so a reused tag reads as live again.
        destroyedTags.remove(tag);
    }

    public synchronized void removeActivity(String tag) {
        activities.remove(tag);
        handlers.remove(tag);
        // The tag stays in destroyedTags after both maps drop it, which lets isDestroyed report
        // the screen as gone.
        destroyedTags.add(tag);
    }

    public synchronized void addHandler(String tag, Handler handler) {
        handlers.put(tag, handler);
        destroyedTags.remove(tag);
    }

    public synchronized void removeHandler(String tag) {
        handlers.remove(tag);
        destroyedTags.add(tag);
    }

    /**
     * 该界面的Handler；未登记的tag（如Application发起的请求）返回主线程Handler
     */
    public synchronized Handler getHandler(String tag) {
        Handler handler = tag == null ? null : handlers.get(tag);
        // A null tag, an unregistered tag or a null registered Handler all fall back to the
        // main-thread Handler, so the result is never null.
        return handler != null ? handler : mainHandler;
    }

    /**
     * 只有登记过又已移除的tag才算已销毁
     */
    public synchronized boolean isDestroyed(String tag) {
        return destroyedTags.contains(tag);
    }

    public void finishAllActivities() {
        List<Activity> list;
        synchronized (this) {
            // The list is copied under the lock and finish is called outside it, so removeActivity
            // calls made during finishing can't alter a map that is being iterated.
            list = new ArrayList<>(activities.values());
        }
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void exit() {
        finishAllActivities();
        // Activities are asked to finish before the process is killed. finish is asynchronous, so
        // their onDestroy may not run.
        Process.killProcess(Process.myPid());
    }
}
