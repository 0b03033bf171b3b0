/*
 * Covers deleting an account from the profile screen and what comes after. Confirming marks the
 * user deleted on the server and returns to MainActivity, and a later Google sign-in from the Mine
 * tab brings the same ss_id back without its old coins. Cancelling the confirm dialog starts
 * nothing and sends nothing. Screens are chained by building each next activity from the intent
 * the previous one started. Dialogs are reached through ShadowDialog.getLatestDialog, so each
 * click has to follow straight after the dialog it targets is shown.
 */
package cn.brirelin.fortunecat.ui.activity;

import static cn.brirelin.fortunecat.TestSupport.started;
import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.util.AppDataManager;

@RunWith(RobolectricTestRunner.class)
public class DelAccountJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void deleteAccountThenSignInStartsAfresh() {
        String ssId = TestSupport.register();
        // Earning coins and binding a Google token before deletion gives the fresh account
        // something it must not inherit.
        TestSupport.post("task/douyinVedioReward", "ss_id", ssId);
        TestSupport.post("user/bindGoogleAccount", "ss_id", ssId, "id_token", "google-old-" + ssId);
        PersonalDataActivity personal = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        personal.findViewById(R.id.tv_next).performClick();
        DelAccountActivity del = Robolectric.buildActivity(DelAccountActivity.class,
                shadowOf(personal).getNextStartedActivity()).setup().get();
        del.findViewById(R.id.tv_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnOk).performClick();
        // The delete request answers later, so the test polls until an activity has been started;
        // peek leaves it queued for the next line to take.
        waitFor(() -> shadowOf(del).peekNextStartedActivity() != null);
        Intent main = shadowOf(del).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The server flags the row as deleted.
        assertEquals(1, TestSupport.serverUser(ssId).get("is_delete").getAsInt());
        // Locally the same ss_id stays loaded but is marked deleted; this is polled because the
        // local user is refreshed after the server answers.
        waitFor(() -> ssId.equals(AppDataManager.getInstance().getUser().ss_id) && AppDataManager.getInstance().getUser().isDelete());

        // "Log in" on the Mine tab, then a new Google account: a fresh account, no old coins
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        home.findViewById(R.id.view_tab4).performClick();
        // Idling runs the tab switch posted by the click, so the Mine tab's tv_account exists
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_account).performClick();
        // started returns the intent that MainActivity launched for GoogleLoginActivity, and the
        // sign-in screen is built from it.
        Activity google = Robolectric.buildActivity(GoogleLoginActivity.class, started(home, GoogleLoginActivity.class)).setup().get();
        ShadowActivity.IntentForResult sdk = shadowOf(google).getNextStartedActivityForResult();
        // The token differs from the one bound before deletion.
        shadowOf(google).receiveResult(sdk.intent, Activity.RESULT_OK, new Intent().putExtra("id_token", "google-new-" + ssId));
        waitFor(google::isFinishing);
        JsonObject user = TestSupport.serverUser(ssId);
        // The server row under the same ss_id is no longer deleted, so signing in brought back
        // that id rather than a different one.
        assertEquals(0, user.get("is_delete").getAsInt());
        assertEquals(200, user.get("point").getAsInt());
    }

    @Test
    public void keepingTheAccountSendsNothing() {
        String ssId = TestSupport.register();
        // Built straight from the class, without the profile screen, because the cancel path needs
        // no incoming intent.
        DelAccountActivity del = Robolectric.buildActivity(DelAccountActivity.class).setup().get();
        del.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        // Idling first lets any work posted by the cancel click run, so these checks cannot pass
        // just because that work has not run yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(del).peekNextStartedActivity() == null);
        assertEquals(0, TestSupport.serverUser(ssId).get("is_delete").getAsInt());
    }
}
