/*
 * Drives AppActivity as the game engine would, from a script of one-call lines, and prints what
 * the app showed after each step. play launches the activity into the shared activity field, then
 * hands each line to run. run either handles a built-in command or passes the words to call, which
 * finds the matching public static method by reflection. After the launch and after every line,
 * show reports the new toast, the started activities and the visible dialog, using lastToast so
 * that one toast is printed once.
 */
package com.renvabex.monsterstunts.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The start: AppActivity as the launcher starts it, then the game engine's part, read from the
 * file that -Dgame names, one call a line, e.g. "hasGSEx 7 3 1200", "infoSet 2 alice pw" or
 * "geneAD 2". Besides the static entry points: "poll <call>" repeats the call until it answers
 * non-zero, "write <file> <text>" writes a file into the app's files dir, "click <button>" clicks a
 * button of the dialog on screen and "permission grant|deny" answers the permission request.
 * Lines that start with # are skipped. Not a test: mvn test -Dtest=GameStart -Dgame=example.game
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /**
     * Set by play before any line runs; run and show both read it, so they only work after the
     * launch.
     */
    private AppActivity activity;
    /**
     * show compares by identity because ShadowToast keeps returning the same latest toast until a
     * new one appears.
     */
    private Toast lastToast;

    @Test
    public void play() throws Exception {
        activity = Play.launch();
        Play.waitFor(() -> false, 2000);
        show();
        // Without -Dgame the property is null and Paths.get throws before any line runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("game")))) {
            String[] words = line.trim().split("\\s+");
            // A blank or all-space line trims to "", and split then yields a single empty word, so
            // it is skipped here.
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            run(words);
            Play.waitFor(() -> false, 300);
            show();
        }
    }

    private void run(String[] words) throws Exception {
        switch (words[0]) {
            case "poll":
                String[] call = Arrays.copyOfRange(words, 1, words.length);
                // The lambda cannot assign a local variable, so a one-slot array carries the last
                // answer out for printing.
                Object[] answer = new Object[1];
                // The cast means the named entry point must return an int; any other return type
                // fails with ClassCastException.
                Play.poll(() -> (Integer) (answer[0] = call(call)));
                System.out.println("  = " + answer[0]);
                break;
            case "write":
                try (FileOutputStream out = activity.openFileOutput(words[1], 0)) {
                    // Words were split on runs of whitespace, so "write a.txt x   y" writes "x y"
                    // with single spaces.
                    out.write(String.join(" ", Arrays.copyOfRange(words, 2, words.length)).getBytes(StandardCharsets.UTF_8));
                }
                break;
            case "click":
                // With no dialog created yet this is null and the line throws.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                    Button button = dialog.getButton(which);
                    // Both buttons are checked, so a word matching neither clicks nothing, and one
                    // matching both clicks both.
                    if (button.getText().toString().equalsIgnoreCase(words[1])) button.performClick();
                }
                break;
            case "permission":
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                // Every permission in the last request gets the same answer, and any word but
                // "grant" denies.
                Arrays.fill(results, words[1].equals("grant") ? PackageManager.PERMISSION_GRANTED
                        : PackageManager.PERMISSION_DENIED);
                // The result goes straight to the activity's callback with the request's own code,
                // as if the system had answered.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            default:
                Object result = call(words);
                // Void methods come back from invoke as null, so they print nothing.
                if (result != null) System.out.println("  = " + result);
        }
    }

    /** Calls the static entry point of AppActivity or ADManager that the words name. */
    private static Object call(String[] words) {
        // AppActivity is searched first, so a same-named method there hides the one in ADManager.
        for (Class<?> type : new Class<?>[]{AppActivity.class, ADManager.class}) {
            for (Method method : type.getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // Only the name and the number of values are matched, so among overloads with
                // equal counts the first one getMethods lists wins.
                if (!method.getName().equals(words[0]) || params.length != words.length - 1) continue;
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    // For "geneAD 2" an int parameter gets 2; every other parameter type gets the
                    // word as a String.
                    args[i] = params[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                }
                try {
                    return method.invoke(null, args);
                } catch (ReflectiveOperationException e) {
                    // An exception thrown inside the entry point arrives wrapped here as the
                    // cause.
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no entry point " + words[0] + " with " + (words.length - 1) + " values");
    }

    /** Prints what the app showed: a new toast, the activities it started, the dialog on screen. */
    private void show() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }
        // Each started intent is taken off the queue once, so a later show prints only new ones.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  started: " + describe(intent));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + (dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE
                    ? ", " + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() : "") + "]");
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction());
        if (intent.getData() != null) text.append(" data=").append(intent.getData());
        if (intent.getType() != null) text.append(" type=").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(" ").append(key).append("=")
                        .append(value instanceof Intent ? "{" + describe((Intent) value) + "}"
                                : value instanceof String[] ? Arrays.toString((String[]) value) : value);
            }
        }
        return text.toString();
    }
}
