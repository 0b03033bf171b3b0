/*
 * Covers the articles tab. A category lists its rows, and opening one loads its body into
 * TextImageDetailActivity and credits 10 points. One article only opens after its video dialog is
 * confirmed. Paging loads 10 rows, the next page adds 1, a further load adds none, and
 * pull-to-refresh returns to 10. TabFixture opens the main screen on a tab and finds fragments by
 * class and key, and list waits until rows are laid out before any position is clicked.
 */
package cn.brirelin.fortunecat.ui.fragment;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.custom.base.RecyclerViewAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.activity.TextImageDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class ArticlesJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /**
     * Asserts that the articles pager holds 4 category pages, then finds the list fragment for the
     * given category key. It waits until more than one child is laid out, so clicks on positions 0
     * and 2 have real rows.
     */
    private static RecyclerView list(TabFixture tab, String category) {
        ImageTextFragment articles = tab.find(ImageTextFragment.class, null);
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) articles.getView().findViewById(R.id.vPager)).getAdapter().getCount());
        RecyclerView list = tab.find(TextImageDatasFragment.class, category).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 1);
        return list;
    }

    /**
     * Counts the adapter's backing data rather than laid-out children, so rows scrolled off screen
     * are included.
     */
    private static int rows(RecyclerView list) {
        return ((RecyclerViewAdapter) list.getAdapter()).getDatas().size();
    }

    @Test
    public void articlesTabListsOpensAndRewardsAnArticle() {
        TabFixture tab = TabFixture.open(R.id.view_tab2);
        RecyclerView list = list(tab, "1");
        TextView title = list.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("Five easy ways to earn more coins every day", title.getText().toString().trim());
        // The balance is read before the click, so the later wait checks an exact gain of 10.
        int before = tab.points();
        list.getChildAt(0).performClick();
        Intent next = shadowOf(tab.main).getNextStartedActivity();
        assertEquals(TextImageDetailActivity.class.getName(), next.getComponent().getClassName());
        TextImageDetailActivity detail = Robolectric.buildActivity(TextImageDetailActivity.class, next).setup().get();
        // The body is set with loadDataWithBaseURL, and the wait covers the time before that
        // content arrives.
        WebView body = (WebView) ((ViewGroup) detail.findViewById(R.id.webViewParent)).getChildAt(0);
        waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Sign in every day"));
        waitFor(() -> tab.points() == before + 10);
    }

    @Test
    public void anArticleAskingForAVideoOpensOnlyAfterIt() {
        TabFixture tab = TabFixture.open(R.id.view_tab2);
        RecyclerView list = list(tab, "1");
        // The third row shows a dialog instead of opening. Only confirming it, plus 500 ms of
        // looper time, leads to the detail screen.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(opened(tab));
        ShadowDialog.getLatestDialog().findViewById(R.id.view_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(opened(tab));
    }

    /**
     * Consumes the main activity's recorded starts until one is the detail screen, so a false
     * result also leaves the queue empty.
     */
    private static boolean opened(TabFixture tab) {
        for (Intent i; (i = shadowOf(tab.main).getNextStartedActivity()) != null; ) {
            if (TextImageDetailActivity.class.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loadMoreAppendsAnEmptyPageEndsAndRefreshClears() {
        TabFixture tab = TabFixture.open(R.id.view_tab2);
        ImageTextFragment articles = tab.find(ImageTextFragment.class, null);
        ((com.google.android.material.tabs.TabLayout) articles.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView list = list(tab, "2");
        waitFor(() -> rows(list) == 10);
        loadMore(list);
        waitFor(() -> rows(list) == 11);
        loadMore(list);
        // The one-second idle gives the empty third page time to arrive, so the unchanged count of
        // 11 means something.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(11, rows(list));
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        waitFor(() -> rows(list) == 10);
    }

    /**
     * Scrolls to the last item, lets layout settle, then reports an idle scroll state, as a
     * finished scroll at the end of the list would.
     */
    private static void loadMore(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly
     * instead of simulating the drag gesture. If the field is missing or inaccessible, the test
     * fails with an AssertionError.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
