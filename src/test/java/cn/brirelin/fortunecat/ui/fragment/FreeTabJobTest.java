/*
 * Exercises the free tab's activity screen. Task bubbles either open dialogs or are collected for
 * activity points, and there is a rules dialog. Exchanging 100 activity points pays 200 coins, and
 * the treasure box has a cooldown and a daily limit. Responses that arrive after the fragment is
 * removed must be absorbed. Tests either open the tab straight away or first post task completions
 * to the backend for a user and then open it, so the tab loads that state. free waits for the
 * first bubble's label before anything else is read.
 */
package cn.brirelin.fortunecat.ui.fragment;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.custom.http.ResponseCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.event.ActiveEvent;
import cn.brirelin.fortunecat.data.model.OpenTreasureModel;
import cn.brirelin.fortunecat.ui.widget.ActiveBubbleView;
import cn.brirelin.fortunecat.util.ApiRequests;
import cn.brirelin.fortunecat.util.AppPrefs;
import lib.util.timeformat.TimeFormatUtils;

@RunWith(RobolectricTestRunner.class)
public class FreeTabJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /**
     * Finds FreeV2Fragment's view and blocks until the first bubble reads Watch 1 video, the sign
     * that the task list has loaded and been bound.
     */
    private static View free(TabFixture tab) {
        View view = tab.find(FreeV2Fragment.class, null).getView();
        waitFor(() -> "Watch 1 video".equals(text(view, R.id.view_bubble_1)));
        return view;
    }

    /**
     * Every bubble reuses the tv_name id, so the label is looked up inside the given bubble's
     * view.
     */
    private static String text(View root, int bubble) {
        return ((TextView) root.findViewById(bubble).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Advances the main looper's clock by ms, so delayed posts due in that span run.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aNewUserSeesTheBubblesAndOpensTheirTasks() {
        View free = free(TabFixture.open(R.id.view_tab3));
        View bubble = free.findViewById(R.id.view_bubble_1);
        assertTrue(bubble.isShown());
        // the stand-in lists 8 tasks: the bubbles beyond them stay hidden
        assertEquals(View.INVISIBLE, free.findViewById(R.id.view_bubble_9).getVisibility());
        // Remembering the latest dialog first lets the check tell a newly opened dialog from one
        // shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        bubble.performClick();
        idle(100);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDoneBubbleIsCollectedOnceIntoActivityPoints() {
        TabFixture tab = TabFixture.user();
        // Signing in on the server completes the sign task, so bubble 4 can be collected once the
        // tab loads.
        TestSupport.post("task/signIn", "ss_id", tab.ssId);
        View free = free(tab.tab(R.id.view_tab3));
        assertEquals("Sign in", text(free, R.id.view_bubble_4));
        assertEquals(1, ((RecyclerView) free.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        TextView marquee = free.findViewById(R.id.banner_virtualist).findViewById(R.id.tv_content);
        assertTrue(marquee.getText().toString().endsWith("200 coins"));
        free.findViewById(R.id.view_bubble_4).performClick();
        // Collecting adds 20 activity points on the server. The 3-second idle lets the bubble's
        // delayed work finish before the label and visibility are checked.
        waitFor(() -> tab.server("activity_num") == 20);
        idle(3000);
        waitFor(() -> ((TextView) free.findViewById(R.id.tv_activity_value)).getText().toString().endsWith(":20"));
        assertNotEquals(View.VISIBLE, free.findViewById(R.id.view_bubble_4).getVisibility());
        // A second click on the collected bubble must not pay again, so the server value stays at
        // 20.
        free.findViewById(R.id.view_bubble_4).performClick();
        idle(1000);
        assertEquals(20, tab.server("activity_num"));
        free.findViewById(R.id.tv_question).performClick();
        TextView rules = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(rules.getText().toString().startsWith("Finish the bubbles"));
        // the collected bubble, given a new task, shows opaque where it stood
        ActiveBubbleView collected = free.findViewById(R.id.view_bubble_4);
        // Rebinds the same task object with task_status 1. The view must return to alpha 1 and
        // zero offset rather than keep the state left by collection.
        collected.getTaskInfo().setTask_status(1);
        collected.setTaskInfo(collected.getTaskInfo());
        assertTrue(collected.isShown());
        assertEquals(1f, collected.getAlpha(), 0f);
        assertEquals(0f, collected.getTranslationX(), 0f);
    }

    @Test
    public void aTaskResponseAfterTheTabIsGoneIsDropped() {
        TabFixture tab = TabFixture.open(R.id.view_tab3);
        free(tab);
        FreeV2Fragment fragment = tab.find(FreeV2Fragment.class, null);
        // The event triggers another request from the fragment, and commitNow removes the fragment
        // synchronously before that reply can arrive.
        fragment.onMessageEvent(new ActiveEvent());
        tab.main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // a second request, answered after the tab's one
        boolean[] answered = new boolean[1];
        ApiRequests.getActivityTaskList(tab.main, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                answered[0] = true;
            }
        });
        // Once the later request answers, the earlier one has been delivered too. The extra idle
        // runs whatever it posted, and the test passes only if nothing throws.
        waitFor(() -> answered[0]);
        idle(500);
    }

    @Test
    public void exchangingActivityRaisesTheCoins() {
        TabFixture tab = TabFixture.user();
        // Five video rewards, a sign-in and a share complete five tasks whose activity points are
        // then collected. At 20 each, five collections make the 100 the tab is awaited to show.
        for (int i = 0; i < 5; i++) {
            TestSupport.post("task/vedioAdReward", "is_self", "0", "ss_id", tab.ssId);
        }
        TestSupport.post("task/signIn", "ss_id", tab.ssId);
        TestSupport.post("task/shareAppReward", "ss_id", tab.ssId);
        for (String[] done : new String[][]{{"watch_vedio", "1"}, {"watch_vedio", "3"}, {"watch_vedio", "5"}, {"sign", ""}, {"share", ""}}) {
            TestSupport.post("ActivityTask/collectionActivityNum", "ss_id", tab.ssId, "type", done[0], "vedio_num", done[1]);
        }
        View free = free(tab.tab(R.id.view_tab3));
        waitFor(() -> ((TextView) free.findViewById(R.id.tv_activity_value)).getText().toString().endsWith(":100"));
        int before = tab.points();
        // Exchange asks for confirmation. Confirming pays 200 coins for the 100 activity points
        // and brings activity_num on the server to 0.
        free.findViewById(R.id.tv_exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_confirm).performClick();
        waitFor(() -> tab.points() == before + 200);
        assertEquals(0, tab.server("activity_num"));
        waitFor(() -> tab.main.getString(R.string.active_exchange_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theBoxOpensOnceThenCountsDown() {
        TabFixture tab = TabFixture.open(R.id.view_tab3);
        View free = free(tab);
        TextView box = free.findViewById(R.id.tv_gif_box);
        assertEquals(tab.main.getString(R.string.active_can_receive), box.getText().toString());
        int before = tab.points();
        box.performClick();
        idle(500);
        // The first open pays 20 and turns the label into a two-digit:two-digit countdown. A click
        // during the countdown only toasts, and the balance stays at before plus 20.
        waitFor(() -> tab.points() == before + 20);
        waitFor(() -> box.getText().toString().matches("\\d\\d:\\d\\d"));
        box.performClick();
        idle(500);
        assertEquals(tab.main.getString(R.string.active_countdowning), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 20, tab.points());
    }

    @Test
    public void aBoxRefusedAtTheLimitStaysReceivedOutAfterAnOpenOnAnEarlierDay() {
        TabFixture tab = TabFixture.user();
        // Five opens are recorded on the server, while the local record says the last open was
        // 86,400,000 ms, one day, earlier. So the tab still offers the box as receivable although
        // the server refuses it.
        for (int i = 0; i < 5; i++) {
            TestSupport.post("task/openTreasureBox", "ss_id", tab.ssId);
        }
        OpenTreasureModel yesterday = new OpenTreasureModel();
        yesterday.setLast_open_time(TimeFormatUtils.formatDateTime(System.currentTimeMillis() - 86_400_000L));
        AppPrefs.saveOpenTreasureModel(yesterday.toString());
        TextView box = free(tab.tab(R.id.view_tab3)).findViewById(R.id.tv_gif_box);
        assertEquals(tab.main.getString(R.string.active_can_receive), box.getText().toString());
        box.performClick();
        idle(500);
        // The refusal must set the stored model's daily-limit flag and switch the label to the
        // received-out text instead of a countdown.
        waitFor(() -> AppPrefs.getOpenTreasureModel().isTodayLimit());
        assertEquals(tab.main.getString(R.string.active_receive_out), box.getText().toString());
    }

    @Test
    public void leavingTheTabWhileABubbleIsCollectedKeepsTheAppRunning() {
        TabFixture tab = TabFixture.user();
        TestSupport.post("task/signIn", "ss_id", tab.ssId);
        View free = free(tab.tab(R.id.view_tab3));
        free.findViewById(R.id.view_bubble_4).performClick();
        // The fragment is removed right after the click, while the collection is still in flight.
        // Waiting for the server and idling 3 seconds then runs the pending callbacks after
        // removal, and the test passes only if nothing throws.
        tab.main.getSupportFragmentManager().beginTransaction().remove(tab.find(FreeV2Fragment.class, null)).commitNow();
        waitFor(() -> tab.server("activity_num") == 20);
        idle(3000);
    }
}
