/*
 * Drives the third quiz version: a grid of levels with one question each and a treasure box on
 * every third level. The tests pass levels and collect coins per level and for the box. They
 * revive after a wrong answer. They also check that an unopened box blocks later levels and that a
 * level left wrong reopens with its revive offer.
 */
package questionsanswers.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import questionsanswers.dialog.AnswerErrorDialog;

public class QuizV3JobTest extends QuizScreens {
    private static View level(AnswerHomeV3Activity home, int n) {
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // Level n is adapter position n - 1, and the helper waits until that holder is bound.
        waitFor(() -> grid.findViewHolderForAdapterPosition(n - 1) != null);
        return grid.findViewHolderForAdapterPosition(n - 1).itemView;
    }

    private static boolean current(AnswerHomeV3Activity home, int n) {
        return level(home, n).findViewById(R.id.tv_current).getVisibility() == View.VISIBLE;
    }

    private void passed(int level, int coins, boolean box) {
        // A box level shows a pass dialog before the coins dialog, and both are confirmed in that
        // order.
        if (box) {
            dialog(RewardAdDialog.class, app.getString(R.string.pass_level, level)).findViewById(R.id.view_confirm).performClick();
        }
        dialog(RewardAdDialog.class, app.getString(R.string.receive_gold, coins)).findViewById(R.id.view_confirm).performClick();
        idle();
    }

    @Test
    public void passesLevelsWithAReviveAndOpensTheBox() {
        ActivityController<AnswerHomeV3Activity> c = home(app, AnswerHomeV3Activity.class);
        waitFor(() -> current(c.get(), 1));
        int start = coins();
        level(c.get(), 1).findViewById(R.id.iv_bg).performClick();
        ActivityController<AnswerV3Activity> play = started(c.get(), AnswerV3Activity.class);
        tap(play.get(), "Mars");
        passed(1, 10, false);
        assertEquals(start + 10, coins());
        tap(play.get(), "365");
        // Taking the revive clears the wrong mark and asks the same question again.
        dialog(AnswerErrorDialog.class, app.getString(R.string.pass_soon)).findViewById(R.id.tv_yellow).performClick();
        waitFor(() -> mark(play.get(), "365") == 0);
        tap(play.get(), "366");
        passed(2, 10, false);
        tap(play.get(), "Pacific");
        passed(3, 50, true);
        // 70 is 10 for each of levels 1 and 2 plus 50 for the level 3 box.
        assertEquals(start + 70, coins());
        assertEquals("How many continents are there?", ((TextView) play.get().findViewById(R.id.tv_question)).getText().toString());
        play.pause().stop().destroy();
        // After the play screen closes, the home still open marks level 4 as current.
        waitFor(() -> current(c.get(), 4));
    }

    @Test
    public void anUnopenedBoxBlocksLaterLevelsAndAWrongAnswerOffersARevive() {
        // Levels 1 to 3 are answered straight on the backend, which leaves level 3's box unopened.
        TestSupport.post("passDati/postAnswer", "ss_id", ssId, "q_id", "101", "answer", "B");
        TestSupport.post("passDati/postAnswer", "ss_id", ssId, "q_id", "102", "answer", "B");
        TestSupport.post("passDati/postAnswer", "ss_id", ssId, "q_id", "103", "answer", "C");
        ActivityController<AnswerHomeV3Activity> c = home(app, AnswerHomeV3Activity.class);
        waitFor(() -> current(c.get(), 4));
        level(c.get(), 4).findViewById(R.id.iv_bg).performClick();
        idle();
        // Level 4 stays closed until the box is opened.
        assertEquals(app.getString(R.string.open_treasure_box_first), ShadowToast.getTextOfLatestToast());
        level(c.get(), 3).findViewById(R.id.iv_bg).performClick();
        passed(3, 50, true);
        // 70 in all: 10 each for levels 1 and 2 from the backend answers, and 50 from the box.
        assertEquals(70, coins());
        ActivityController<AnswerV3Activity> play = started(c.get(), AnswerV3Activity.class);
        tap(play.get(), "5");
        // tv_next declines the revive on level 4.
        dialog(AnswerErrorDialog.class, app.getString(R.string.pass_soon)).findViewById(R.id.tv_next).performClick();
        play.pause().stop().destroy();
        AnswerHomeV3Activity back = home(app, AnswerHomeV3Activity.class).get();
        waitFor(() -> current(back, 4));
        level(back, 4).findViewById(R.id.iv_bg).performClick();
        AnswerV3Activity again = next(back, AnswerV3Activity.class);
        // Reopening the level that was left wrong shows the revive offer again, on the same
        // question.
        dialog(AnswerErrorDialog.class, app.getString(R.string.pass_soon));
        assertEquals("How many continents are there?", ((TextView) again.findViewById(R.id.tv_question)).getText().toString());
    }
}
