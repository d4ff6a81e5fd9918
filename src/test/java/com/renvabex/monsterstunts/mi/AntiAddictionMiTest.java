/*
 * Checks the anti-addiction behaviour through AppActivity's static calls: hasGS 51 for the notice,
 * hasGS 52 for the back key, and openURL for the more-games page. Each test starts the activity,
 * presses a button on the latest dialog, and checks the answer code or whether the activity is
 * finishing.
 */
package com.renvabex.monsterstunts.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionMiTest {

    /**
     * Clicks a button of the most recent dialog and then runs the looper, so the button's action
     * has taken effect before the caller checks anything.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        Play.settle();
    }

    @Test
    public void playPassesOnlyOnceTheNoticeIsAccepted() {
        Play.launch();
        // hasGS 51 answers 0 while the notice is open and 1 once OK has been pressed.
        assertEquals(0, AppActivity.hasGS(51));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, AppActivity.hasGS(51));
    }

    @Test
    public void backKeyAsksWhetherToQuit() {
        AppActivity stays = Play.launch();
        // The quit dialog is posted to the UI thread, so the looper must run before it shows.
        // Cancel must leave the activity running.
        assertEquals(1, AppActivity.hasGS(52));
        Play.settle();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(stays.isFinishing());

        // A second launch gives a fresh activity to test the Exit branch, because the first one
        // was kept alive by Cancel.
        AppActivity quits = Play.launch();
        assertEquals(1, AppActivity.hasGS(52));
        Play.settle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(quits.isFinishing());
    }

    @Test
    public void openUrlViewsTheMoreGamesPageOrTheAddress() {
        AppActivity activity = Play.launch();
        // The special name "exurl_nearme_more" opens the fixed more-games address. Any other
        // string is opened as the address itself.
        AppActivity.openURL("exurl_nearme_more");
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse("http://www.moregames.example"), more.getData());
        AppActivity.openURL("http://www.example.com/trucks");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://www.example.com/trucks"), view.getData());
    }
}
