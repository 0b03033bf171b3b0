package cn.brirelin.fortunecat.ui.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    public void deleteAccountThenLoginAgainAsDeleted() {
        String ssId = UserFixture.register();
        PersonalDataActivity personal = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        personal.findViewById(R.id.tv_next).performClick();
        DelAccountActivity del = Robolectric.buildActivity(DelAccountActivity.class,
                shadowOf(personal).getNextStartedActivity()).setup().get();
        del.findViewById(R.id.tv_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnOk).performClick();
        waitFor(() -> shadowOf(del).peekNextStartedActivity() != null);
        Intent main = shadowOf(del).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, UserFixture.serverUser(ssId).get("is_delete").getAsInt());
        waitFor(() -> ssId.equals(AppDataManager.getInstance().getUser().ss_id) && AppDataManager.getInstance().getUser().isDelete());
    }

    @Test
    public void keepingTheAccountSendsNothing() {
        String ssId = UserFixture.register();
        DelAccountActivity del = Robolectric.buildActivity(DelAccountActivity.class).setup().get();
        del.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(del).peekNextStartedActivity() == null);
        assertEquals(0, UserFixture.serverUser(ssId).get("is_delete").getAsInt());
    }
}
