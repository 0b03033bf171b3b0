/*
 * Drives the second quiz version, which limits each day to a number of attempts instead of energy.
 * A wrong answer offers one revive paid for by sharing, clearing every question pays a clear
 * reward, and an ended run leaves treasure boxes to open. Other tests use up the attempts and get
 * exactly one back by sharing. One leaves right after an answer to check that nothing fires
 * afterwards.
 */
package questionsanswers.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.dialog.ShareDialog;
import cn.brirelin.fortunecat.util.AppDataManager;
import questionsanswers.dialog.AnswerErrorDialog;

public class QuizV2JobTest extends QuizScreens {
    private AnswerV2Activity start(AnswerHomeV2Activity home, int attempts) {
        return play(home, attempts).get();
    }

    private ActivityController<AnswerV2Activity> play(AnswerHomeV2Activity home, int attempts) {
        TextView left = home.findViewById(R.id.tv_left_time);
        waitFor(() -> app.getString(R.string.remaining_times, attempts).contentEquals(left.getText()));
        tap(home, "General knowledge");
        return started(home, AnswerV2Activity.class);
    }

    /**
     * After each tap it waits for the option's mark and lets 3 s pass. It then waits for a new
     * question, or for the screen to finish, which the run's last answer may cause.
     */
    private static void answer(AnswerV2Activity quiz, String... options) {
        for (String option : options) {
            TextView question = quiz.findViewById(R.id.tv_question);
            CharSequence asked = question.getText().toString();
            tap(quiz, option);
            waitFor(() -> mark(quiz, option) != 0);
            later(3);
            waitFor(() -> quiz.isFinishing() || !asked.equals(question.getText().toString()));
        }
    }

    private static void confirm(String label) {
        Dialog d = dialog(RewardAdDialog.class, null);
        assertEquals(label, ((TextView) d.findViewById(R.id.tv_confirm)).getText().toString());
        d.findViewById(R.id.view_confirm).performClick();
        idle();
    }

    @Test
    public void clearsARunWithOneReviveAndClaimsTheClearReward() {
        // A new user starts with 3 attempts.
        AnswerV2Activity quiz = start(home(app, AnswerHomeV2Activity.class).get(), 3);
        answer(quiz, "Mars");
        tap(quiz, "365");
        // tv_yellow takes the revive, which first asks for a share.
        dialog(AnswerErrorDialog.class, null).findViewById(R.id.tv_yellow).performClick();
        dialog(ShareDialog.class, null).findViewById(R.id.tv_wechat).performClick();
        idle();
        // The share goes out through a system chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(quiz).getNextStartedActivity().getAction());
        assertEquals("How many minutes are in an hour?", ((TextView) quiz.findViewById(R.id.tv_question)).getText().toString());
        // 60 comes twice: first as the revive asked in the missed question's place, then as the
        // run's last question. The backend stores the revive's result apart, so every question can
        // still count as right.
        answer(quiz, "60", "Pacific", "7", "Green", "60");
        AnswerResultSuccessV2Activity done = next(quiz, AnswerResultSuccessV2Activity.class);
        int before = coins();
        done.findViewById(R.id.view_confirm).performClick();
        // Clearing pays 10000 once, after which the button reads received and is disabled.
        waitFor(() -> coins() == before + 10000);
        assertEquals(app.getString(R.string.reward_has_received), ((TextView) done.findViewById(R.id.tv_confirm)).getText().toString());
        assertFalse(done.findViewById(R.id.view_confirm).isEnabled());
    }

    @Test
    public void aWrongAnswerNotRevivedEndsTheRunAndLeavesBoxesToOpen() {
        AnswerV2Activity quiz = start(home(app, AnswerHomeV2Activity.class).get(), 3);
        answer(quiz, "Mars", "366");
        tap(quiz, "Atlantic");
        // tv_next turns the revive down, which ends the run.
        dialog(AnswerErrorDialog.class, null).findViewById(R.id.tv_next).performClick();
        AnswerOverActivity over = next(quiz, AnswerOverActivity.class);
        assertEquals("1", ((TextView) over.findViewById(R.id.tv_times)).getText().toString());
        over.findViewById(R.id.view_confirm).performClick();
        dialog(RewardAdDialog.class, app.getString(R.string.active_open_box_get_gold, 30));
        // Opening the box shows a 30-coin reward dialog and leaves 0 boxes.
        assertEquals("0", ((TextView) over.findViewById(R.id.tv_times)).getText().toString());
        confirm(app.getString(R.string.one_more_game));
        // The new home shows 2 attempts, since this run used one of the 3.
        start(next(over, AnswerHomeV2Activity.class), 2);
    }

    @Test
    public void noAttemptsLeftUntilAShareBringsExactlyOneMore() {
        for (int i = 0; i < 3; i++) {
            // Three runs joined straight on the backend use up the day's attempts.
            TestSupport.post("answer/joinAnswerTask", "ss_id", ssId, "category_id", "1");
        }
        ActivityController<AnswerHomeV2Activity> c = home(app, AnswerHomeV2Activity.class);
        TextView left = c.get().findViewById(R.id.tv_left_time);
        waitFor(() -> app.getString(R.string.remaining_times, 0).contentEquals(left.getText()));
        tap(c.get(), "General knowledge");
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // Waits until the app has the share image before the offer dialog is expected.
        waitFor(() -> AppDataManager.getInstance().getDatiShareImg() != null);
        confirm(app.getString(R.string.ask_help_from_friends));
        dialog(ShareDialog.class, null).findViewById(R.id.tv_qq).performClick();
        // Pausing and resuming, as on returning from a share, makes the home show the one attempt
        // the share added, which the backend then confirms.
        c.pause().resume();
        waitFor(() -> app.getString(R.string.remaining_times, 1).contentEquals(left.getText()));
        assertEquals(1, TestSupport.post("answer/getDatiConfig", "ss_id", ssId).get("energy").getAsInt());
    }

    @Test
    public void leavingRightAfterARightAnswerLeavesNothingToFireLater() {
        ActivityController<AnswerV2Activity> c = play(home(app, AnswerHomeV2Activity.class).get(), 3);
        tap(c.get(), "Mars");
        waitFor(() -> mark(c.get(), "Mars") != 0);
        // The quiz is destroyed right after the marked answer. If no wrong-answer dialog appears
        // in the next 14 s, nothing it scheduled has fired.
        c.pause().stop().destroy();
        later(14);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AnswerErrorDialog);
    }
}
