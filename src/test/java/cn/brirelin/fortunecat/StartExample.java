/*
 * Walks the whole start flow as a user would: the welcome screen and its agreement dialog, an
 * optional permission grant, the splash ad screen, then MainActivity once the user is registered.
 * It then prints the user, the visible tabs and every visible text, and saves a PNG of the main
 * window under target. Each screen is built from the intent the previous one started, so the flow
 * follows the app's own navigation.
 */
package cn.brirelin.fortunecat;

import static cn.brirelin.fortunecat.TestSupport.started;
import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.WelcomeAdActivity;
import cn.brirelin.fortunecat.ui.activity.WelcomeV2Activity;
import cn.brirelin.fortunecat.util.AppDataManager;

/**
 * The start example: does the host's part (backend stand-in, api.server, launcher, the user's taps) and
 * shows where the app gets to. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartExample {
    @BeforeClass
    public static void backend() {
        // One stand-in per JVM: in the whole suite another test class (another sandbox) may have started it.
        if (System.getProperty("api.server") == null) {
            TestSupport.backend();
        }
        System.out.println("Backend stand-in at " + System.getProperty("api.server") + " (api.server)");
    }

    @Test
    public void start() throws Exception {
        WelcomeV2Activity welcome = Robolectric.buildActivity(WelcomeV2Activity.class).setup().get();
        // Taps confirm on the agreement dialog, which is the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // No request appears when the permissions are already granted, so the grant step is
        // skipped.
        if (asked != null) {
            shadowOf(welcome).getNextStartedActivity(); // the system's permission screen; the user taps Allow
            shadowOf(welcome.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // The result is delivered by hand because a grant in Robolectric does not call the
            // activity back.
            welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        Activity ad = Robolectric.buildActivity(WelcomeAdActivity.class, started(welcome, WelcomeAdActivity.class)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(ad, MainActivity.class)).setup().get();
        // Registration answers asynchronously; waiting for a user with an ss_id means the main
        // screen has its data.
        waitFor(() -> AppDataManager.getInstance().getUser() != null && AppDataManager.getInstance().getUser().ss_id != null);
        // One more second of looper time lets delayed UI updates land before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        UserDto user = AppDataManager.getInstance().getUser();
        System.out.println("MainActivity is showing. User " + user.ss_id + ": nickname " + user.nickname + ", coins " + user.point);
        List<String> tabs = new ArrayList<>();
        for (int id : new int[]{R.id.view_tab1, R.id.view_tab2, R.id.view_tab3, R.id.view_tab4}) {
            View tab = main.findViewById(id);
            // Hidden tabs are left out; the selected tab is marked by the selected state of its
            // label.
            if (tab.getVisibility() == View.VISIBLE) {
                tabs.add(((TextView) tab.findViewById(R.id.tv_bottom)).getText() + (tab.findViewById(R.id.tv_bottom).isSelected() ? " (selected)" : ""));
            }
        }
        System.out.println("Tabs: " + tabs);
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Texts on screen: " + texts);

        View decor = main.getWindow().getDecorView();
        // The bitmap size follows the laid-out decor; 360dp at xhdpi's factor of 2 gives a width
        // of 720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // Creates target if needed so the output stream can open.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void collectTexts(View view, List<String> out) {
        // A hidden view skips its whole subtree, and empty texts are dropped; texts come in
        // depth-first order from the top.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
