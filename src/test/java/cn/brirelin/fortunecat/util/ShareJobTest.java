/*
 * Checks sharing of the exchange share image. The first share from SubmitQQSuccessActivity
 * downloads the configured image, keeps its local path in preferences under the image URL and
 * opens a ShareDialog. A second share through RewardHelper shows its dialog with no wait and ends
 * in a chooser wrapping an ACTION_SEND intent. AppHelper.photoSharePending is static state that
 * the test resets and then checks.
 */
package cn.brirelin.fortunecat.util;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.custom.http.ResponseCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.activity.SubmitQQSuccessActivity;
import cn.brirelin.fortunecat.ui.dialog.ShareDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareImageDownloadsOnceThenSharesToFacebookOrAsAFile() {
        // The share image URL comes from the remote config, so the test waits for the config to
        // load before reading it.
        waitFor(() -> AppDataManager.getInstance().getConfig() != null);
        String url = AppDataManager.getInstance().getExchangeShareImg();
        SubmitQQSuccessActivity screen = Robolectric.buildActivity(SubmitQQSuccessActivity.class, new Intent(app, SubmitQQSuccessActivity.class)).setup().get();
        // Reset so a value left by an earlier test cannot satisfy the assertion below.
        AppHelper.photoSharePending = false;
        screen.findViewById(R.id.tv_share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // The preference keyed by the image URL holds a file path; a non-empty file shows the
        // download finished before the dialog appeared.
        assertTrue(new File(AppPrefs.getDbString(app, url)).length() > 0);
        Dialog share = ShadowDialog.getLatestDialog();
        // Picking this option marks a photo share as pending and closes the dialog.
        share.findViewById(R.id.iv_qq).performClick();
        assertTrue(AppHelper.photoSharePending);
        assertFalse(share.isShowing());

        String[] shared = new String[1];
        // When a target is picked, the callback receives the image URL as its data.
        RewardHelper.shareImageWithCallback(screen, url, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                shared[0] = (String) data;
            }
        });
        Dialog again = ShadowDialog.getLatestDialog();
        // Checked at once, with no wait for a download, and it must be a new dialog instance
        // rather than the closed one.
        assertTrue(again != share && again.isShowing());
        // Earlier started activities are cleared so the next one read is the share chooser.
        shadowOf(app).clearNextStartedActivities();
        again.findViewById(R.id.tv_wechat).performClick();
        assertEquals(url, shared[0]);
        // The chooser carries the real send intent in EXTRA_INTENT, and its stream URI must use
        // the app's file provider authority.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("cn.brirelin.fortunecat.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }
}
