/*
 * Checks the exchange-record list against the test backend: an empty list shows the adapter's
 * empty row, and records then arrive ten per page until a scroll past the last page brings nothing
 * new. Each phase posts more exchanges to the server and builds a fresh ExchangeRecordsActivity.
 * scrollToEnd imitates the user reaching the bottom of the list, and that is what requests the
 * next page.
 */
package cn.brirelin.fortunecat.ui.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.custom.base.RecyclerViewAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.ExchangeLogDto;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRecordsJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** The user scrolls to the end of the list and lets go. */
    private static void scrollToEnd(RecyclerView list) {
        // Jumps to the last adapter position; with 10 rows loaded that is position 9.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Calling onScrollStateChanged with IDLE notifies the list's scroll listeners as if the
        // user had just lifted their finger, which a plain scrollToPosition does not.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void recordsLoadPageByPageAndStopAtTheLast() {
        String ssId = TestSupport.register();
        // seen empty first, the list shows the first record when it arrives, not "No data"
        RecyclerView empty = Robolectric.buildActivity(ExchangeRecordsActivity.class).setup().get().findViewById(R.id.recycler_view);
        // The adapter is attached asynchronously, so the test waits for it before reading item
        // types.
        waitFor(() -> empty.getAdapter() != null);
        // With no records, position 0 is the adapter's empty row.
        assertEquals(RecyclerViewAdapter.TYPE_EMPTY, empty.getAdapter().getItemViewType(0));
        TestSupport.post("good/pointExchange", "ss_id", ssId, "good_id", "6");
        RecyclerView first = Robolectric.buildActivity(ExchangeRecordsActivity.class).setup().get().findViewById(R.id.recycler_view);
        waitFor(() -> first.getAdapter() != null && ((RecyclerViewAdapter) first.getAdapter()).getDatas().size() == 1);
        // Type 0 is an ordinary record row, so the empty row has been replaced, not kept alongside
        // the record.
        assertEquals(0, first.getAdapter().getItemViewType(0));

        // Eleven more exchanges make 12 in all: page one holds 10 and page two holds 2.
        for (int i = 1; i < 12; i++) {
            TestSupport.post("good/pointExchange", "ss_id", ssId, "good_id", "6");
        }
        ExchangeRecordsActivity records = Robolectric.buildActivity(ExchangeRecordsActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        // a cached first page may show before the server's answer
        waitFor(() -> list.getAdapter() != null && ((RecyclerViewAdapter) list.getAdapter()).getDatas().size() == 10);
        // rows is the adapter's own list, so the later size checks see pages appended to it.
        List rows = ((RecyclerViewAdapter) list.getAdapter()).getDatas();
        assertEquals(10, rows.size());
        assertEquals("7-day VIP pass", ((ExchangeLogDto) rows.get(0)).good_name);

        scrollToEnd(list);
        // The second page adds 2 rows, which brings the total to 12.
        waitFor(() -> rows.size() == 12);
        // A one-element array lets the anonymous observer count onChanged calls from inside the
        // callback.
        int[] reloads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        scrollToEnd(list);
        // Scrolling past the last page still leads to one change notification, but the following
        // checks show that no rows were added.
        waitFor(() -> reloads[0] == 1);
        assertEquals(12, rows.size());
        assertEquals("7-day VIP pass", ((ExchangeLogDto) rows.get(11)).good_name);
    }
}
