/*
 * Exercises EvtaLinActivity's card-collection run against the test backend, reading activity
 * fields such as detailDto, the task views and guideArray directly. join registers a user, opens
 * the activity, picks the first prize and waits for the run's detail, and every test starts from
 * there. Backend state is read through info(), which posts to the card-collection info endpoint.
 * fillCards reaches into the backend's private fields by reflection to grant cards no request can
 * give. Looper idling and waitFor stand in for delayed dialogs, mining results and video rewards.
 */
package evtalin.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.activity.SubmitQQSuccessActivity;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppPrefs;
import evtalin.data.CardItemDto;

@RunWith(RobolectricTestRunner.class)
public class CardCollectionJobTest {
    /**
     * The activity under test; some tests replace it with a new instance so the run reloads from
     * the backend.
     */
    private EvtaLinActivity act;

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void pickAPrizeJoinsAndShowsTheFreeCardThenTheGuide() {
        join();
        // After joining, the prize picker is hidden, one free card is held and the backend reports
        // data_type 2; quitting or redeeming brings it back to 1.
        assertEquals(View.GONE, act.selectGoodsView.getVisibility());
        assertEquals(1, cardsHeld());
        assertEquals(2, info().get("data_type").getAsInt());
        Dialog free = ShadowDialog.getLatestDialog();
        // The free-card dialog names the only card held, found as the first entry with a positive
        // count.
        assertTrue(text(free, R.id.tv_name).endsWith("No. " + act.detailDto.has_card_list.stream().filter(c -> c.num > 0).findFirst().get().id));
        free.findViewById(R.id.tv_next).performClick();
        idle();
        // guideArray grows by one per step while each overlay is shown on top of the decor view.
        // Tapping the overlay's first child advances it, and the 200 ms idle lets the next one
        // appear.
        for (int step = 0; step < 4; step++) {
            assertEquals(step + 1, act.guideArray.size());
            ViewGroup mask = lastGuide();
            mask.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(act.guideArray.isEmpty());
        // Finishing the guide records in preferences that it has been seen.
        assertTrue(AppPrefs.isEvtaLinGuided(act));
    }

    @Test
    public void quittingClosesTheRunAndShowsThePrizesAgain() {
        join();
        act.findViewById(R.id.tv_finish).performClick();
        // Confirms the quit dialog; the run ends and the prize list shows again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_blue).performClick();
        waitFor(() -> act.selectGoodsView.getVisibility() == View.VISIBLE);
        assertEquals(1, info().get("data_type").getAsInt());
    }

    @Test
    public void miningAfterAVideoGivesCoinsThenACard() {
        join();
        mine();
        // The first mining reward is coins, with 20 in the dialog; the second is a card, making
        // two held.
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_name).contains("20"));
        mine();
        waitFor(() -> cardsHeld() == 2);
    }

    @Test
    public void miningPastTheDailyLimitIsRefused() {
        join();
        // Five minings use up the daily allowance; the sixth tap shows a refusal naming the limit
        // and adds no card.
        for (int i = 0; i < 5; i++) {
            mine();
        }
        int held = cardsHeld();
        act.miningView.findViewById(R.id.tv_mining).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_content).contains("5 gift boxes"));
        assertEquals(held, cardsHeld());
    }

    @Test
    public void chargingFiveTimesAfterVideosFillsTheUniversalCardWhichBecomesAChosenCard() {
        join();
        ProgressBar bar = act.universalCardView.findViewById(R.id.processBar);
        View button = act.universalCardView.findViewById(R.id.iv_charge);
        for (int i = 1; i <= 5; i++) {
            // Each charge adds 20 to the bar, e.g. the third waits for 60; at 100 the charge
            // button becomes selected.
            int rate = i * 20;
            button.performClick();
            waitFor(() -> bar.getProgress() == rate);
        }
        assertTrue(button.isSelected());
        // Count of the fifth entry before conversion; choosing the fifth patchwork slot and
        // confirming must add one to it and unselect the button.
        int fifth = act.detailDto.has_card_list.get(4).num;
        button.performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.iv_patchwork_5).performClick();
        select.findViewById(R.id.tv_yellow).performClick();
        waitFor(() -> act.detailDto.has_card_list.get(4).num == fifth + 1 && !button.isSelected());
    }

    @Test
    public void videoTaskCompletedThreeTimesCanBeClaimedForACard() {
        join();
        // The action view's tag holds the task state, 1 when claimable and 2 once claimed, as the
        // waits below show.
        TextView action = act.tasksView.findViewById(R.id.task_2).findViewById(R.id.tv_next);
        for (int i = 1; i <= 3; i++) {
            int done = i;
            action.performClick();
            waitFor(() -> act.detailDto.has_view_vedio_num == done);
        }
        // Three watched videos make the task claimable, and claiming it brings a second card.
        assertEquals(1, (int) (Integer) action.getTag());
        action.performClick();
        waitFor(() -> cardsHeld() == 2 && (Integer) action.getTag() == 2);
    }

    @Test
    public void sharingTheCardImageCountsTowardsTheShareTask() {
        join();
        act.tasksView.findViewById(R.id.task_1).findViewById(R.id.tv_next).performClick();
        // The share dialog opens asynchronously, so the test waits for one that contains the share
        // target before tapping it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        waitFor(() -> act.detailDto.has_share_num == 1);
    }

    @Test
    public void aFriendJoiningByTheInviteLetsTheUserGiveAChosenCard() {
        join();
        // Binds a separate friend id through the invite URL, then rebuilds the activity so the run
        // reloads with the invite task claimable.
        TestSupport.post("user/bindInvite", "ss_id", "friend" + AppPrefs.getPhoneNum(act), "invite_info", act.detailDto.share_user_url);
        act = Robolectric.buildActivity(EvtaLinActivity.class).setup().get();
        TextView invite = act.tasksView.findViewById(R.id.task_4).findViewById(R.id.tv_next);
        waitFor(() -> act.detailDto != null && (Integer) invite.getTag() == 1);
        // Index 8 is the ninth entry, matched with the ninth patchwork slot below.
        int ninth = act.detailDto.has_card_list.get(8).num;
        invite.performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.iv_patchwork_9).performClick();
        select.findViewById(R.id.tv_yellow).performClick();
        waitFor(() -> act.detailDto.has_card_list.get(8).num == ninth + 1 && (Integer) invite.getTag() == 2);
    }

    @Test
    public void signingInFromTheTaskRefreshesItAndItsCoinsCanBeClaimed() {
        join();
        // The sign-in flow below needs the user record loaded first.
        waitFor(() -> AppDataManager.getInstance().getUser() != null);
        TextView action = act.tasksView.findViewById(R.id.task_3).findViewById(R.id.tv_next);
        action.performClick();
        // Signing in from the task marks its reward as ready; a second tap claims it, setting the
        // tag to 2 and showing 30 coins.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_next).performClick();
        waitFor(() -> act.detailDto.sign_task_reward_status == 1);
        action.performClick();
        waitFor(() -> (Integer) action.getTag() == 2);
        assertEquals("You got 30 coins", text(ShadowDialog.getLatestDialog(), R.id.tv_name));
    }

    @Test
    public void compoundingStaysDisabledUntilEveryCardIsHeldThenRedeemsWithAnAccount() throws Exception {
        join();
        String ssId = AppPrefs.getPhoneNum(act);
        // Holding the first eight cards is not enough, so the rebuilt activity keeps submit
        // disabled.
        fillCards(ssId, 8);
        act.finish();
        act = Robolectric.buildActivity(EvtaLinActivity.class).setup().get();
        waitFor(() -> act.detailDto != null);
        assertFalse(act.tv_submit.isEnabled());

        // With all nine held, submit is enabled and a success dialog opens by itself. Continuing
        // asks for an account, and sending it opens the submit-success screen and resets the run
        // to data_type 1.
        fillCards(ssId, 9);
        act = Robolectric.buildActivity(EvtaLinActivity.class).setup().get();
        waitFor(() -> act.detailDto != null);
        assertTrue(act.tv_submit.isEnabled());
        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.tv_next).performClick();
        Dialog account = ShadowDialog.getLatestDialog();
        ((EditText) account.findViewById(R.id.edt_content)).setText("me@example.com");
        account.findViewById(R.id.btnOk).performClick();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(SubmitQQSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, info().get("data_type").getAsInt());
    }

    private void join() {
        TestSupport.register();
        act = Robolectric.buildActivity(EvtaLinActivity.class).setup().get();
        RecyclerView goods = act.selectGoodsView.findViewById(R.id.recycler_view);
        waitFor(() -> goods.getChildCount() > 0);
        goods.getChildAt(0).findViewById(R.id.list_item).performClick();
        act.selectGoodsView.findViewById(R.id.tv_next).performClick();
        waitFor(() -> act.detailDto != null);
    }

    private void mine() {
        // Waits for detailDto to be replaced, so it relies on each refresh assigning a new object
        // rather than changing the old one.
        Object before = act.detailDto;
        act.miningView.findViewById(R.id.tv_mining).performClick();
        // Two seconds let the delayed mining result dialog appear before its next button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_next).performClick();
        waitFor(() -> act.detailDto != before);
    }

    private int cardsHeld() {
        int n = 0;
        // Sums the counts over all entries, so every copy of a card counts.
        for (CardItemDto c : act.detailDto.has_card_list) {
            n += c.num;
        }
        return n;
    }

    private ViewGroup lastGuide() {
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        // The newest child of the decor view is taken as the guide overlay now shown.
        return (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private JsonObject info() {
        return TestSupport.post("cardCollection/getCardCollectionInfo", "ss_id", AppPrefs.getPhoneNum(act));
    }

    /** Gives the user's run the full group of the first {@code upTo} cards (the backend keeps no other way in). */
    private static void fillCards(String ssId, int upTo) throws Exception {
        // Walks backend, then api, then the users map keyed by ss_id, then that user's join
        // record.
        Object api = field(TestSupport.backend(), "api");
        Object user = ((Map<?, ?>) field(api, "users")).get(ssId);
        Object join = field(user, "join");
        // A run for goods 1 needs two of each card and any other goods four, e.g. goodsId 3 raises
        // each filled card to at least 4.
        int group = (Integer) field(join, "goodsId") == 1 ? 2 : 4;
        int[] cards = (int[]) field(join, "cards");
        // Ids run from 1 to upTo, so index 0 of cards is never touched; Math.max keeps any larger
        // count already held.
        for (int id = 1; id <= upTo; id++) {
            cards[id] = Math.max(cards[id], group);
        }
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field inherited from a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
