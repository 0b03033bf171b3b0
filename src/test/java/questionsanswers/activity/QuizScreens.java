/*
 * Gives the quiz tests their common setup and view helpers on a 360 by 780 dp screen. Before each
 * test a newly registered user's ss_id is kept, and activities are then driven by visible text
 * alone. The helpers walk a window's view tree for a TextView showing exactly the wanted text and
 * click it. They poll conditions while the paused main looper's clock moves on in small steps.
 * Each next screen is built from the intent the previous activity started, so screens are chained
 * in the order the app opens them.
 */
package questionsanswers.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.util.AppDataManager;

/** What the quiz tests share: a registered user, finding and tapping views by their text, the next screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
abstract class QuizScreens {
    Application app;
    String ssId;

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Before
    public void user() {
        // Runs before every test, so each test has its own account and no other test's coins,
        // energy or attempts.
        app = RuntimeEnvironment.getApplication();
        ssId = TestSupport.register();
    }

    /** waitFor, letting the clock run a frame at a time, for delayed posts and layout. */
    static void until(Callable<Boolean> cond) {
        waitFor(() -> {
            // Each poll moves the main looper's clock 20 ms and runs what comes due, so delayed
            // posts and timers fire while the condition is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.call();
        });
    }

    /** The dialog now showing, of that class and (unless null) with that text in it. */
    static Dialog dialog(Class<? extends Dialog> cls, String text) {
        // The latest dialog is read afresh on each poll, so an older dialog still showing does not
        // end the wait. A null text skips the text check.
        until(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
                && (text == null || find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null));
        return ShadowDialog.getLatestDialog();
    }

    static int coins() {
        return AppDataManager.getInstance().getUser().getPoint();
    }

    static <T extends Activity> ActivityController<T> home(Context app, Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("fromEnum", FromEnum.IN_SELF)).setup();
    }

    static View find(View v, String text) {
        // Depth-first in child order, the first match wins. Only the view's own visibility is
        // checked, and the text must equal the whole label.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void tap(View root, String text) {
        // The view is looked up again after the wait rather than kept from the poll. The closing
        // idle runs what the click posted without moving the clock.
        until(() -> find(root, text) != null);
        find(root, text).performClick();
        idle();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** The right or wrong mark an answer option shows, 0 while it has none. */
    static int mark(Activity a, String option) {
        // Expects the option's label and its iv_content image to share a parent. An option not on
        // screen makes find return null, and this line then throws.
        ImageView icon = ((View) find(a.getWindow().getDecorView(), option).getParent()).findViewById(R.id.iv_content);
        // getCreatedFromResId gives the resource the drawable was loaded from, which tests compare
        // with R.mipmap ids.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(int seconds) {
        // Unlike idle, this also runs everything scheduled within the next given seconds, in time
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return started(from, cls).get();
    }

    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
        // Builds cls from the intent that TestSupport.started returns for from, so extras set by
        // the app reach the new screen. setup then brings it to resumed.
        return Robolectric.buildActivity(cls, TestSupport.started(from, cls)).setup();
    }
}
