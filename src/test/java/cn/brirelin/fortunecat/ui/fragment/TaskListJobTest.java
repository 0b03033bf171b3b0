/*
 * Drives the task tab against the test backend and checks what each task row does when clicked.
 * openTasks registers a user, builds MainActivity and opens the task tab, then waits until the
 * task list is bound. The helpers row, button, coins and clickOpens read that screen. The calendar
 * provider defined here lets the sign-in reminder task insert events, which the test can count.
 * Each test checks both the screen and the backend's point balance, read through server.
 */
package cn.brirelin.fortunecat.ui.fragment;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.TaskDto;
import cn.brirelin.fortunecat.ui.activity.FacebookLoginActivity;
import cn.brirelin.fortunecat.ui.activity.GoogleLoginActivity;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.UpdateNameActivity;
import cn.brirelin.fortunecat.ui.dialog.ShareDialog;
import evtalin.activity.EvtaLinActivity;
import lib.util.rapid.PathUtil;
import questionsanswers.activity.AnswerHomeActivity;
import questionsanswers.activity.AnswerHomeV2Activity;
import questionsanswers.activity.AnswerHomeV3Activity;

@RunWith(RobolectricTestRunner.class)
public class TaskListJobTest {
    /**
     * Robolectric application, used to grant permissions and to read the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private String ssId;

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @After
    public void close() {
        // Every test calls openTasks first, so controller is set here; the activity is driven
        // through its lifecycle to destroy after each test.
        controller.pause().stop().destroy();
    }

    /** The device's calendar: one account; counts the events added. */
    public static class Calendar extends ContentProvider {
        /**
         * Static so the test can read and reset it without a provider instance; because it
         * survives across tests, it is set to zero before each use.
         */
        static int events;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Always returns one row with _id 1, so a calendar lookup finds exactly one account.
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            c.addRow(new Object[]{1L});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only inserts whose path contains "events" are counted. The returned URI carries the
            // running count as its id, for example the third event gets id 3.
            events += uri.getPath().contains("events") ? 1 : 0;
            return ContentUris.withAppendedId(uri, events);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private JsonObject server(String path) {
        // Posts to the backend with this test's session id and returns the JSON reply.
        return TestSupport.post(path, "ss_id", ssId);
    }

    private void openTasks() {
        ssId = TestSupport.register();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.view_tab4).performClick();
        // The douyin_vedio row is used as a marker that the task list has been bound.
        waitFor(() -> row("douyin_vedio") != null);
        // Empties the started-activity queue, so later getNextStartedActivity calls see only
        // activities started by the test's own clicks.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    private View row(String key) {
        // Searches the newer-tasks list first, then the daily list.
        for (int id : new int[]{R.id.recycler_newer_tasks, R.id.recycler_daily_tasks}) {
            RecyclerView list = main.findViewById(id);
            // tasks stays null while a list or its adapter is missing, so the loop below is
            // skipped for that list.
            List<?> tasks = list == null || list.getAdapter() == null ? null : ((com.custom.base.RecyclerViewAdapter) list.getAdapter()).getDatas();
            for (int i = 0; tasks != null && i < tasks.size(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // A match also needs a bound view holder, so a task whose row is not laid out
                // counts as absent and the method returns null.
                if (key.equals(((TaskDto.TaskListBean) tasks.get(i)).c_key) && holder != null) {
                    return holder.itemView;
                }
            }
        }
        return null;
    }

    private String button(String key) {
        // Label of the row's action button. The row must be shown, because row returns null
        // otherwise.
        return ((TextView) row(key).findViewById(R.id.tv_next)).getText().toString();
    }

    private int coins() {
        // Balance as the screen shows it; the label must hold a plain integer.
        return Integer.parseInt(((TextView) main.findViewById(R.id.tv_coins_number)).getText().toString());
    }

    private Intent clickOpens(String key) {
        row(key).performClick();
        // Runs the main looper so the click's activity start is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void taskListLoadsAndClaimingATaskRaisesTheCoinsAndMarksItDone() {
        openTasks();
        for (JsonElement task : server("task/getTaskList").getAsJsonArray("taskList")) {
            // Every task the backend lists must have a visible row; the task's JSON is the failure
            // message.
            assertNotNull(task.toString(), row(task.getAsJsonObject().get("c_key").getAsString()));
        }
        int coins = coins();
        assertEquals(main.getString(R.string.task_get_it_now), button("douyin_vedio"));
        row("douyin_vedio").performClick();
        // Polls until the screen shows 40 more coins and the button reads finished; the assertion
        // below then checks that the backend recorded the same balance.
        waitFor(() -> coins() == coins + 40 && main.getString(R.string.task_finished).equals(button("douyin_vedio")));
        assertEquals(coins + 40, server("user/getUserInfo").get("point").getAsInt());
    }

    @Test
    public void aDoneTaskAndAnUnknownTaskDoNothing() {
        openTasks();
        // Claims the task on the backend before the click, so the app should already treat it as
        // done.
        server("task/douyinVedioReward");
        row("douyin_vedio").performClick();
        waitFor(() -> main.getString(R.string.task_finished).equals(button("douyin_vedio")));
        int coins = server("user/getUserInfo").get("point").getAsInt();
        // Remembers the latest dialog so the test can prove that neither click below opened a new
        // one.
        Dialog shown = ShadowDialog.getLatestDialog();
        row("douyin_vedio").performClick();
        TaskDto.TaskListBean unknown = new Gson().fromJson("{\"c_key\":\"lucky_wheel\",\"task_module\":2,\"task_status\":1}", TaskDto.TaskListBean.class);
        // The task fragment is the first child fragment of the MineV2Fragment in MainActivity.
        TaskV2Fragment tasks = (TaskV2Fragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineV2Fragment).findFirst().get().getChildFragmentManager().getFragments().get(0);
        // Feeds the unknown c_key straight to the click handler, because no row exists for it.
        tasks.taskDelegate.onDetailClick(0, unknown);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing started, no new dialog and an unchanged balance together show that both clicks
        // did nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertEquals(coins, server("user/getUserInfo").get("point").getAsInt());
    }

