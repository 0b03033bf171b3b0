/*
 * Plays videos from the "Funny" page of the articles tab through the player on that page. player
 * reaches a row's player through TabFixture, and logs counts the backend's view logs for one video
 * and user. Playback runs on Robolectric's ShadowMediaPlayer with a clip registered for the
 * player's URL, and a surface is handed over by hand. One test shows that a played video is logged
 * and then rewarded. The other shows that a video asking for an ad stays idle until the ad dialog
 * is confirmed. Each test releases all players at the end, because Jzvd keeps them statically.
 */
package cn.brirelin.fortunecat.ui.fragment.video;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.fragment.ImageTextFragment;
import cn.brirelin.fortunecat.ui.fragment.TabFixture;
import cn.brirelin.fortunecat.ui.widget.MyJZVideoPlayerStandard;
import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** Articles tab → the "Funny" video page → the player of that row. */
    private static MyJZVideoPlayerStandard player(TabFixture tab, int row) {
        // A null type accepts the first ImageTextFragment found, at any depth.
        ImageTextFragment articles = tab.find(ImageTextFragment.class, null);
        ((TabLayout) articles.getView().findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Runs the main looper so the newly selected page's fragment is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The video page is the VideoDatasFragment whose type_extra is "1".
        RecyclerView list = tab.find(VideoDatasFragment.class, "1").getView().findViewById(R.id.recycler_view);
        // Waits for at least two rows, because the tests use rows 0 and 1.
        waitFor(() -> list.getChildCount() > 1);
        return list.getChildAt(row).findViewById(R.id.video_player);
    }

    private static long logs(TabFixture tab, String video) {
        // Counts only vedioViewLog entries for this video id and this fixture's user.
        return TestSupport.backend().logs().stream().filter(e -> "vedioViewLog".equals(e.get("kind"))
                && video.equals(e.get("vedio_id")) && tab.ssId.equals(e.get("ss_id"))).count();
    }

    @Test
    public void aPlayedVideoIsLoggedAndRewarded() {
        TabFixture tab = TabFixture.open(R.id.view_tab2);
        MyJZVideoPlayerStandard player = player(tab, 0);
        int before = tab.points();
        player.startButton.performClick();
        // The view log appears after the start click and before any playback.
        waitFor(() -> logs(tab, "v1") == 1);
        // The media engine: a 60 s clip that starts rendering at once, on a surface the screen would give.
        ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        // The info event at 1 ms tells the player that rendering has started.
        clip.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Registers the clip under the player's current URL, so ShadowMediaPlayer plays it when
        // the player opens that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.jzDataSource.getCurrentUrl().toString()), clip);
        // The texture view gets no surface without drawing, so the test signals one itself, at
        // 320×180.
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        waitFor(() -> {
            // Each poll moves the looper clock 200 ms, so about 30 polls pass before the position
            // exceeds 6000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return player.state == Jzvd.STATE_PLAYING && player.getCurrentPositionWhenPlaying() > 6000;
        });
        // The reward of 5 points arrives only after playback has passed 6 s.
        waitFor(() -> tab.points() == before + 5);
        Jzvd.releaseAllVideos();
    }

    @Test
    public void aVideoAskingForAnAdPlaysOnlyAfterTheRewardedVideo() {
        TabFixture tab = TabFixture.open(R.id.view_tab2);
        MyJZVideoPlayerStandard player = player(tab, 1);
        player.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click shows a dialog and leaves the player idle, so nothing plays before the ad.
        assertEquals(Jzvd.STATE_IDLE, player.state);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the dialog is confirmed and 500 ms have passed, the player has moved on to
        // preparing.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        Jzvd.releaseAllVideos();
    }
}
