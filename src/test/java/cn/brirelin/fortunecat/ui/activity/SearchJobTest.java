/*
 * Drives the search screen from start to finish. It opens the screen from the main screen's search
 * box, taps a hot word, and opens a result's dialog. It then retypes queries until nothing
 * matches. Each stage waits on an adapter count or a view's visibility, because results arrive
 * asynchronously. The fixed screen qualifier gives the layout real sizes, and the final check on
 * the empty view's bounds depends on them.
 */
package cn.brirelin.fortunecat.ui.activity;

import static cn.brirelin.fortunecat.TestSupport.started;
import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void hotWordSearchRedeemAndEmptyResult() {
        Application app = RuntimeEnvironment.getApplication();
        // Registration must come before MainActivity is built; the returned ss_id is not needed
        // here.
        TestSupport.register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_search).performClick();
        Intent open = started(main, SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.view_hot_search).getVisibility());
        RecyclerView hot = search.findViewById(R.id.rv_hot);
        // Advances the main looper 20 ms so posted work, including the hot-word list's layout,
        // runs before its children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(3, hot.getChildCount());
        // Position 1 is the second of the three hot words, which must read diamonds.
        View diamonds = hot.getChildAt(1);
        assertEquals("diamonds", ((TextView) diamonds.findViewById(R.id.tv_content)).getText().toString());
        diamonds.performClick();

        RecyclerView results = search.findViewById(R.id.rv_content);
        // Tapping the hot word runs a search. The wait holds until exactly one result is in the
        // adapter, and only then are the hot-word panel and the empty view expected to be gone.
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, search.findViewById(R.id.view_hot_search).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.view_empty).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The extra idle lets the results list lay out its rows, so child 0 exists before its name
        // is read.
        View row = results.getChildAt(0);
        assertEquals("100 game diamonds", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the row opens a dialog whose title must match. Dismissing it keeps it from
        // covering the screen while the test types more queries.
        assertEquals("Coin bonus not claimed yet", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // typing after a search searches again, with spaces too; nothing found shows the empty view and banners
        ((EditText) search.findViewById(R.id.et_input)).setText("gift card");
        // The two-word query must yield three rows, which shows the text with its space is
        // searched as typed.
        waitFor(() -> results.getAdapter().getItemCount() == 3);
        ((EditText) search.findViewById(R.id.et_input)).setText("sofa");
        waitFor(() -> search.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertEquals("No results for \"sofa\"", ((TextView) search.findViewById(R.id.tv_empty)).getText().toString());
        // The separate banner list shown with the empty view must hold one item.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // the empty view covers the stale rows from right under the search bar
        View empty = search.findViewById(R.id.view_empty);
        // Both edges must match the results list exactly, which only works because the class fixes
        // the screen size.
        assertEquals(results.getTop(), empty.getTop());
        assertEquals(results.getBottom(), empty.getBottom());
    }
}
