/*
 * Robolectric lifecycle plugin that resets process-wide state before each test. It waits for
 * in-flight HTTP calls, empties the main looper queue, nulls cached singletons and static fields,
 * zeroes the foreground counters and clears cached data. Every step uses reflection on private
 * fields, so a renamed field makes setup fail loudly instead of leaving old state behind.
 */
package cn.brirelin.fortunecat;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.custom.dialog.ProgressHelper;
import com.veldera.HttpClient;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Field;
import java.util.Map;

import cn.brirelin.fortunecat.adunion.RewardVideoHelper;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.ForegroundMonitor;
import cn.brirelin.fortunecat.util.RewardHelper;
import lib.util.rapid.ExitApplication;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Before each test: static state of the app as a new process has it (Robolectric reuses the classes between tests). */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            // Answers to the last test's requests would run in this one: let those requests end, then drop what they posted.
            Field http = HttpClient.class.getDeclaredField("okHttpClient");
            http.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) http.get(HttpClient.getInstance())).dispatcher();
            // Polls every 10 ms until no call is running or 10 s have passed; after that limit it
            // carries on anyway.
            for (long end = System.currentTimeMillis() + 10_000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
            // The reset comes after the calls end, so callbacks they posted to the main looper are
            // thrown away too.
            if (Looper.getMainLooper() != null) {
                ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
            }
            // These static fields are nulled so nothing one test created can be reached by the
            // next.
            for (Field f : new Field[]{UserEventDispatcher.class.getDeclaredField("instance"),
                    ProgressHelper.class.getDeclaredField("dialog"), EventBus.class.getDeclaredField("defaultInstance"),
                    ExitApplication.class.getDeclaredField("instance"), MainActivity.class.getDeclaredField("mainContext")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
            for (String name : new String[]{"activityCount", "inBackground"}) {
                Field f = ForegroundMonitor.class.getDeclaredField(name);
                f.setAccessible(true);
                // The field's type picks the reset value: 0 for the int counter, false for the
                // boolean.
                f.set(ForegroundMonitor.getInstance(), f.getType() == int.class ? (Object) 0 : (Object) false);
            }
            for (String name : new String[]{"cachedConfig", "cachedUser", "cachedCommodity", "widgetIds"}) {
                Field f = AppDataManager.class.getDeclaredField(name);
                f.setAccessible(true);
                // These are instance fields of the singleton, so the singleton itself survives
                // while its cached data is dropped.
                f.set(AppDataManager.getInstance(), null);
            }
            for (Field f : new Field[]{AppHelper.class.getDeclaredField("registering"),
                    RewardVideoHelper.class.getDeclaredField("rewarded")}) {
                f.setAccessible(true);
                f.set(null, false);
            }
            // FileProvider's static cache is cleared so entries built against the previous test's
            // application are not reused.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A missing field or an interrupted wait fails test setup as an AssertionError.
            throw new AssertionError(e);
        }
        // These flags are public statics, so they are assigned directly.
        RewardHelper.signAdShowing = false;
        AppHelper.mainActivityAlive = false;
        AppHelper.linkSharePending = false;
        AppHelper.photoSharePending = false;
    }
}
