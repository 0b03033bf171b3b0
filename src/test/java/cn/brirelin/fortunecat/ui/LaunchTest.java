/*
 * Covers launch paths: a first launch through the agreement to MainActivity, the main screen
 * opened before registration returns, a first launch from a link, and a second launch that reuses
 * the stored user. The helper agree and the first-launch test set up the state that the later
 * checks build on.
 */
package cn.brirelin.fortunecat.ui;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.SchemeActivity;
import cn.brirelin.fortunecat.ui.activity.WelcomeAdActivity;
import cn.brirelin.fortunecat.ui.activity.WelcomeV2Activity;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.DeviceInfoHelper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** A first launch: the permissions granted, the launcher started and the agreement accepted. */
    private static WelcomeV2Activity agree() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WelcomeV2Activity welcome = Robolectric.buildActivity(WelcomeV2Activity.class).setup().get();
        // After setup, the agreement dialog is the latest dialog; tapping confirm accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        return welcome;
    }

    @Test
    public void firstLaunchAgreesRegistersAndReachesMain() {
        Application app = RuntimeEnvironment.getApplication();
        WelcomeV2Activity welcome = agree();
        // A saved ss_id shows that registration has answered.
        waitFor(() -> !android.text.TextUtils.isEmpty(DeviceInfoHelper.getSsId(app)));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WelcomeAdActivity.class.getName(), next.getComponent().getClassName());
        WelcomeAdActivity ad = Robolectric.buildActivity(WelcomeAdActivity.class, next).setup().get();
        // peek leaves the intent in place so the next line can read and consume it.
        waitFor(() -> shadowOf(ad).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void mainScreenOpenedBeforeRegistrationAnswersRegistersNoSecondUser() {
        // Registering directly reads the server's current id counter, e.g. 10.
        int before = TestSupport.post("user/register").get("ss_id").getAsInt();
        Application app = RuntimeEnvironment.getApplication();
        WelcomeV2Activity welcome = agree();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        // MainActivity is created as soon as the welcome screen has started something, before its
        // own registration is known to have finished.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> AppDataManager.getInstance().getUser() != null
                && DeviceInfoHelper.getSsId(app).equals(AppDataManager.getInstance().getUser().ss_id));
        // With 10 before, the app's single registration takes 11 and this check takes 12; a second
        // app registration would give 13.
        assertEquals(before + 2, TestSupport.post("user/register").get("ss_id").getAsInt());
    }

    @Test
    public void firstLaunchByALinkShowsTheRewardsEntrancesAskedBeforeRegistrationAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch starts from a view intent using the app's own scheme.
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("fortunecat://open/home"))).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.started(scheme, MainActivity.class)).setup().get();
        waitFor(() -> AppDataManager.getInstance().getUser() != null
                && DeviceInfoHelper.getSsId(app).equals(AppDataManager.getInstance().getUser().ss_id));
        RecyclerView entrances = main.findViewById(R.id.recycler_entrance);
        // Visibility and the five items can both arrive late, so both are polled.
        waitFor(() -> entrances.getVisibility() == View.VISIBLE && entrances.getAdapter().getItemCount() == 5);
    }

    @Test
    public void secondLaunchSkipsTheDialogAndLogsTheSameUserIn() {
        // Reuses the first-launch test so that a registered user and an accepted agreement exist.
        firstLaunchAgreesRegistersAndReachesMain();
        Application app = RuntimeEnvironment.getApplication();
        String ssId = DeviceInfoHelper.getSsId(app);
        Dialog agreement = ShadowDialog.getLatestDialog();
        waitFor(() -> AppDataManager.getInstance().getUser() != null && ssId.equals(AppDataManager.getInstance().getUser().ss_id));
        // An empty UserDto replaces the held user, so the later wait passes only once the login on
        // relaunch restores it.
        AppDataManager.getInstance().saveUser(app, new UserDto());
        WelcomeV2Activity welcome = Robolectric.buildActivity(WelcomeV2Activity.class).setup().get();
        // The same latest dialog means the relaunch showed no new agreement.
        assertSame(agreement, ShadowDialog.getLatestDialog());
        waitFor(() -> ssId.equals(AppDataManager.getInstance().getUser().ss_id));
        // The saved ss_id is unchanged, so login reused the user instead of registering a new one.
        assertEquals(ssId, DeviceInfoHelper.getSsId(app));
        assertEquals(WelcomeAdActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
