/*
 * Exercises the redeem flow for game items on the home screen's second goods tab, against the test
 * backend. One test gives a user 1000 coins, redeems an item costing 300 with an account entered
 * in a dialog, and uses the success screen's copy, share and next buttons. The other shows the
 * server refusing a stale local balance, and then the coin-bonus dialog that appears when the user
 * has no coins. gameItem finds a goods row by its name, and text reads a dialog's label.
 */
package cn.brirelin.fortunecat.util;

import static cn.brirelin.fortunecat.TestSupport.started;
import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.SubmitQQSuccessActivity;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.dialog.ShareDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ExchangeJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void redeemWithEmailOpensSuccessScreen() {
        String ssId = TestSupport.register();
        // This reward brings the new user to 1000 coins, the balance the next wait expects.
        TestSupport.post("task/vedioAdReward", "ss_id", ssId);
        // Logs the app in with the same session so its stored user holds the new balance.
        AppHelper.loginWithSsId(RuntimeEnvironment.getApplication(), ssId);
        waitFor(() -> AppDataManager.getInstance().getUser().point == 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        gameItem(main, "100 game diamonds").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edt_content) != null);
        Dialog input = ShadowDialog.getLatestDialog();
        // Submitting with an empty field must show a toast and keep the dialog open.
        input.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.edt_content)).setText("me@example.com");
        input.findViewById(R.id.btnOk).performClick();
        // The submit must start the success screen; its intent is kept for building that screen
        // below.
        Intent next = started(main, SubmitQQSuccessActivity.class);
        // 1000 minus the 300 the item costs.
        waitFor(() -> AppDataManager.getInstance().getUser().point == 700);

        SubmitQQSuccessActivity success = Robolectric.buildActivity(SubmitQQSuccessActivity.class, next).setup().get();
        success.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) success.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text starts with "FC".
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("FC"));
        success.findViewById(R.id.tv_share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        success.findViewById(R.id.tv_next).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void redeemRefusedWhenCoinsShort() {
        String ssId = TestSupport.register();
        // The register call leaves this user in the app, and the activity is built with that user
        // before the balance is altered.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the app's balance is stale: the server refuses and says why
        AppDataManager.getInstance().getUser().point = 300;
        gameItem(main, "100 game diamonds").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardAdDialog
                && "This item costs 300 coins; you have 0.".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_content)));
        // Logging in again reloads the user, so the app's balance drops to the server's 0.
        AppHelper.loginWithSsId(main, ssId);
        waitFor(() -> AppDataManager.getInstance().getUser().point == 0);

        gameItem(main, "100 game diamonds").performClick();
        // With 0 coins the dialog appears after a single idle, so no wait is needed.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog watch = ShadowDialog.getLatestDialog();
        assertEquals("Coin bonus not claimed yet", text(watch, R.id.tv_title));
        watch.findViewById(R.id.view_confirm).performClick();
        // Confirming the bonus dialog brings the balance up to 1000.
        waitFor(() -> AppDataManager.getInstance().getUser().point == 1000);
    }


    private static View gameItem(MainActivity main, String name) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab 1 holds the game items.
        tabs.getTabAt(1).select();
        ViewPager pager = main.findViewById(R.id.vPager);
        RecyclerView goods = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recycler_view);
        // Waits until the list holds more than one item.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 1);
        // A short idle lets the rows be laid out; only rows attached as children are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < goods.getChildCount(); i++) {
            TextView title = goods.getChildAt(i).findViewById(R.id.tv_name);
            if (title != null && name.equals(title.getText().toString())) {
                return goods.getChildAt(i);
            }
        }
        // Fails the test when no laid-out row has that name.
        throw new AssertionError(name + " not listed");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

}
