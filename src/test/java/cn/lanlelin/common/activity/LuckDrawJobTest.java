/*
 * Covers the lucky-draw screens against the test backend. open registers a user, starts
 * LuckDrawTabActivity and waits for the ongoing list to show four draws; row scrolls a position
 * into view before returning its view. The tests join a draw and follow its ticket code into the
 * detail and records screens, raise tickets up to the cap, and check the results tab and the
 * reminder for a draw not yet started. They also bind LuckDrawAdapter rows by hand to see which
 * draw a reused row's countdown follows. The main looper is idled explicitly, so views and timers
 * only change when a helper lets time pass.
 */
package cn.lanlelin.common.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDrawDto;
import cn.lanlelin.common.adapter.LuckDrawAdapter;
import cn.lanlelin.common.fragment.LuckDrawFragment;
import cn.lanlelin.common.fragment.LuckDrawRecordsFragment;

@RunWith(RobolectricTestRunner.class)
public class LuckDrawJobTest {
    /**
     * Positions in the four-draw ongoing list: one that can be joined and one whose draw has not
     * started and only offers a reminder.
     */
    private static final int TODAY_DAILY = 2, TOMORROW_DAILY = 3;
    /**
     * Both are set by open in each test; ongoing is the recycler view inside LuckDrawFragment.
     */
    private LuckDrawTabActivity tab;
    private RecyclerView ongoing;

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void joiningAnOngoingDrawAfterAVideoGivesATicketCodeShownInTheDetailAndTheRecords() {
        open();
        // Joining plays a video first, so the detail intent appears later and the test waits for
        // it.
        row(TODAY_DAILY).findViewById(R.id.tv_join).performClick();
        waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
        LuckDrawDetailActivity detail = Robolectric.buildActivity(LuckDrawDetailActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        // The detail opens with a dialog saying one ticket was granted.
        assertEquals("You got 1 lucky-draw tickets", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)));
        RecyclerView codes = detail.findViewById(R.id.recycler_code);
        waitFor(() -> codes.getChildCount() == 1);
        String code = text(codes.getChildAt(0).findViewById(R.id.tv_name));
        assertTrue(code.startsWith("D"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_improve).getVisibility());
        // Back in the list, the joined row switches to its improve action once it refreshes.
        waitFor(() -> row(TODAY_DAILY).findViewById(R.id.tv_improve).getVisibility() == View.VISIBLE);

        tab.findViewById(R.id.iv_joined_record).performClick();
        LuckDrawRecordsActivity records = Robolectric.buildActivity(LuckDrawRecordsActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        RecyclerView mine = records.findViewById(R.id.recycler_view);
        waitFor(() -> mine.getChildCount() > 0);
        // Only the one joined draw is listed among the records.
        assertEquals(1, mine.getAdapter().getItemCount());
        mine.getChildAt(0).findViewById(R.id.item_view).performClick();
        Intent again = shadowOf(records).getNextStartedActivity();
        LuckDrawDetailActivity reopened = Robolectric.buildActivity(LuckDrawDetailActivity.class, again).setup().get();
        RecyclerView codes2 = reopened.findViewById(R.id.recycler_code);
        waitFor(() -> codes2.getChildCount() == 1);
        // Reopened from the records, the detail lists the same single code.
        assertEquals(code, text(codes2.getChildAt(0).findViewById(R.id.tv_name)));
    }

    @Test
    public void ticketsStopAtTheCapAndTheDetailThenOnlyWaits() {
        open();
        row(TODAY_DAILY).findViewById(R.id.tv_join).performClick();
        waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
        LuckDrawDetailActivity detail = Robolectric.buildActivity(LuckDrawDetailActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        RecyclerView codes = detail.findViewById(R.id.recycler_code);
        View improve = detail.findViewById(R.id.ll_improve);
        // Each improve tap adds one ticket, taking the count from 2 to 5; held is copied because
        // the lambda needs an effectively final value.
        for (int n = 2; n <= 5; n++) {
            int held = n;
            waitFor(() -> improve.getVisibility() == View.VISIBLE);
            improve.performClick();
            waitFor(() -> codes.getAdapter().getItemCount() == held);
        }
        // At five tickets the detail shows only its waiting view, with both improve and receive
        // hidden.
        waitFor(() -> detail.findViewById(R.id.tv_wait).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, improve.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_receive).getVisibility());
    }

    @Test
    public void theResultsTabListsRecentDrawsAndADrawNotYetStartedOffersAReminder() {
        open();
        ((TabLayout) tab.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView recent = list(LuckDrawRecordsFragment.class);
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 5);
        ((TabLayout) tab.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Tapping the not-started draw shows a reminder with its start time and starts no
        // activity.
        row(TOMORROW_DAILY).findViewById(R.id.item_view).performClick();
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(text(remind.findViewById(R.id.tv_content)).startsWith("Draw at "));
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void aRecycledRowCountsDownForTheDrawBoundNowAndStopsOnceRebound() {
        open();
        // Three draws: status 0 starting in 5 s, status 1 starting now, and status 0 starting in
        // an hour; one holder created against the ongoing list is rebound to them.
        LuckDrawAdapter adapter = new LuckDrawAdapter(Arrays.asList(draw(0, 5), draw(1, 0), draw(0, 3600)));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(ongoing, 0);
        TextView countdown = holder.itemView.findViewById(R.id.tv_count_down);
        // Binding rows 2, 1, 2, 1 leaves the holder on position 1. The empty text after two
        // seconds shows that no timer from the earlier binds still writes to this view.
        for (int row : new int[]{2, 1, 2, 1}) {
            adapter.onBindViewHolder(holder, row);
        }
        countdown.setText("");
        later(2);
        assertEquals("", text(countdown));
        // Binding 0 then 2 leaves the holder on the hour-away draw. After 7 s the 5 s draw has
        // already started, yet the text is refilled, so the countdown follows the draw bound now.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 2);
        later(7);
        countdown.setText("");
        later(2);
        assertNotEquals("", text(countdown));
    }

    private static LuckDrawDto draw(int status, int startsIn) {
        // start_time is local time as yyyy-MM-dd HH:mm:ss, e.g. startsIn 5 gives a time five
        // seconds ahead; only status and start_time are set, and other fields keep Gson defaults.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + startsIn * 1000L));
        return new Gson().fromJson("{\"status\":" + status + ",\"start_time\":\"" + start + "\"}", LuckDrawDto.class);
    }

    private static void later(int seconds) {
        // Advancing the main looper by this many seconds runs every posted countdown tick due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void open() {
        TestSupport.register();
        tab = Robolectric.buildActivity(LuckDrawTabActivity.class).setup().get();
        ongoing = list(LuckDrawFragment.class);
        // Tests address rows by fixed position, so the list must hold exactly four draws first.
        waitFor(() -> ongoing.getAdapter() != null && ongoing.getAdapter().getItemCount() == 4);
    }

    private RecyclerView list(Class<?> page) {
        // Idles first so pending fragment transactions, such as a tab change, are committed before
        // the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        // Fails the test if no attached fragment is of the requested type.
        throw new AssertionError(page + " not shown");
    }

    private View row(int i) {
        // A row off screen has no view, so the list scrolls to it and idles for layout before the
        // view is looked up.
        ongoing.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return ongoing.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