    @Test
    public void tasksToDoOpenTheirScreens() {
        openTasks();
        Object[][] cases = {{"google_bind", GoogleLoginActivity.class}, {"facebook_bind", FacebookLoginActivity.class},
                {"dati", AnswerHomeActivity.class}, {"contact_dati", AnswerHomeV2Activity.class},
                {"dati_v3", AnswerHomeV3Activity.class}, {"contact_card_collection", EvtaLinActivity.class}};
        for (Object[] c : cases) {
            // The key is the failure message; launches are compared by component class name.
            assertEquals((String) c[0], ((Class<?>) c[1]).getName(), clickOpens((String) c[0]).getComponent().getClassName());
        }
        // These keys lead back to MainActivity with a "position" extra. The -1 default makes a
        // missing extra fail, because it matches neither expected value.
        Object[][] tabs = {{"exchange_good", 0}, {"article_view", 1}, {"vedio_view", 1}};
        for (Object[] t : tabs) {
            Intent tab = clickOpens((String) t[0]);
            assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
            assertEquals(t[1], tab.getIntExtra("position", -1));
        }
    }

    @Test
    public void renameTaskReadsTheNewNameBackAndIsDone() {
        openTasks();
        Intent rename = clickOpens("rep_username");
        // The rename screen is built from the intent that the task click produced, so it gets the
        // same extras.
        UpdateNameActivity screen = Robolectric.buildActivity(UpdateNameActivity.class, rename).setup().get();
        ((TextView) screen.findViewById(R.id.et_name)).setText("Kitty");
        screen.findViewById(R.id.tv_commit).performClick();
        // Waits for the commit to finish the screen before its result intent is read.
        waitFor(screen::isFinishing);
        // Hands that result back to MainActivity, as the system does when the started screen
        // returns.
        shadowOf(main).receiveResult(rename, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitFor(() -> "Kitty".equals(((TextView) main.findViewById(R.id.tv_account)).getText().toString())
                && main.getString(R.string.task_finished).equals(button("rep_username")));
    }

    @Test
    public void signNoticeAddsCalendarRemindersClaimsAndLeavesTheList() {
        // Registers the fake provider under the calendar authority, so the app's calendar calls
        // reach it.
        Robolectric.buildContentProvider(Calendar.class).create("com.android.calendar");
        Calendar.events = 0;
        openTasks();
        row("sign_notice").performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A result of 0 is PackageManager.PERMISSION_GRANTED; the two entries answer the two
        // requested permissions.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        // Once claimed, sign_notice leaves the list and push_auth appears in its place.
        waitFor(() -> row("sign_notice") == null && row("push_auth") != null);
        // Ten calendar events must have been inserted for the reminders.
        assertEquals(10, Calendar.events);
        // The new user's balance after this claim is 30.
        assertEquals(30, server("user/getUserInfo").get("point").getAsInt());
    }

    @Test
    public void shareTaskClaimsWhenTheUserComesBack() {
        openTasks();
        int coins = coins();
        row("share_app").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq).performClick();
        // Pausing and resuming stands for leaving to the share target and coming back, which is
        // when the claim must happen.
        controller.pause().resume();
        waitFor(() -> coins() == coins + 30);
    }

    @Test
    public void downloadTaskDownloadsInstallsAndClaimsOnReturn() {
        openTasks();
        int coins = coins();
        assertEquals(main.getString(R.string.app_download), button("download_app"));
        row("download_app").performClick();
        waitFor(() -> main.getString(R.string.app_install).equals(button("download_app")));
        // The install screen is started with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.fortunegames";
        // Installs a package under this name, so the app can find the game as installed when it
        // resumes.
        shadowOf(app.getPackageManager()).installPackage(game);
        controller.pause().resume();
        // After the return, the button shows the downloaded state and 100 coins have been added.
        waitFor(() -> main.getString(R.string.app_download_ed).equals(button("download_app")) && coins() == coins + 100);
    }

    @Test
    public void aDownloadThatCannotBeSavedOffersTheDownloadAgain() {
        openTasks();
        // a folder stands where the package would be saved
        assertTrue(new File(PathUtil.getDirectory(main, "Downloads"), "fortunegames.apk").mkdirs());
        // Reads the download task's data object directly, so the test can watch its done flag
        // rather than the screen.
        List<?> tasks = ((com.custom.base.RecyclerViewAdapter) ((RecyclerView) main.findViewById(R.id.recycler_daily_tasks)).getAdapter()).getDatas();
        TaskDto.TaskListBean task = (TaskDto.TaskListBean) tasks.stream().filter(t -> "download_app".equals(((TaskDto.TaskListBean) t).c_key)).findFirst().get();
        row("download_app").performClick();
        // Saving cannot succeed while a folder holds the file name, so the task's done flag
        // returns to 0 and the download button is offered again.
        waitFor(() -> task.getHas_done() == 0);
        assertEquals(main.getString(R.string.app_download), button("download_app"));
    }
}
