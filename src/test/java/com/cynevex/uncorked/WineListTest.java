/*
 * Tests the wine list tab. It covers the red/white toggle and varietal menu that filter the list,
 * the menu's scroll-arrow visibility, adding a wine to the diary from its See More page, and
 * posting a comment with a camera or cropped gallery photo. Rows are always read by building a
 * fresh view through rowText, which QuizTest also imports, and openSeeMore finds a wine by name
 * rather than by position. The comment test ends by fetching the uploaded photo from
 * Constant.imagePath and checking that it is the 16 by 16 cropped bitmap, not the 8 by 8 camera
 * one.
 */
package com.cynevex.uncorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevex.uncorked.activity.PostCommentActivity;
import com.cynevex.uncorked.activity.SeeMoreActivity;
import com.cynevex.uncorked.activity.WineListActivity;
import com.cynevex.uncorked.response.WineDetail;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WineListTest extends AppHarness {

    @Test
    public void filtersByTypeAndVarietal() {
        signIn();
        // Edits the shared UncorkedApp.wineDetail before the tab opens, so the list is built from
        // the changed data.
        for (WineDetail wine : UncorkedApp.wineDetail) {
            if (wine.getWine_varietal().equals("Chenin Blanc")) {
                wine.setWine_type("Rosé"); // neither red nor white: listed with the whites
                wine.setWine_varietal("Grenache");
            }
        }
        WineListActivity list = openTab(1);
        ListView wines = list.findViewById(R.id.wineList);
        LinearLayout menu = list.findViewById(R.id.linScrMenuView);
        assertEquals(6, wines.getAdapter().getCount());
        assertEquals("All Red", ((Button) menu.getChildAt(0)).getText().toString());
        assertEquals(7, menu.getChildCount());
        HorizontalScrollView row = list.findViewById(R.id.scrollView);
        // end is the largest scroll offset, the menu width minus the visible row width; at end the
        // right arrow hides, and one pixel less shows it again.
        int end = menu.getWidth() - row.getWidth();
        assertTrue(end > 0);
        row.scrollTo(end, 0);
        assertEquals(View.INVISIBLE, list.findViewById(R.id.right).getVisibility());
        row.scrollTo(end - 1, 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.right).getVisibility());
        Button merlot = findButton(menu, "Merlot");
        merlot.performClick();
        assertEquals(1, wines.getAdapter().getCount());
        assertEquals("Velvet Hill Merlot", rowText(wines, 0, R.id.winename));
        click(list, R.id.btnRedOrWhite);
        // Toggling to white resets the filter to All White with six rows; the changed Rosé wine
        // counts among them, and its Grenache button later filters to it alone.
        assertEquals(6, wines.getAdapter().getCount());
        assertEquals("All White", ((Button) menu.getChildAt(0)).getText().toString());
        findButton(menu, "Riesling").performClick();
        assertEquals("Stone Creek Riesling", rowText(wines, 0, R.id.winename));
        findButton(menu, "Grenache").performClick();
        assertEquals(1, wines.getAdapter().getCount());
    }

    @Test
    public void seeMoreAddsToDiary() {
        signIn();
        WineListActivity list = openTab(1);
        SeeMoreActivity seeMore = openSeeMore(list, "Ridge Top Cabernet");
        assertEquals("Ridge Top Cabernet", ((TextView) seeMore.findViewById(R.id.seemoreWinename)).getText().toString());
        click(seeMore, R.id.btnaddtoDiary);
        // Picks Will Try in the dialog, the status the saved diary entry is then checked for.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnwilltry).performClick();
        await(() -> !UncorkedApp.arrUserWine.isEmpty());
        HashMap entry = (HashMap) UncorkedApp.arrUserWine.get(0);
        assertEquals("Will Try", entry.get("user_wine_tast_status"));
        assertTrue(alertMessage().contains("succesfully added"));
    }

    @Test
    public void postCommentNeedsTextAndShowsPostedCommentWithPhoto() throws Exception {
        signIn();
        WineListActivity list = openTab(1);
        SeeMoreActivity seeMore = openSeeMore(list, "Canyon Zinfandel");
        click(seeMore, R.id.btnPostComment);
        // The comment screen is built by hand from the recorded intent.
        Intent postIntent = shadowOf(seeMore).getNextStartedActivity();
        PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class, postIntent).setup().get();
        // Posting with no comment text only raises this alert.
        click(post, R.id.btnright);
        assertEquals("Please write some comment about wine.", alertMessage());

        click(post, R.id.postcommentImage);
        // Item 0 is the camera; its result carries the bitmap in the data extra with no URI, and
        // the 8-pixel width shows that it became the image background.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))); // a thumbnail, no address
        assertEquals(8, ((BitmapDrawable) post.findViewById(R.id.postcommentImage).getBackground()).getBitmap().getWidth());

        click(post, R.id.postcommentImage);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the gallery; the picked URI leads to a crop request, and the crop result's 16
        // by 16 bitmap replaces the camera one.
        shadowOf(chooser).clickOnItem(1);
        Intent gallery = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(post).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));

        ((TextView) post.findViewById(R.id.postcommentfirstname)).setText("Dana");
        ((TextView) post.findViewById(R.id.postcommentMsg)).setText("Lovely and jammy");
        // The test waits on isFinishing before reading the stored comment and the updated name.
        click(post, R.id.btnright);
        await(post::isFinishing);
        // The first-name field entered on this screen also updates the signed-in user's name.
        assertEquals("Dana", UncorkedApp.loginResponse.getUser_name());
        // The photo name must end in .jpg, and the server must serve it back at 16 by 16, the
        // cropped size rather than the camera size.
        String photo = UncorkedApp.wineDetail[0].getUser_wine_comment()[0].getUser_image();
        HttpURLConnection image = (HttpURLConnection) new URL(Constant.imagePath + photo).openConnection();
        assertTrue(photo, photo.endsWith(".jpg"));
        assertEquals(200, image.getResponseCode());
        Bitmap served = BitmapFactory.decodeStream(image.getInputStream());
        assertEquals(16, served.getWidth());
        assertEquals(16, served.getHeight());

        // Reopening the tab and page rebuilds the comment list; the first row after the header
        // views holds the new comment.
        SeeMoreActivity again = openSeeMore(openTab(1), "Canyon Zinfandel");
        ListView comments = again.findViewById(R.id.userComments);
        assertEquals("Dana says...", rowText(comments, comments.getHeaderViewsCount(), R.id.seemoreUserName));
        assertEquals("Lovely and jammy", rowText(comments, comments.getHeaderViewsCount(), R.id.seemoreUserComment));
    }

    private static SeeMoreActivity openSeeMore(WineListActivity list, String wineName) {
        ListView wines = list.findViewById(R.id.wineList);
        // Scans every adapter row by its displayed name; an absent wine fails with an
        // AssertionError naming it.
        for (int row = 0; row < wines.getAdapter().getCount(); row++) {
            if (rowText(wines, row, R.id.winename).equals(wineName)) {
                wines.getAdapter().getView(row, null, wines).findViewById(R.id.btnSeemore).performClick();
                return (SeeMoreActivity) current(list);
            }
        }
        throw new AssertionError("no row " + wineName);
    }

    private static Button findButton(LinearLayout menu, String text) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Every menu child is cast to Button, so any other view type would throw here.
            if (((Button) menu.getChildAt(i)).getText().toString().equals(text)) {
                return (Button) menu.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + text);
    }

    static String rowText(ListView list, int row, int id) {
        // A null convertView makes getView build a new row on each call, so the text is the
        // adapter's current value for that position.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
