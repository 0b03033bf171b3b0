/*
 * Walks the profile screen: the name shown matches the server, tapping the id row copies the ss_id
 * to the clipboard, and renaming goes through UpdateNameActivity, which the profile screen starts
 * for a result. The test builds UpdateNameActivity from that intent, reads back its result code
 * and extras, and hands the result to the profile screen with receiveResult. Both halves of the
 * round trip therefore run in one test, and afterwards the name is checked on screen and on the
 * server.
 */
package cn.brirelin.fortunecat.ui.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.UserDto;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void profileShowsAndCopiesIdAndRenames() {
        String ssId = TestSupport.register();
        PersonalDataActivity personal = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        TextView name = personal.findViewById(R.id.tv_user_name);
        assertEquals(TestSupport.serverUser(ssId).get("nickname").getAsString(), name.getText().toString());

        // The click goes to the row's inner item_view; this copies the ss_id to the clipboard.
        personal.findViewById(R.id.itdv_uid).findViewById(R.id.item_view).performClick();
        ClipboardManager clip = (ClipboardManager) personal.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ssId, clip.getPrimaryClip().getItemAt(0).getText().toString());

        personal.findViewById(R.id.cl_name).performClick();
        ShadowActivity.IntentForResult started = shadowOf(personal).getNextStartedActivityForResult();
        UpdateNameActivity update = Robolectric.buildActivity(UpdateNameActivity.class, started.intent).setup().get();
        EditText input = update.findViewById(R.id.et_name);
        // The edit field starts out filled with the current name.
        assertEquals(name.getText().toString(), input.getText().toString());
        input.setText("Lucky Cat");
        update.findViewById(R.id.tv_commit).performClick();
        // The rename request is asynchronous, so the test polls until the screen finishes.
        waitFor(update::isFinishing);
        Intent result = shadowOf(update).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals("Lucky Cat", result.getStringExtra("content"));
        // The updated user travels back as a serializable extra and is read before the result is
        // handed on.
        UserDto returned = (UserDto) result.getSerializableExtra("userDto");
        // Passing back the same intent the profile screen started is what matches this result to
        // its request.
        shadowOf(personal).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("Lucky Cat", name.getText().toString());
        // The server holds the new nickname as well.
        assertEquals("Lucky Cat", TestSupport.serverUser(ssId).get("nickname").getAsString());
        // The returned user carries a reward_point above zero.
        assertEquals(true, returned.getReward_point() > 0);
    }
}
