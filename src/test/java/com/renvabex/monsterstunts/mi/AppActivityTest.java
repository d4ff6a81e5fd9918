/*
 * Covers AppActivity's static calls for sharing, toasts and fixed answers. Each test launches the
 * activity, makes one call, runs the looper if needed, and checks the started intent, the latest
 * toast or the returned value.
 */
package com.renvabex.monsterstunts.mi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void shareSendsTheShareTextInAChooser() {
        AppActivity activity = Play.launch();
        // The share text is the share_content string, then two spaces, then the app name in single
        // quotes. It is sent as plain text inside a chooser titled "Share with".
        AppActivity.shareME();
        Play.settle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_content) + "  '" + activity.getString(R.string.app_name) + "'",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void infoSetOneShowsAToast() {
        Play.launch();
        // infoSet with code 1 shows its two strings as a toast in the form "first - second".
        AppActivity.infoSet(1, "Hi", "there");
        Play.settle();
        assertEquals("Hi - there", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staticSurfaceAnswersAsTheCodeHasIt() {
        Play.launch();
        // Pins the present answers: infoGet 2 gives "hello", hasGS 257 gives 0 and hasGS 99 gives
        // 1.
        assertEquals("hello", AppActivity.infoGet(2));
        assertEquals(0, AppActivity.hasGS(257));
        assertEquals(1, AppActivity.hasGS(99));
    }
}
