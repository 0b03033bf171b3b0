/*
 * Covers inviting friends: sharing from the invite screen, the invited-friends screen with its
 * active and inactive tabs, and invite or bargain links found on the clipboard when MainActivity
 * starts. invitee creates a user only on the server and binds it through an invite link naming the
 * inviter, so the user the app holds is still the one from TestSupport.register. rows reads a tab
 * fragment's list through its RecyclerViewAdapter data. Server state is checked by posting
 * getInviteUserList straight to the backend.
 */
package cn.brirelin.fortunecat.ui.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.base.RecyclerViewAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.InviteDto;
import cn.brirelin.fortunecat.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class InviteJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** A user registered on the server alone who accepts the invite of inviter. */
    private static String invitee(String inviter) {
        String id = TestSupport.post("user/register").get("ss_id").getAsString();
        // The invite link puts the inviter's ss_id between "register|" and the closing "#"; the
        // clipboard test uses the same form.
        TestSupport.post("user/bindInvite", "ss_id", id, "invite_info", "https://x.example/h5/invite#register|" + inviter + "#");
        return id;
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List rows(Fragment tab) {
        // Needs the tab's view to exist, so it is called only after the tabs are attached and the
        // looper has idled.
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        return ((RecyclerViewAdapter) list.getAdapter()).getDatas();
    }

    @Test
    public void shareLinkThenSeeActiveAndInactiveFriends() {
        String ssId = TestSupport.register();
        String active = invitee(ssId);
        // Only this invitee claims the new-user reward, and the assertions expect exactly one
        // active friend, this one.
        TestSupport.post("task/newUserReward", "ss_id", active);
        // The second invitee does nothing further, so it is the one expected on the inactive tab.
        invitee(ssId);

        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        invite.findViewById(R.id.iv_share).performClick();
        // Sharing is taken as done once canShowInterstitialAd turns false for this screen; this is
        // polled because it changes after the click.
        waitFor(() -> !AppPrefs.canShowInterstitialAd(invite));

        invite.findViewById(R.id.tv_friends).performClick();
        Intent next = shadowOf(invite).getNextStartedActivity();
        InvitedFriendsActivity friends = Robolectric.buildActivity(InvitedFriendsActivity.class, next).setup().get();
        // The two tabs are added after the friend list arrives; the idle that follows lets their
        // fragments finish attaching.
        waitFor(() -> ((TabLayout) friends.findViewById(R.id.tab_layout)).getTabCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Two friends in total and one active, and the inactive count is shown.
        assertEquals("2", text(friends, R.id.tv_friends_number));
        assertEquals("1", text(friends, R.id.tv_activity_number));
        assertEquals(View.VISIBLE, friends.findViewById(R.id.tv_un_activity_number).getVisibility());
        List<Fragment> tabs = friends.getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        // The first tab lists the active invitee.
        assertEquals(active, ((InviteDto.InviteUserDto) rows(tabs.get(0)).get(0)).ss_id);
        // The second tab holds the single inactive invitee.
        assertEquals(1, rows(tabs.get(1)).size());
    }

    @Test
    public void inviteCodeOnClipboardAtStartBindsTheInviter() {
        // The inviter exists only on the server, while ssId is the user the app holds.
        String inviter = TestSupport.post("user/register").get("ss_id").getAsString();
        String ssId = TestSupport.register();
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Other words come before the link in the clip, and the test expects the link still to be
        // found there.
        clip.setPrimaryClip(ClipData.newPlainText("text", "Join me! https://x.example/h5/invite#register|" + inviter + "#"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets one second of posted main-looper work run before the server is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Polls the backend directly until the inviter has one invited user.
        waitFor(() -> TestSupport.post("user/getInviteUserList", "ss_id", inviter).get("user_num").getAsInt() == 1);
        // This class has no @After, so each clipboard test tears its MainActivity down itself.
        main.pause().stop().destroy();
        JsonObject list = TestSupport.post("user/getInviteUserList", "ss_id", inviter);
        // A newly bound invitee appears in the inactive list.
        assertEquals(ssId, list.getAsJsonArray("un_active_user_list").get(0).getAsJsonObject().get("ss_id").getAsString());
    }

    @Test
    public void aBargainLinkEndingAtItsMarkerIsTakenOffTheClipboard() {
        TestSupport.register();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds only a bargain link that ends exactly at its marker.
        clip.setPrimaryClip(ClipData.newPlainText("text", "https://x.example/h5/bargain#fuli-bargain-"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The clip is then replaced with empty text.
        assertEquals("", clip.getPrimaryClip().getItemAt(0).getText().toString());
        main.pause().stop().destroy();
    }
}
