package cn.brirelin.fortunecat.ui.dialog;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.custom.dialog.ProgressHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.ui.activity.FacebookLoginActivity;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.DeviceInfoHelper;
import cn.brirelin.fortunecat.util.RewardHelper;

@RunWith(RobolectricTestRunner.class)
public class NewUserRewardJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** A new process: drops what earlier tests in this JVM left in the app's statics. */
    @Before
    public void freshProcess() throws Exception {
        for (Field f : new Field[]{UserEventDispatcher.class.getDeclaredField("instance"), ProgressHelper.class.getDeclaredField("dialog")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        RewardHelper.signAdShowing = false;
    }

    @Test
    public void newUserClaimsGiftThenBindBannerOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.registerOrLogin(app);
        waitFor(() -> AppDataManager.getInstance().getConfig() != null && AppDataManager.getInstance().getUser() != null
                && DeviceInfoHelper.getSsId(app).equals(AppDataManager.getInstance().getUser().ss_id));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof NewUserWelfareDialog && gift.isShowing());
        assertEquals("100", ((TextView) gift.findViewById(R.id.tv_gold)).getText().toString());
        gift.findViewById(R.id.tv_receive).performClick();
        waitFor(() -> "Claimed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gift.isShowing());
        waitFor(() -> AppDataManager.getInstance().getUser().point == 100);
        assertEquals(1, AppDataManager.getInstance().getUser().new_reward);

        View bind = main.findViewById(R.id.cl_bind_phone);
        assertEquals(View.VISIBLE, bind.getVisibility());
        bind.performClick();
        started(main, FacebookLoginActivity.class);
    }

    private static Intent started(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
