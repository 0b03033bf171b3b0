/*
 * Builds the shared setup for tab tests: a user registered through the app, a MainActivity
 * switched to one bottom tab, and reads of that user's record from the backend. Call open, or user
 * then tab, before find, points or server, because find needs main and the server reads need ssId.
 */
package cn.brirelin.fortunecat.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;

import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.activity.MainActivity;

/** Tab jobs' fixture: a user registered through the app, MainActivity on a tab, and the backend's view. */
public final class TabFixture {
    /**
     * Session id returned by registration; it is the key for every backend read this fixture
     * makes.
     */
    public String ssId;
    public MainActivity main;

    /** Registers through the app, opens MainActivity and clicks the bottom tab. */
    public static TabFixture open(int tabId) {
        return user().tab(tabId);
    }

    /** A user registered through the app (held by the app too). */
    public static TabFixture user() {
        TabFixture f = new TabFixture();
        // Registration happens before any activity is built, so a MainActivity built later in tab
        // starts with this user.
        f.ssId = TestSupport.register();
        return f;
    }

    /**
     * Builds a new MainActivity on each call, replacing main, then clicks the view with tabId and
     * runs the main looper so the tab's fragments are attached before the caller looks for them.
     */
    public TabFixture tab(int tabId) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** The first fragment of that class under fm (searched through child managers). */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> kind, String type) {
        // Depth-first search: each fragment is checked itself before its own child manager, so an
        // outer match wins over a nested one.
        for (Fragment f : fm.getFragments()) {
            // A null type matches any fragment of the class; otherwise the fragment's "type_extra"
            // argument must equal type, and getArguments must not be null.
            if (kind.isInstance(f) && (type == null || type.equals(f.getArguments().getString("type_extra")))) {
                return kind.cast(f);
            }
            // Only added fragments are searched for children.
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), kind, type) : null;
            if (inner != null) {
                return inner;
            }
        }
        // Null when nothing in this manager or below it matches.
        return null;
    }

    public <T extends Fragment> T find(Class<T> kind, String type) {
        return find(main.getSupportFragmentManager(), kind, type);
    }

    public int points() {
        return server("point");
    }

    /**
     * Reads one field of the user record that the backend returns for ssId, as an int.
     */
    public int server(String field) {
        return TestSupport.serverUser(ssId).get(field).getAsInt();
    }
}
