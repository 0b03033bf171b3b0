/*
 * Checks that a browsable VIEW link in the app's custom scheme resolves through the package
 * manager to SchemeActivity, and that launching SchemeActivity with that link starts MainActivity
 * and finishes itself. The shared backend setup runs once for the class before the test.
 */
package cn.brirelin.fortunecat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brirelin.fortunecat.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SchemeJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /**
     * Drains the application's queue of recorded activity starts, consuming each entry it reads.
     * It returns true at the first start that targets MainActivity and false once the queue is
     * empty.
     */
    private boolean startedMain() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void linkOpensTheMainScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fortunecat://open/home?from=mail"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeActivity.class.getName(), target.activityInfo.name);
        // The link is given the resolved component before the build, so the activity receives the
        // same explicit intent the resolver chose.
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link.setClassName(target.activityInfo.packageName, target.activityInfo.name)).setup().get();
        assertTrue(startedMain());
        assertTrue(scheme.isFinishing());
    }
}
