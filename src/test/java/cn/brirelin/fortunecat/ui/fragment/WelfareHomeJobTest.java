/*
 * Walks through the first screen of MainActivity for a registered user on a tall phone layout. It
 * checks the banner, the menu and entrance lists, and the first-visit guide overlay, which must be
 * tapped away. It then checks the two goods tabs, the goods list and its pull-to-refresh, and that
 * a goods click is logged on the backend and opens a dialog. Finally it checks that the search
 * field starts SearchActivity. The refresh is triggered through the private listener field,
 * because the pull gesture cannot run without drawing.
 */
package cn.brirelin.fortunecat.ui.fragment;

import static cn.brirelin.fortunecat.TestSupport.started;
import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.SearchActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WelfareHomeJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void homeShowsBannersEntrancesGuideAndGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());
        // The menu list holds exactly one item.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerMenu)).getAdapter().getItemCount());
        RecyclerView entrances = main.findViewById(R.id.recycler_entrance);
        // The entrance list gets its adapter later than the screen is built, so the test waits for
        // it before counting.
        waitFor(() -> entrances.getAdapter() != null);
        assertEquals(5, entrances.getAdapter().getItemCount());

        // first visit: the guide covers the screen until its layer is tapped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The overlay is taken as the newest child of the window's decor view.
        ViewGroup mask = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        // The overlay must come from the guideview library, so the test does not tap some other
        // view.
        assertTrue(mask.getClass().getName().startsWith("com.binioter.guideview"));
        mask.getChildAt(0).performClick();
        // Tapping the overlay's first child removes the overlay from the window.
        assertEquals(null, mask.getParent());

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Gift cards", tabs.getTabAt(0).getText().toString());
        assertEquals("Game items", tabs.getTabAt(1).getText().toString());
        RecyclerView goods = main.findViewById(R.id.recycler_view);
        // Waits until the first goods tab lists four items.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 4);
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipe_refresh);
        pull(refresh);
        // pull has set the refreshing flag; the listener's reload must clear it when it ends.
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        // The reload must leave the same four goods.
        assertEquals(4, goods.getAdapter().getItemCount());

        // A short idle lets the list lay out its rows before a child is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View row = goods.getChildAt(1);
        assertEquals("$5 Google Play gift card", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Takes the count before the click so the wait below looks for exactly one new log entry.
        int logged = clickLogs();
        row.performClick();
        waitFor(() -> clickLogs() == logged + 1);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        // The dialog opened by the goods click must carry this title.
        assertEquals("Coin bonus not claimed yet", title.getText().toString());

        main.findViewById(R.id.tv_search).performClick();
        // The search field must start SearchActivity.
        started(main, SearchActivity.class);
    }


    /** What a pull-down ends in (its animation needs drawing, which Robolectric doesn't do). */
    private static void pull(SwipeRefreshLayout v) throws Exception {
        // mListener is a private field of SwipeRefreshLayout, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing does not call the listener, so the test sets the flag and then calls
        // onRefresh itself, which a finished pull gesture does.
        v.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }

    private static int clickLogs() {
        int n = 0;
        // Counts only backend log entries whose kind is goodClickLog.
        for (Map<String, Object> entry : TestSupport.backend().logs()) {
            n += "goodClickLog".equals(entry.get("kind")) ? 1 : 0;
        }
        return n;
    }
}
