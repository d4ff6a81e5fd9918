/*
 * Shows a notice that must be accepted before play, asks before quitting on the back key, and
 * opens the more-games page. The notice dialog appears from the constructor, and passAnti reports
 * whether its button was pressed. onBackPressed and commonCall each start a new UI action on the
 * activity passed in.
 */
package com.renvabex.monsterstunts.mi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

/**
 * The anti-addiction notice that the player accepts before playing, the quit question on the back
 * key and the "more games" page.
 */
public class AntiAddictionMi {

    private static final String MORE_GAMES_URL = "http://www.moregames.example";

    private final Activity activity;
    private boolean accepted = false;

    public AntiAddictionMi(Activity activity) {
        this.activity = activity;
        // The dialog cannot be cancelled, so only the OK button closes it, and passAnti answers
        // false until that button is pressed.
        new AlertDialog.Builder(activity)
                .setTitle("Healthy play")
                .setMessage("Play in moderation and take a break after every hour of play. Enjoy the game!")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> accepted = true)
                .show();
    }

    public boolean passAnti() {
        return accepted;
    }

    /**
     * Asks whether to quit; always handles the back key.
     */
    public boolean onBackPressed() {
        // The dialog is posted to the UI thread, so this can be called from any thread. It answers
        // true at once, before the player chooses, so the back key counts as handled.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> activity.finish())
                .setNegativeButton("Cancel", null)
                .show());
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void commonCall(int code) {
        // Only code 1 does anything; every other code is ignored.
        if (code == 1) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES_URL)));
        }
    }
}
