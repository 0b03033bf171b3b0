/*
 * Tests the messaging service: a data message must lead to a successful MyWorker run, and a new
 * token must end up stored in preferences.
 */
package cn.brirelin.fortunecat;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.brirelin.fortunecat.work.MyWorker;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dataMessageRunsMyWorker() throws Exception {
        // WorkManager is initialised only once per process; the synchronous executor makes
        // enqueued work run on the thread that enqueues it.
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notInitialised) {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender").putExtra("action", "sync");
        // startCommand delivers the message intent to the newly created service.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        waitFor(() -> {
            List<WorkInfo> runs = WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get();
            // Only the most recent run with MyWorker's tag is checked, since earlier tests may
            // have left older runs.
            return !runs.isEmpty() && runs.get(runs.size() - 1).getState() == WorkInfo.State.SUCCEEDED;
        });
    }

    @Test
    public void newTokenGoesToTheAttributionSdks() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-42");
        // The write may happen off the main thread, so the test polls before it asserts.
        waitFor(() -> "token-42".equals(app.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE).getString("push_token", null)));
        assertEquals("token-42", app.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE).getString("push_token", null));
    }
}
