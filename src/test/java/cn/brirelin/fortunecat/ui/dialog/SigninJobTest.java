/*
 * Tests the daily sign-in dialog opened from the main screen. The first sign-in pays 10 points, a
 * rewarded video doubles it to 20, and reopening shows the day as done with the button disabled.
 * The second test sets today_can_sign against the server's state so the dialog offers the wrong
 * action. It then logs in again and checks that the server's refusal leaves the points unchanged.
 * The helpers read the live user from AppDataManager, so each check sees whatever the last reply
 * stored.
 */
package cn.brirelin.fortunecat.ui.dialog;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.RewardHelper;

@RunWith(RobolectricTestRunner.class)
public class SigninJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void homeOpensCalendarSignInThenDoubleAfterVideo() {
        MainActivity main = main();
        // Six seconds of looper time let the dialogs that startup schedules appear. shown searches
        // every dialog because the sign-in dialog need not be the latest one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog sign = shown(main, SigninDialog.class);
        assertEquals(4, ((RecyclerView) sign.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) sign.findViewById(R.id.recycler_view2)).getAdapter().getItemCount());
        assertEquals("Sign in now", next(sign).getText().toString());
        next(sign).performClick();
        // Signing in must both credit 10 points and open a RewardAdDialog offering the double; the
        // wait needs both at once.
        waitFor(() -> user().point == 10 && ShadowDialog.getLatestDialog() instanceof RewardAdDialog);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("Double the reward", ((TextView) result.findViewById(R.id.tv_confirm)).getText().toString());
        result.findViewById(R.id.view_confirm).performClick();
        // Confirming the double takes the balance from 10 to 20 and marks the day as
        // double-signed.
        waitFor(() -> user().point == 20 && user().isDoubleSigned());

        RewardHelper.showSignDialog(main);
        sign = ShadowDialog.getLatestDialog();
        assertEquals("Signed in", next(sign).getText().toString());
        assertFalse(next(sign).isEnabled());
    }

    @Test
    public void doubleOnlyAfterSigningAndOneSignInADay() {
        MainActivity main = main();
        // the app wrongly believes today is signed: the server refuses the double
        user().today_can_sign = 0;
        RewardHelper.showSignDialog(main);
        assertEquals("Double the reward", next(ShadowDialog.getLatestDialog()).getText().toString());
        next(ShadowDialog.getLatestDialog()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logging in again with the same ss_id reloads the user from the server, overwriting the
        // forced flag. isSigned then reports false, and the balance stays 0 because the double
        // paid nothing.
        AppHelper.loginWithSsId(main, user().ss_id);
        waitFor(() -> !user().isSigned());
        assertEquals(0, user().point);

        // With the real state restored, an ordinary sign-in pays the usual 10.
        RewardHelper.showSignDialog(main);
        next(ShadowDialog.getLatestDialog()).performClick();
        waitFor(() -> user().point == 10);

        // the app wrongly believes today is not signed yet: the second sign-in is refused
        user().today_can_sign = 1;
        RewardHelper.showSignDialog(main);
        assertEquals("Sign in now", next(ShadowDialog.getLatestDialog()).getText().toString());
        next(ShadowDialog.getLatestDialog()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHelper.loginWithSsId(main, user().ss_id);
        waitFor(() -> user().isSigned());
        // Still 10 after the reload, so the refused second sign-in added nothing.
        assertEquals(10, user().point);
    }

    private static MainActivity main() {
        TestSupport.register();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static UserDto user() {
        return AppDataManager.getInstance().getUser();
    }

    private static TextView next(Dialog dialog) {
        return dialog.findViewById(R.id.tv_next);
    }

    /**
     * Searches every dialog shown so far, not only the latest, for one of the given class that
     * belongs to this MainActivity and is still showing. It throws an AssertionError naming the
     * class when none matches.
     */
    private static Dialog shown(MainActivity main, Class<?> cls) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && ((BaseDialog) d).context == main && d.isShowing()) {
                return d;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }
}
