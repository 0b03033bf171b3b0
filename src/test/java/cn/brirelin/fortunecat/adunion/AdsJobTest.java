/*
 * Runs the ad flows on test screens and checks their effects through the log entries the server
 * received. It covers banner, reward-video and interstitial showing, the cool-down between
 * interstitials, the exit interstitial after a web page closes, the once-a-day auto popup, and the
 * close path of a dialog when ads are off. Every test registers a fresh user first, so log counts
 * filter by that user's ss_id and ignore earlier tests' entries.
 */
package cn.brirelin.fortunecat.adunion;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.SubmitQQSuccessActivity;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.util.AdAutoShowTimer;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brivirix.web.WebViewActivity;
import cn.lanlelin.common.activity.LuckDrawTabActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private String ssId;

    @Before
    public void user() {
        ssId = TestSupport.register();
    }

    /** How many log requests of this user, of one kind and matching key=value pairs, the backend stand-in received. */
    private int logs(String kind, String... pairs) {
        List<Map<String, Object>> all = TestSupport.backend().logs();
        int n = 0;
        for (Map<String, Object> log : all) {
            boolean match = kind.equals(log.get("kind")) && ssId.equals(log.get("ss_id"));
            // pairs must alternate key and value, and an odd count throws; values are compared as
            // text, so a numeric 2 matches "2" and an absent key reads as "null".
            for (int i = 0; i < pairs.length; i += 2) {
                match &= pairs[i + 1].equals(String.valueOf(log.get(pairs[i])));
            }
            n += match ? 1 : 0;
        }
        return n;
    }

    private void waitForLog(String kind, String... pairs) {
        // Polls until at least one matching entry exists; the exact count is never checked.
        waitFor(() -> logs(kind, pairs) > 0);
    }

    private SubmitQQSuccessActivity screen() {
        // A fresh host activity for each use; setup takes it through create, start and resume.
        return Robolectric.buildActivity(SubmitQQSuccessActivity.class, new Intent(app, SubmitQQSuccessActivity.class)).setup().get();
    }

    @Test
    public void bannerVideoAndInterstitialShowAndReportTheirLogs() {
        SubmitQQSuccessActivity screen = screen();
        FrameLayout banner = screen.findViewById(R.id.express_container);
        // The banner loads asynchronously, so the click waits for its first child.
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // Each of the three action values must be logged for the banner's ad key and type.
        for (String action : new String[]{"1", "3", "4"}) {
            waitForLog("adShowLog", "ad_key", "EXCHANGE_SUCCESS_BOTTOM", "ad_type", "2", "action", action);
        }

        // Index 0 records the reward and index 1 the close, both written from the callbacks.
        boolean[] seen = new boolean[2];
        RewardVideoHelper.showRewardVideoAd(screen, "DAY_TASK_EARN_COIN", new RewardVideoHelper.RewardCallback() {
            @Override
            public void onReward() {
                seen[0] = true;
            }

            @Override
            public void onAdClose() {
                seen[1] = true;
            }
        });
        waitFor(() -> seen[1]);
        // Waits for the close, then requires that the reward had arrived by then.
        assertTrue(seen[0]);
        waitForLog("adShowLog", "ad_key", "DAY_TASK_EARN_COIN", "ad_type", "6", "action", "3");

        RewardHelper.showAdUnionDialog(screen, "CP006");
        waitForLog("adShowLog", "ad_key", "CP006", "ad_type", "4", "action", "3");
    }

    @Test
    public void secondInterstitialWaitsForTheCoolDown() {
        SubmitQQSuccessActivity screen = screen();
        RewardHelper.showAdUnionDialog(screen, "CP006");
        waitForLog("adShowLog", "ad_key", "CP006");
        // Idling lets the first interstitial finish its posted work before the second request.
        shadowOf(Looper.getMainLooper()).idle();
        RewardHelper.showAdUnionDialog(screen, "CP007");
        RewardVideoHelper.showRewardVideoAd(screen, "DAY_TASK_EARN_COIN", null);
        waitForLog("adShowLog", "ad_key", "DAY_TASK_EARN_COIN");
        // The reward video's log shows time has passed, yet the CP007 interstitial must still have
        // logged nothing.
        assertEquals(0, logs("adShowLog", "ad_key", "CP007"));
    }

    @Test
    public void closingTheLipstickPageShowsTheExitInterstitial() {
        // MainActivity stays alive through the web page's lifecycle and is torn down in finally,
        // even if the wait fails.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            Intent page = new Intent(app, WebViewActivity.class).putExtra("weburl", System.getProperty("api.server") + "/h5/lipstickEnter");
            // The page is taken all the way to destroy, as when a user closes it.
            Robolectric.buildActivity(WebViewActivity.class, page).setup().pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            waitForLog("adShowLog", "ad_key", "CP011", "ad_type", "4", "action", "3");
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void autoPopupAdOnceADayJumpsAndLogsTheClick() {
        SubmitQQSuccessActivity screen = screen();
        AdAutoShowTimer.getInstance().showAdAfterDelay(screen, 1, FromEnum.HOME);
        // The popup gets six seconds of looper time to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Drains any earlier started intent so the next one read is the popup's jump.
        shadowOf(screen).getNextStartedActivity();
        ad.findViewById(R.id.tv_next).performClick();
        assertEquals(LuckDrawTabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        waitForLog("adClick", "id", "9");

        ad.dismiss();
        AdAutoShowTimer.getInstance().showAdAfterDelay(screen, 1, FromEnum.HOME);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The latest dialog is still the dismissed first one, so a dialog that is not showing
        // means the second call on the same day showed nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedBannerLoadStillReachesTheClosePath() {
        ConfigDto config = AppDataManager.getInstance().getConfig();
        // The config is copied through Gson and show_ad set to "0" on the copy, so the saved
        // original stays intact for restoring.
        JsonObject adsOff = new Gson().toJsonTree(config).getAsJsonObject();
        adsOff.addProperty("show_ad", "0");
        AppDataManager.getInstance().saveConfig(app, new Gson().fromJson(adsOff, ConfigDto.class));
        try {
            boolean[] closed = new boolean[1];
            RewardAdDialog dialog = new RewardAdDialog(screen(), "EXIT_APP");
            dialog.setListener(new RewardAdDialog.DefaultListener() {
                @Override
                public void onClose() {
                    closed[0] = true;
                }
            });
            dialog.showDialog();
            View close = dialog.findViewById(R.id.iv_close);
            // Four seconds of looper time pass before the close button has to be visible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(View.VISIBLE, close.getVisibility());
            close.performClick();
            assertTrue(closed[0]);
            assertFalse(dialog.isShowing());
        } finally {
            // Restoring in finally keeps the ads-off config from leaking into later tests in this
            // process.
            AppDataManager.getInstance().saveConfig(app, config);
        }
    }
}
