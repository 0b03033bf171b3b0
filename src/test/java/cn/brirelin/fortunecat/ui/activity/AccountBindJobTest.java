/*
 * Drives the Google and Facebook sign-in screens, opened from rows of the profile screen, through
 * Robolectric against the test backend, then checks what is bound on the server and which user id
 * is stored locally. openFromProfile clicks a row on a fresh PersonalDataActivity, checks which
 * screen that row launched and builds that screen from the launch intent. answer then hands a
 * result to the SDK activity the sign-in screen started for a result, and drains the main looper.
 * Every test registers its own user first, and the Facebook token is cleared before each test.
 */
package cn.brirelin.fortunecat.ui.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AccountBindJobTest {
    /**
     * Application context, used to read the user id that AppPrefs holds once a flow ends.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // The backend is prepared once for the class; each test calls register for its own user,
        // so no two tests act on the same account.
        TestSupport.backend();
    }

    @Before
    public void loggedOutOfFacebook() {
        // Clearing the current Facebook token means a token set during an earlier test is not
        // current when the Facebook screen opens.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Opens the sign-in screen from the profile row and returns it with the SDK screen it started. */
    private Activity openFromProfile(int row, Class<? extends Activity> screen) {
        PersonalDataActivity personal = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        // The row is a compound view; the click goes to its inner item_view.
        personal.findViewById(row).findViewById(R.id.item_view).performClick();
        Intent next = shadowOf(personal).getNextStartedActivity();
        // Fails straight away if a row launches some other screen, for example if itdv_phone
        // stopped opening GoogleLoginActivity.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void answer(Activity signIn, int resultCode, Intent data) {
        // This is the intent the sign-in screen started for a result while being set up; if it
        // started none, sdk is null and the next line fails.
        ShadowActivity.IntentForResult sdk = shadowOf(signIn).getNextStartedActivityForResult();
        shadowOf(signIn).receiveResult(sdk.intent, resultCode, data);
        // Idling the main looper runs any work that the result handling posted before the test
        // carries on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googleSignInBindsAccount() {
        String ssId = TestSupport.register();
        Activity google = openFromProfile(R.id.itdv_phone, GoogleLoginActivity.class);
        // The token is built from this test's ss_id, so tokens from different tests never match.
        answer(google, Activity.RESULT_OK, new Intent().putExtra("id_token", "google-" + ssId));
        // The bind request answers asynchronously, so the test polls until the screen finishes
        // instead of asserting at once.
        waitFor(google::isFinishing);
        assertEquals(1, TestSupport.serverUser(ssId).get("bind_google").getAsInt());
        // The local id is still the registered ss_id: binding a Google account that nobody owns
        // does not switch users.
        assertEquals(ssId, AppPrefs.getPhoneNum(app));
    }

    @Test
    public void facebookLoginBindsAccount() {
        String ssId = TestSupport.register();
        Activity facebook = openFromProfile(R.id.itdv_wechat, FacebookLoginActivity.class);
        // Facebook's result carries a user_id and a token extra, whereas Google's carries only
        // id_token.
        answer(facebook, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb-" + ssId).putExtra("token", "tok"));
        waitFor(facebook::isFinishing);
        assertEquals(1, TestSupport.serverUser(ssId).get("bind_facebook").getAsInt());
    }

    @Test
    public void cancelledSignInsBindNothing() {
        String ssId = TestSupport.register();
        Activity google = openFromProfile(R.id.itdv_phone, GoogleLoginActivity.class);
        // A cancelled result with no data intent; finishing is then checked at once, without
        // polling.
        answer(google, Activity.RESULT_CANCELED, null);
        assertTrue(google.isFinishing());
        Activity facebook = openFromProfile(R.id.itdv_wechat, FacebookLoginActivity.class);
        answer(facebook, Activity.RESULT_CANCELED, null);
        assertTrue(facebook.isFinishing());
        // Both bind flags stay at 0 on the server after the two cancelled results.
        assertEquals(0, TestSupport.serverUser(ssId).get("bind_google").getAsInt());
        assertEquals(0, TestSupport.serverUser(ssId).get("bind_facebook").getAsInt());
        assertEquals(ssId, AppPrefs.getPhoneNum(app));
    }

    @Test
    public void accountBoundElsewhereRestoresThatUser() {
        // The owner exists only on the server, and it binds the shared Google token before the
        // app's own user is registered.
        String owner = TestSupport.post("user/register").get("ss_id").getAsString();
        TestSupport.post("user/bindGoogleAccount", "ss_id", owner, "id_token", "google-shared");
        // register makes a second user the one the app holds; its id is not kept, because only the
        // owner's id is checked.
        TestSupport.register();
        Activity google = openFromProfile(R.id.itdv_phone, GoogleLoginActivity.class);
        answer(google, Activity.RESULT_OK, new Intent().putExtra("id_token", "google-shared"));
        waitFor(google::isFinishing);
        // The token already belongs to owner, so after signing in with it the app holds owner's id
        // rather than the new user's.
        assertEquals(owner, AppPrefs.getPhoneNum(app));
    }
}
