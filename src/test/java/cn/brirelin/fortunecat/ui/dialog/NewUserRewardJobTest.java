/*
 * Follows a newly registered user on the main screen. The new-user gift dialog appears after a
 * short delay, claiming it credits 100 points and sets new_reward to 1, and the bind banner then
 * starts FacebookLoginActivity. Because the claim completes asynchronously, the checks poll the
 * toast and the user held by AppDataManager.
 */
package cn.brirelin.fortunecat.ui.dialog;

import static cn.brirelin.fortunecat.TestSupport.started;
import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.activity.FacebookLoginActivity;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.util.AppDataManager;

@RunWith(RobolectricTestRunner.class)
public class NewUserRewardJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void newUserClaimsGiftThenBindBannerOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The gift dialog appears only after a delay, so the clock is advanced 600 ms before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof NewUserWelfareDialog && gift.isShowing());
        assertEquals("100", ((TextView) gift.findViewById(R.id.tv_gold)).getText().toString());
        gift.findViewById(R.id.tv_receive).performClick();
        // The dialog is checked closed only after the success toast. The balance is polled
        // separately, since the stored user may be updated later than the toast.
        waitFor(() -> "Claimed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gift.isShowing());
        waitFor(() -> AppDataManager.getInstance().getUser().point == 100);
        assertEquals(1, AppDataManager.getInstance().getUser().new_reward);

        View bind = main.findViewById(R.id.cl_bind_phone);
        assertEquals(View.VISIBLE, bind.getVisibility());
        bind.performClick();
        // The returned intent is unused; the call stands as the check that the login screen was
        // started.
        started(main, FacebookLoginActivity.class);
    }
}
