/*
 * Tests MainActivity's bottom tabs, the coin reload when the screen returns after a long pause,
 * the exit dialog's offer of a video for coins, and the home tab's pop-up ad. openMain registers a
 * user and builds the activity, keeping the controller in a field so closeMain can destroy it
 * after each test. logs filters the test backend's recorded events by kind and by this test's
 * ss_id. shown asserts that exactly one fragment in the content container is visible and returns
 * it.
 */
package cn.brirelin.fortunecat.ui.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.dialog.AdDialog;
import cn.brirelin.fortunecat.ui.fragment.FreeV2Fragment;
import cn.brirelin.fortunecat.ui.fragment.ImageTextFragment;
import cn.brirelin.fortunecat.ui.fragment.MineV2Fragment;
import cn.brirelin.fortunecat.ui.fragment.WelfareV2Fragment;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.lanlelin.common.activity.LuckDrawTabActivity;

import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openMain; logs relies on it, so logs can be used only after openMain.
     */
    private String ssId;
    /**
     * Stays null if a test never opens the screen; the ad test replaces it after destroying its
     * first screen.
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private ActivityController<MainActivity> openMain() {
        ssId = TestSupport.register();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller;
    }

    @After
    public void closeMain() {
        // MainActivity and its tabs leave the app's static dispatchers only in onDestroy.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static Fragment shown(MainActivity main) {
        List<Fragment> visible = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in fl_content_main count; tabs shown earlier stay attached but
            // hidden.
            if (f.getId() == R.id.fl_content_main && !f.isHidden()) {
                visible.add(f);
            }
        }
        assertEquals(1, visible.size());
        return visible.get(0);
    }

    private static String title(Dialog dialog) {
        TextView title = dialog.findViewById(R.id.tv_title);
        // Returns null for a dialog without a tv_title, so it can be used on any latest dialog
        // while polling.
        return title == null ? null : title.getText().toString();
    }

    private List<Map<String, Object>> logs(String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : TestSupport.backend().logs()) {
            // The backend is shared by the whole class, so filtering by ss_id keeps other tests'
            // events out.
            if (kind.equals(e.get("kind")) && ssId.equals(e.get("ss_id"))) {
                out.add(e);
            }
        }
        return out;
    }

    @Test
    public void eachTabShowsItsFragmentCreatedOnceAndReportsTheChange() {
        MainActivity main = openMain().get();
        int[] tabs = {R.id.view_tab1, R.id.view_tab2, R.id.view_tab3, R.id.view_tab4};
        Class<?>[] kinds = {WelfareV2Fragment.class, ImageTextFragment.class, FreeV2Fragment.class, MineV2Fragment.class};
        // The screen starts on the WelfareV2Fragment tab.
        assertTrue(shown(main) instanceof WelfareV2Fragment);
        Fragment home = shown(main);
        // Starts at index 1 because the home tab is already showing.
        for (int i = 1; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(kinds[i].isInstance(shown(main)));
        }
        main.findViewById(R.id.view_tab1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back to tab 1 shows the same instance, and exactly four content fragments exist,
        // so each tab's fragment was created once and then only hidden or shown.
        assertSame(home, shown(main));
        assertEquals(4, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fl_content_main).count());
        assertEquals(main.getString(R.string.fragment_title_mine), ((TextView) main.findViewById(R.id.view_tab4).findViewById(R.id.tv_bottom)).getText().toString());
        // Reporting the tab change reaches the backend after a delay, so the event log is polled.
        waitFor(() -> logs("actionLog").stream().anyMatch(e -> "6".equals(e.get("action"))));
    }

    @Test
    public void coinsReloadWhenTheScreenComesBackAfterTenMinutes() {
        openMain();
        // Waits until the app has loaded this user before pausing.
        waitFor(() -> ssId.equals(AppDataManager.getInstance().getUser().ss_id));
        controller.pause();
        // Eleven minutes pass the ten-minute limit while the screen is paused.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        AtomicInteger signedPoint = new AtomicInteger(-1);
        // The test calls signIn itself while the screen is paused and keeps the point value from
        // the response as the value to expect.
        HttpRequests.RequestBuilder signIn = HttpRequests.RequestBuilder.newInstance().setRequestTag("coins");
        signIn.setCallback(new ResponseCallback<AppResponseDto<UserDto>>() {
            @Override
            public void onSuccess(AppResponseDto<UserDto> r) {
                signedPoint.set(r.data.point);
            }
        });
        AppApi.getInstance().signIn(signIn);
        waitFor(() -> signedPoint.get() > 0);
        controller.resume();
        // After resume the local user's coins match that response, which shows the screen reloaded
        // them.
        waitFor(() -> ssId.equals(AppDataManager.getInstance().getUser().ss_id) && AppDataManager.getInstance().getUser().point == signedPoint.get());
    }

    @Test
    public void backOffersAVideoForCoinsOrExit() {
        MainActivity main = openMain().get();
        // Coins before the video, so the reward can be detected as an increase.
        int before = AppDataManager.getInstance().getUser().point;
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_app_title), title(exit));
        // Confirming the exit dialog leads to the coin-reward dialog and then to a raise in coins,
        // both polled.
        exit.findViewById(R.id.view_confirm).performClick();
        waitFor(() -> main.getString(R.string.coins_reward_title).equals(title(ShadowDialog.getLatestDialog())));
        waitFor(() -> AppDataManager.getInstance().getUser().point > before);

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // A second back press builds a new dialog instead of showing the old one again.
        assertNotSame(exit, again);
        again.findViewById(R.id.tv_cancel).performClick();
        // Cancel on that dialog finishes the activity at once.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theHomeTabPopsUpItsConfiguredAdWhoseClickOpensTheTargetAndIsLogged() {
        // a first screen closed before its ad's wait ended: the ad shows on the next one
        openMain();
        controller.pause().stop().destroy();
        MainActivity main = openMain().get();
        // Six seconds of main-looper time pass so the ad's wait can end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Other dialogs may be shown as well, so the ad is picked by type; get() fails the test if
        // none is shown.
        Dialog ad = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdDialog).findFirst().get();
        assertEquals("Today's lucky draw", ((TextView) ad.findViewById(R.id.tv_content)).getText().toString());
        ad.findViewById(R.id.tv_next).performClick();
        // Clicking the ad's button opens LuckDrawTabActivity.
        assertEquals(LuckDrawTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The ad click is logged on the backend after a delay, so it is polled.
        waitFor(() -> !logs("adClick").isEmpty());
    }
}
