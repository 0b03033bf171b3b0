/*
 * Tests the Mine tab of MainActivity. The account, coin and activity figures must match the stored
 * user, and each tool row must start its own screen. The customer-service dialog copies the email
 * to the clipboard, and recreating the activity keeps a single task-list fragment. A menu entry
 * from the config opens its target and logs an adClick on the backend. Each test builds its own
 * MainActivity through a controller kept in a field, so @After can pause, stop and destroy it.
 */
package cn.brirelin.fortunecat.ui.fragment;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.ExchangeRecordsActivity;
import cn.brirelin.fortunecat.ui.activity.FeedbackV2Activity;
import cn.brirelin.fortunecat.ui.activity.InviteFriendsActivity;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.PersonalDataActivity;
import cn.brirelin.fortunecat.ui.activity.SettingActivity;
import cn.brirelin.fortunecat.ui.dialog.SigninDialog;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.DeviceInfoHelper;
import cn.brivirix.web.WebViewActivity;
import questionsanswers.activity.AnswerHomeV3Activity;

@RunWith(RobolectricTestRunner.class)
public class MineJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void openMine() {
        // Registers, earns points through a server reward, then logs in again and polls until the
        // stored user has a positive balance, so the Mine figures are not all zero.
        String ssId = TestSupport.register();
        TestSupport.post("task/douyinVedioReward", "ss_id", ssId);
        AppHelper.registerOrLogin(app);
        waitFor(() -> AppDataManager.getInstance().getUser().getPoint() > 0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.view_tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the queue of starts made during setup and the tab switch, so assertOpens sees
        // only the start its own click caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view, idles the looper, and compares the next recorded start's component with the
     * expected class. A click that starts nothing leaves next null and fails the test.
     */
    private void assertOpens(int id, Class<?> screen) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mineShowsTheUserAndEachToolOpensItsScreen() {
        openMine();
        UserDto user = AppDataManager.getInstance().getUser();
        assertEquals(user.nickname, text(R.id.tv_account));
        assertEquals(String.valueOf(user.getPoint()), text(R.id.tv_coins_number));
        assertEquals(String.valueOf(user.activity_num), text(R.id.tv_active));

        assertOpens(R.id.tv_invite, InviteFriendsActivity.class);
        assertOpens(R.id.tv_exchange_log, ExchangeRecordsActivity.class);
        assertOpens(R.id.tv_feedback, FeedbackV2Activity.class);
        assertOpens(R.id.iv_setting, SettingActivity.class);
        assertOpens(R.id.tv_account, PersonalDataActivity.class);
        assertOpens(R.id.cv_widget, WebViewActivity.class);

        main.findViewById(R.id.tv_sign_in).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SigninDialog);

        // The email is read before the click. The dialog's title must contain it, and confirming
        // must put exactly that string on the clipboard.
        String email = AppDataManager.getInstance().getCustomerServiceEmail();
        main.findViewById(R.id.tv_custom_service).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) mail.findViewById(R.id.tv_title)).getText().toString().contains(email));
        mail.findViewById(R.id.view_confirm).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(email, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theTaskPanelHoldsOneTaskListAfterTheScreenIsRecreated() {
        openMine();
        // recreate tears the activity down and rebuilds it, so main is replaced with the new
        // instance before its fragments are inspected.
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        MineV2Fragment mine = TabFixture.find(main.getSupportFragmentManager(), MineV2Fragment.class, null);
        // Counts MineV2Fragment's TaskV2Fragment children; 1 means the rebuilt tab did not end up
        // with a second task list.
        assertEquals(1, mine.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TaskV2Fragment).count());
    }

    @Test
    public void entranceFromTheConfigOpensItsTargetAndLogsTheClick() {
        openMine();
        RecyclerView menu = main.findViewById(R.id.recycler_menu);
        // The menu shows at most 3 entries, so 5 configured entries show 3 and 2 configured
        // entries show 2.
        assertEquals(Math.min(3, AppDataManager.getInstance().getConfig().owner_entrance_config.size()), menu.getAdapter().getItemCount());
        String ssId = DeviceInfoHelper.getSsId(app);
        menu.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AnswerHomeV3Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Polls the backend's request log for an adClick entry carrying this device's ss_id, which
        // was read before the click.
        waitFor(() -> TestSupport.backend().logs().stream().anyMatch(e -> "adClick".equals(e.get("kind")) && ssId.equals(e.get("ss_id"))));
    }
}
