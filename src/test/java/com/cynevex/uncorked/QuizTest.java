/*
 * Drives the quiz tab end to end: sign in, open tab 3, start the first quiz, click one option id
 * per question, then check the result screen, the won badge, its detail page, the badges tab and
 * the share flow. Both tests go through takeGrapeBasics, which returns the result activity only
 * once its badge field no longer holds "NO", so the badge lookup has finished before any assertion
 * runs.
 */
package com.cynevex.uncorked;

import static com.cynevex.uncorked.WineListTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevex.uncorked.activity.ActiveBadgeActivity;
import com.cynevex.uncorked.activity.BadgeListActivity;
import com.cynevex.uncorked.activity.QuizeListActivity;
import com.cynevex.uncorked.activity.QuizeQuestionActivity;
import com.cynevex.uncorked.activity.QuizeResultActivity;
import com.cynevex.uncorked.activity.ShareActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QuizTest extends AppHarness {

    /** Takes the first quiz (answers: Zinfandel, Riesling, Cahors) with the given option ids. */
    private QuizeResultActivity takeGrapeBasics(int... options) {
        signIn();
        QuizeListActivity list = openTab(3);
        ListView quizzes = list.findViewById(R.id.listQuestionView);
        // The list adapter is only set once the quizzes have loaded, so getAdapter() is null until
        // then and the row click below would throw.
        await(() -> quizzes.getAdapter() != null);
        assertEquals("Grape Basics", rowText(quizzes, 0, R.id.txtQuizTitle));
        quizzes.getAdapter().getView(0, null, quizzes).findViewById(R.id.btnTakeQuiz).performClick();
        QuizeQuestionActivity question = (QuizeQuestionActivity) current(list);
        assertEquals("Which grape is the same as Primitivo?", ((TextView) question.findViewById(R.id.txtQuestion)).getText().toString());
        for (int option : options) {
            click(question, option);
            // idleFor runs main-looper tasks posted up to one second ahead, so any delayed step
            // after an answer takes effect before the next option is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        QuizeResultActivity result = (QuizeResultActivity) current(list);
        // Reads the private badge field by reflection; the wait ends as soon as it holds anything
        // other than "NO".
        await(() -> !"NO".equals(ReflectionHelpers.getField(result, "badge")));
        return result;
    }

    @Test
    public void perfectScoreWinsTheBadgeShownInTheBadgesTab() {
        // B, A, A matches all three answers named in the Javadoc, giving 3 out of 3.
        QuizeResultActivity result = takeGrapeBasics(R.id.txtOptionB, R.id.txtOptionA, R.id.txtOptionA);
        assertEquals("You have scored 3 out of 3", ((TextView) result.findViewById(R.id.txtResultMsg)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.wonBadgeView).getVisibility());
        assertEquals("Quiz Whiz", ((TextView) result.findViewById(R.id.wonBadgeName)).getText().toString());

        click(result, R.id.btnBadgeArrow);
        ActiveBadgeActivity detail = (ActiveBadgeActivity) current(result);
        assertEquals("Answer every question of a quiz correctly.",
                ((TextView) detail.findViewById(R.id.activeBadgeDescription)).getText().toString());

        BadgeListActivity badges = openTab(4);
        ListView list = badges.findViewById(R.id.badgeList);
        // Three badges are listed; the quiz badge sits in row 2 with the active image, while row 0
        // keeps the inactive one.
        assertEquals(3, list.getAdapter().getCount());
        // The adapter's private badgeList rows are read because the image names are not shown as
        // text in the row views.
        List<HashMap<String, Object>> rows = ReflectionHelpers.getField(list.getAdapter(), "badgeList");
        assertEquals("Quiz Whiz", rowText(list, 2, R.id.badgeName));
        assertEquals("badge_active.png", rows.get(2).get("wineimage"));
        assertEquals("badge_inactive.png", rows.get(0).get("wineimage"));
    }

    @Test
    public void wrongAnswerIsMarkedAndNoBadgeToShare() {
        // Option A on the first question picks Merlot instead of Zinfandel, so the score drops to
        // 2 out of 3 and no badge is won.
        QuizeResultActivity result = takeGrapeBasics(R.id.txtOptionA, R.id.txtOptionA, R.id.txtOptionA);
        assertEquals("You have scored 2 out of 3", ((TextView) result.findViewById(R.id.txtResultMsg)).getText().toString());
        ListView answers = result.findViewById(R.id.listAnswerView);
        TextView first = answers.getAdapter().getView(0, null, answers).findViewById(R.id.txtSelectedAns);
        assertEquals("Your Answer: Merlot", first.getText().toString());
        assertEquals(Color.RED, first.getCurrentTextColor());
        assertEquals(View.GONE, result.findViewById(R.id.wonBadgeView).getVisibility());
        // With no badge won, pressing btnright only raises this alert.
        click(result, R.id.btnright);
        assertEquals("You need to earn badge before you share it.", alertMessage());

        // Sharing the score still works without a badge, and the score 2 is carried into the share
        // message.
        click(result, R.id.btnShareScore);
        ShareActivity share = (ShareActivity) current(result);
        assertEquals("I scored 2 in the wine club quiz!", ((TextView) share.findViewById(R.id.shareMessage)).getText().toString());
    }
}
