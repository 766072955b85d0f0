/*
 * Tests of the wine diary tab. Each test signs in, records two diary entries directly on the
 * server, signs in again so the app reloads them, and opens tab 2. The tests cover ordering and
 * deletion, the notes screen with ratings, the tried status and the unsaved-changes prompt, and
 * the stories view. Rows are read through the adapter's getView, and the entry helper compares
 * against the shared UncorkedApp.arrUserWine list.
 */
package com.cynevex.uncorked;

import static com.cynevex.uncorked.WineListTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynevex.uncorked.activity.HomeActivity;
import com.cynevex.uncorked.activity.MyNotesActivity;
import com.cynevex.uncorked.activity.WineDiary;
import com.cynevex.uncorked.activity.WineStoryActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest extends AppHarness {

    /** Two wines in the user's diary: Velvet Hill Merlot (Dec 1) and Coastal Chardonnay (Dec 10, tasted). */
    private WineDiary openDiary() throws Exception {
        signIn();
        // The entries must belong to the user the first sign-in created, so each server call
        // carries that user id.
        String user = "&user_id=" + UncorkedApp.loginResponse.getUser_id();
        serverCall("c=userWine&op=userWineInsert&wine_id=2&tasting_status=Will%20Try&taste_flag=NO&added_date=2026-12-01" + user);
        serverCall("c=userWine&op=userWineInsert&wine_id=7&tasting_status=tried&taste_flag=Yes&added_date=2026-12-10" + user);
        // The second sign-in makes Home fetch the user's wine list again, now holding both
        // entries.
        signIn();
        return openTab(2);
    }

    @Test
    public void listsSortsAndDeletesTheUsersWines() throws Exception {
        // This static is set before opening so the diary shows its help panel; dismissing the
        // panel clears it.
        HomeActivity.diaryDialogflag = true;
        WineDiary diary = openDiary();
        assertEquals(View.VISIBLE, diary.findViewById(R.id.diarydialog).getVisibility());
        click(diary, R.id.btnDiaryDialogOk);
        assertEquals(View.GONE, diary.findViewById(R.id.diarydialog).getVisibility());
        assertFalse(HomeActivity.diaryDialogflag);

        ListView list = diary.findViewById(R.id.winediarylist);
        // Default order is by name, so Coastal comes before Velvet.
        assertEquals("Coastal Chardonnay", rowText(list, 0, R.id.winediarywinename));
        assertEquals("Rate & Note", rowText(list, 0, R.id.btnRate));
        // Toggling switches to date order, which puts the entry added earlier on top.
        click(diary, R.id.btnNameOrDate);
        assertEquals("Velvet Hill Merlot", rowText(list, 0, R.id.winediarywinename));

        // Deletes the top row, which is the Merlot in date order, and then confirms.
        list.getAdapter().getView(0, null, list).findViewById(R.id.diarywinedelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion waits for the server reply, so the list is polled until it shrinks to one row.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Coastal Chardonnay", rowText(list, 0, R.id.winediarywinename));
        // The shared diary list shrinks as well, not just the adapter.
        assertEquals(1, UncorkedApp.arrUserWine.size());
    }

    @Test
    public void myNotesSubmitStoresRatesAndNote() throws Exception {
        WineDiary diary = openDiary();
        ListView list = diary.findViewById(R.id.winediarylist);
        MyNotesActivity notes = openMerlotNotes(diary);
        assertEquals("Velvet Hill Merlot", ((TextView) notes.findViewById(R.id.mynoteswinename)).getText().toString());
        // Submit stays hidden until a value changes.
        assertFalse(notes.findViewById(R.id.submitData).isShown());
        click(notes, R.id.star4);
        ((SeekBar) notes.findViewById(R.id.sweetsekBar)).setProgress(2);
        ((SeekBar) notes.findViewById(R.id.acidseekBar)).setProgress(3);
        ((TextView) notes.findViewById(R.id.editMyNote)).setText("Plummy & soft");
        click(notes, R.id.submitData);
        // Once the server call finishes, submitting returns the tab group to the diary screen.
        await(() -> current(diary) instanceof WineDiary);
        HashMap merlot = entry("2");
        assertEquals("4", merlot.get("user_wine_overall_rate"));
        assertEquals("2", merlot.get("user_wine_sweetness_rate"));
        assertEquals("3", merlot.get("user_wine_acidity_rate"));
        assertEquals("Plummy & soft", merlot.get("user_wine_note"));
        // Row 1 is still the Merlot in name order, and a saved note relabels its button.
        assertEquals("My Notes", rowText(list, 1, R.id.btnRate));
    }

    @Test
    public void myNotesMarksTriedAndAsksBeforeLeavingUnsavedChanges() throws Exception {
        WineDiary diary = openDiary();
        MyNotesActivity notes = openMerlotNotes(diary);
        click(notes, R.id.btntrywine);
        // Marking the wine tried updates the shared entry after the server answers, and the button
        // then stops taking clicks.
        await(() -> "Tried".equals(entry("2").get("user_wine_tast_status")));
        assertFalse(notes.findViewById(R.id.btntrywine).isClickable());

        click(notes, R.id.star2);
        click(notes, R.id.btnNotesBack);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Values have been changed.Do you want to save it?", alertMessage());
        // The negative answer discards the star change and goes back, so the stored overall rate
        // stays 0.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(diary) instanceof WineDiary);
        assertEquals("0", entry("2").get("user_wine_overall_rate"));
    }

    @Test
    public void myStoriesOpensStoryWithFunFacts() throws Exception {
        WineDiary diary = openDiary();
        click(diary, R.id.btnwinediarystory);
        click(diary, R.id.btnwinediarymywine);
        ListView list = diary.findViewById(R.id.winediarylist);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // My Wines rows open nothing
        assertTrue(current(diary) instanceof WineDiary);
        click(diary, R.id.btnwinediarystory);
        // Stories mode shows a single row, the Chardonnay entry that was marked tried.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        WineStoryActivity story = (WineStoryActivity) current(diary);
        assertEquals("Coastal Chardonnay", ((TextView) story.findViewById(R.id.storywinename)).getText().toString());
        assertTrue(((TextView) story.findViewById(R.id.winestory)).getText().toString().startsWith("Fog from the ocean"));
        assertEquals("Chardonnay is the white grape of Champagne.", ((TextView) story.findViewById(R.id.txtfact1)).getText().toString());
        assertEquals(View.VISIBLE, story.findViewById(R.id.funfactView).getVisibility());
    }

    /** Rate & Note on the second row (Velvet Hill Merlot, in name order). */
    private static MyNotesActivity openMerlotNotes(WineDiary diary) {
        ListView list = diary.findViewById(R.id.winediarylist);
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnRate).performClick();
        return (MyNotesActivity) current(diary);
    }

    /**
     * Looks up an entry by wine_id in the shared diary list. A missing id fails the test instead
     * of returning null.
     */
    private static HashMap entry(String wineId) {
        for (Object wine : UncorkedApp.arrUserWine) {
            if (((HashMap) wine).get("wine_id").equals(wineId)) {
                return (HashMap) wine;
            }
        }
        throw new AssertionError("not in diary: " + wineId);
    }
}
