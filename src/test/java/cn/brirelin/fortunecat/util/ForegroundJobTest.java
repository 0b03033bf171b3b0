/*
 * Checks what the app does when it returns to the foreground, through ForegroundMonitor, whose
 * activity count and background flag are reset before and after each test. Stopping an activity
 * records the time the app was left. Returning a day later reloads the user and starts the welcome
 * splash. A same-day return without a stored session id registers a new user.
 */
package cn.brirelin.fortunecat.util;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.SubmitQQSuccessActivity;
import cn.brirelin.fortunecat.ui.activity.WelcomeAdActivity;

@RunWith(RobolectricTestRunner.class)
public class ForegroundJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /**
     * Robolectric application, used for the preferences and the started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The monitor is a singleton that outlives each test, so its state is reset on both sides of
     * every test.
     */
    @Before
    @After
    public void freshProcess() {
        ForegroundMonitor.getInstance().activityCount = 0;
        ForegroundMonitor.getInstance().inBackground = false;
    }

    @Test
    public void backNextDayReloadsTheUserAndShowsTheSplash() {
        TestSupport.register();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            main.pause().stop();
            // Stopping the only activity records when the app was left.
            assertTrue(AppPrefs.getLeaveAppTime(app) > 0);
            // Moves that time back 24 hours so the return counts as the next day.
            AppPrefs.setLeaveAppTime(app, System.currentTimeMillis() - 24 * 3600 * 1000L);
            // -1 marks the stored user as stale; any reload replaces it with a balance of 0 or
            // more.
            AppDataManager.getInstance().getUser().point = -1;
            // Clears earlier launches, so only the starts caused by the restart are collected
            // below.
            shadowOf(app).clearNextStartedActivities();
            main.restart();
            waitFor(() -> AppDataManager.getInstance().getUser().point >= 0);
            List<String> started = new ArrayList<>();
            // Drains the queue, because the splash may not be the first activity started.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(i.getComponent().getClassName());
            }
            assertTrue(started.toString(), started.contains(WelcomeAdActivity.class.getName()));
        } finally {
            // Drives the activity through the rest of its lifecycle so the next test starts from a
            // clean monitor state.
            main.resume().pause().stop().destroy();
        }
    }

    @Test
    public void sameDayReturnWithoutAUserRegistersAgain() {
        // Marks today's first start as already done, so the return counts as the same day.
        AppPrefs.setTodayFirstStartApp(app);
        ActivityController<SubmitQQSuccessActivity> screen = Robolectric.buildActivity(SubmitQQSuccessActivity.class,
                new Intent(app, SubmitQQSuccessActivity.class)).setup();
        screen.pause().stop();
        // No user has been registered, so there is no session id before the return.
        assertTrue(TextUtils.isEmpty(DeviceInfoHelper.getSsId(app)));
        screen.restart();
        // The restart must register again, which stores a session id.
        waitFor(() -> !TextUtils.isEmpty(DeviceInfoHelper.getSsId(app)));
    }
}
