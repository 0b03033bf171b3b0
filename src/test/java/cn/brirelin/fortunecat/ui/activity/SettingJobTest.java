/*
 * Exercises the settings screen's entries. The terms and privacy rows open WebViewActivity with a
 * page URL that carries the user's ss_id. The version row either toasts that nothing is new or,
 * once the stored config has a higher android_version, shows an update dialog that opens the
 * download link. The rating row must show no toast. The second test edits the shared
 * AppDataManager config and restores the served copy in finally, so later tests see the original.
 */
package cn.brirelin.fortunecat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brivirix.web.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /**
     * Clicks the view and idles the main looper so handlers posted by the click finish. It then
     * pops the next activity start recorded on this activity, which is null when nothing was
     * started, so callers that read extras depend on a start having happened.
     */
    private static Intent click(SettingActivity setting, int id) {
        setting.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(setting).getNextStartedActivity();
    }

    @Test
    public void termsPrivacyUpdateCheckAndRating() {
        String ssId = TestSupport.register();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent terms = click(setting, R.id.cl_agreement);
        // The page URL travels in the weburl extra. Its path picks the page, and its ss_id
        // parameter must equal the id that register returned.
        Uri termsUrl = Uri.parse(terms.getStringExtra("weburl"));
        assertEquals("/h5/yhxy", termsUrl.getPath());
        assertEquals(ssId, termsUrl.getQueryParameter("ss_id"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
        // The WebView is found as the first child of webViewParent, not by an id of its own.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.webViewParent)).getChildAt(0);
        assertEquals(terms.getStringExtra("weburl"), shadowOf(web).getLastLoadedUrl());
        assertEquals("/h5/yszc", Uri.parse(click(setting, R.id.cl_private).getStringExtra("weburl")).getPath());

        click(setting, R.id.cl_version);
        assertEquals(setting.getString(R.string.version_no_new), ShadowToast.getTextOfLatestToast());
        // Clearing recorded toasts lets the next check prove that the rating click shows none at
        // all.
        ShadowToast.reset();
        click(setting, R.id.cl_score);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void newerVersionOffersTheDownload() {
        TestSupport.register();
        ConfigDto served = AppDataManager.getInstance().getConfig();
        Gson gson = new Gson();
        // Round-tripping the served config through a Gson tree changes only android_version. The
        // test relies on 15 being above the running build's version, since that is what makes the
        // update dialog appear.
        JsonObject newer = gson.toJsonTree(served).getAsJsonObject();
        newer.addProperty("android_version", 15);
        AppDataManager.getInstance().saveConfig(RuntimeEnvironment.getApplication(), gson.fromJson(newer, ConfigDto.class));
        // Restoring in finally keeps the raised version out of later tests even when an assertion
        // fails.
        try {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            click(setting, R.id.cl_version);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            update.findViewById(R.id.tv_next).performClick();
            Intent download = shadowOf(setting).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // The download is a plain VIEW of the configured URL, and the settings screen must
            // stay open behind it.
            assertEquals(served.getAndroid_download_url(), download.getDataString());
            assertFalse(setting.isFinishing());
        } finally {
            AppDataManager.getInstance().saveConfig(RuntimeEnvironment.getApplication(), served);
        }
    }
}
