package cn.lanlelin.common.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.lanlelin.common.fragment.LuckDrawFragment;
import cn.lanlelin.common.fragment.LuckDrawRecordsFragment;

@RunWith(RobolectricTestRunner.class)
public class LuckDrawJobTest {
    private static final int TODAY_DAILY = 2, TOMORROW_DAILY = 3;
    private LuckDrawTabActivity tab;
    private RecyclerView ongoing;

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void joiningAnOngoingDrawAfterAVideoGivesATicketCodeShownInTheDetailAndTheRecords() {
        open();
        row(TODAY_DAILY).findViewById(R.id.tv_join).performClick();
        waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
        LuckDrawDetailActivity detail = Robolectric.buildActivity(LuckDrawDetailActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        assertEquals("You got 1 lucky-draw tickets", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)));
        RecyclerView codes = detail.findViewById(R.id.recycler_code);
        waitFor(() -> codes.getChildCount() == 1);
        String code = text(codes.getChildAt(0).findViewById(R.id.tv_name));
        assertTrue(code.startsWith("D"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_improve).getVisibility());
        waitFor(() -> row(TODAY_DAILY).findViewById(R.id.tv_improve).getVisibility() == View.VISIBLE);

        tab.findViewById(R.id.iv_joined_record).performClick();
        LuckDrawRecordsActivity records = Robolectric.buildActivity(LuckDrawRecordsActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        RecyclerView mine = records.findViewById(R.id.recycler_view);
        waitFor(() -> mine.getChildCount() > 0);
        assertEquals(1, mine.getAdapter().getItemCount());
        mine.getChildAt(0).findViewById(R.id.item_view).performClick();
        Intent again = shadowOf(records).getNextStartedActivity();
        LuckDrawDetailActivity reopened = Robolectric.buildActivity(LuckDrawDetailActivity.class, again).setup().get();
        RecyclerView codes2 = reopened.findViewById(R.id.recycler_code);
        waitFor(() -> codes2.getChildCount() == 1);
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
        for (int n = 2; n <= 5; n++) {
            int held = n;
            waitFor(() -> improve.getVisibility() == View.VISIBLE);
            improve.performClick();
            waitFor(() -> codes.getAdapter().getItemCount() == held);
        }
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
        row(TOMORROW_DAILY).findViewById(R.id.item_view).performClick();
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(text(remind.findViewById(R.id.tv_content)).startsWith("Draw at "));
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    private void open() {
        TestSupport.register();
        tab = Robolectric.buildActivity(LuckDrawTabActivity.class).setup().get();
        ongoing = list(LuckDrawFragment.class);
        waitFor(() -> ongoing.getAdapter() != null && ongoing.getAdapter().getItemCount() == 4);
    }

    private RecyclerView list(Class<?> page) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError(page + " not shown");
    }

    private View row(int i) {
        ongoing.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return ongoing.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
