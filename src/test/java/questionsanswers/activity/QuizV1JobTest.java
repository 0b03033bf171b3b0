/*
 * Drives the first quiz version from its home screen against the test backend. Energy, shown as
 * n/5, is spent per round, and each question is either answered by a tap or left to time out. The
 * result page pays the coins and then a double. Other tests empty the energy and refill it, and
 * check timing edges: a tap racing the timeout, a timed-out answer the app cannot fetch, and a
 * result page opened with only its task id.
 */
package questionsanswers.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import questionsanswers.dialog.PhysicalStrengthDialog;

public class QuizV1JobTest extends QuizScreens {
    @Test
    public void roundFromHomeThroughAnswersToRewardAndDouble() {
        AnswerHomeActivity home = home(app, AnswerHomeActivity.class).get();
        TextView energy = home.findViewById(R.id.tv_physical_strength);
        waitFor(() -> "5/5".contentEquals(energy.getText()));
        tap(home, "General knowledge");
        AnswerActivity quiz = next(home, AnswerActivity.class);
        tap(quiz, "Mars");
        // The tapped right option gets the dadui mark, and later(3) then lets the quiz move on to
        // the next question.
        waitFor(() -> mark(quiz, "Mars") == R.mipmap.dadui);
        later(3);
        tap(quiz, "365");
        // A wrong tap marks the right option dadui and the tapped one dacuo.
        waitFor(() -> mark(quiz, "366") == R.mipmap.dadui);
        assertEquals(R.mipmap.dacuo, mark(quiz, "365"));
        later(3);
        // These four questions are left unanswered. For each, 10 s pass for the timeout, the right
        // option is then shown marked, and 2 more seconds lead on. The round therefore ends with
        // one right answer.
        for (String right : new String[]{"Pacific", "7", "Green", "60"}) {
            later(10);
            waitFor(() -> mark(quiz, right) == R.mipmap.dadui);
            later(2);
        }
        AnswerResultActivity result = next(quiz, AnswerResultActivity.class);
        assertEquals(app.getString(R.string.congratulations_answered_correctly, 1),
                ((TextView) result.findViewById(R.id.tv_content)).getText().toString());
        TextView button = result.findViewById(R.id.tv_next);
        int before = coins();
        // The reward arrives asynchronously, so coins are unchanged right after the click and rise
        // by 10 only later.
        button.performClick();
        assertEquals(before, coins());
        waitFor(() -> coins() == before + 10);
        assertEquals(app.getString(R.string.double_gold_coin), button.getText().toString());
        // The double pays another 10, because the backend pays the base reward again, not twice
        // it, when fewer than two answers are right.
        button.performClick();
        waitFor(() -> coins() == before + 20);
        assertEquals(app.getString(R.string.let_s_have_another_round), button.getText().toString());
        button.performClick();
        AnswerHomeActivity again = next(result, AnswerHomeActivity.class);
        // The finished round used one energy, so the new home shows 4/5.
        waitFor(() -> "4/5".contentEquals(((TextView) again.findViewById(R.id.tv_physical_strength)).getText()));
    }

    @Test
    public void noEnergyNoRoundUntilRefilledByVideoOrCoins() {
        for (int i = 0; i < 5; i++) {
            // Five tasks fetched straight from the backend use up all five energy before the app
            // opens.
            TestSupport.post("dati/getDatiTask", "ss_id", ssId, "category_id", "2");
        }
        AnswerHomeActivity home = home(app, AnswerHomeActivity.class).get();
        TextView energy = home.findViewById(R.id.tv_physical_strength);
        waitFor(() -> "0/5".contentEquals(energy.getText()));
        tap(home, "Science");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhysicalStrengthDialog);
        assertNull(shadowOf(home).getNextStartedActivity());
        // btnOk refills one energy, as the 1/5 and the toast confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> "1/5".contentEquals(energy.getText()));
        assertNotNull(find(ShadowToast.getLatestToast().getView(), app.getString(R.string.answer_energy_recovery_one)));

        // The new-user gift gives enough coins for a full refill, after which the test expects 50
        // coins left.
        TestSupport.post("task/newUserReward", "ss_id", ssId);
        home.findViewById(R.id.iv_physical_strength).performClick();
        // btnCancel pays coins for a full refill to 5/5.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        waitFor(() -> "5/5".contentEquals(energy.getText()));
        assertEquals("50", ((TextView) home.findViewById(R.id.tv_coins)).getText().toString());
        tap(home, "Science");
        next(home, AnswerActivity.class);
    }

    private AnswerActivity quiz() {
        AnswerHomeActivity home = home(app, AnswerHomeActivity.class).get();
        waitFor(() -> "5/5".contentEquals(((TextView) home.findViewById(R.id.tv_physical_strength)).getText()));
        tap(home, "General knowledge");
        AnswerActivity quiz = next(home, AnswerActivity.class);
        // Returns once the first question's option Mars is on screen.
        until(() -> find(quiz.getWindow().getDecorView(), "Mars") != null);
        return quiz;
    }

    private static String order(AnswerActivity quiz) {
        return ((TextView) quiz.findViewById(R.id.tv_question_order)).getText().toString();
    }

    @Test
    public void aTapJustBeforeTheTimeoutMovesOnByOneQuestion() {
        AnswerActivity quiz = quiz();
        // 9.7 s pass normally. The next step moves the clock 0.5 s without running tasks, which
        // puts it past the 10 s answer limit before the tap is handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9700));
        // the tap is handled first, then the timeout that came due meanwhile, before the reply
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        find(quiz.getWindow().getDecorView(), "Mars").performClick();
        idle();
        waitFor(() -> mark(quiz, "Mars") == R.mipmap.dadui);
        later(5);
        // Five seconds later the quiz shows question 2, so the tap and the due timeout together
        // move it on by only one question.
        assertEquals(app.getString(R.string.question_index, 2), order(quiz));
    }

    @Test
    public void aTimedOutAnswerThatCannotBeFetchedStillMovesOn() {
        AnswerActivity quiz = quiz();
        String server = System.getProperty("api.server");
        // Points the app at an address where the answer request fails. The old value is restored
        // in finally so later tests reach the backend again.
        System.setProperty("api.server", "http://127.0.0.1:9");
        try {
            later(10);
            until(() -> app.getString(R.string.question_index, 2).equals(order(quiz)));
        } finally {
            System.setProperty("api.server", server);
        }
    }

    @Test
    public void theResultPageOpenedWithoutItsUserStillPaysTheReward() {
        int task = TestSupport.post("dati/getDatiTask", "ss_id", ssId, "category_id", "2").get("dati_task_id").getAsInt();
        // The intent carries only dati_task_id and nothing about the user.
        AnswerResultActivity result = Robolectric.buildActivity(AnswerResultActivity.class,
                new Intent(app, AnswerResultActivity.class).putExtra("dati_task_id", task)).setup().get();
        TextView button = result.findViewById(R.id.tv_next);
        button.performClick();
        // The button turning to the double label shows that the reward was claimed.
        waitFor(() -> app.getString(R.string.double_gold_coin).contentEquals(button.getText()));
    }
}
