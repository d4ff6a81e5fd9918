package com.renvabex.monsterstunts.mi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

/**
 * What the game engine does around AppActivity's static entry points: start it as the launcher
 * does, run the main looper so that callbacks arrive, and poll a status code.
 */
final class Play {

    private static final long TIME_LIMIT_MS = 20000;

    private static boolean launched = false;

    private Play() {
    }

    static AppActivity launch() {
        // Parse, set up by the first start, and its current user outlive a Robolectric test: each
        // later start begins with a new user.
        if (launched) ParseUser.logOut();
        launched = true;
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean waitFor(BooleanSupplier done) {
        return waitFor(done, TIME_LIMIT_MS);
    }

    /** Runs the main looper until done answers true or the time is up. */
    static boolean waitFor(BooleanSupplier done, long timeLimitMs) {
        long end = System.nanoTime() + timeLimitMs * 1000000;
        while (System.nanoTime() < end) {
            settle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Repeats the call, as the game does, until it answers non-zero or the time is up. */
    static int poll(IntSupplier call) {
        int[] result = new int[1];
        waitFor(() -> (result[0] = call.getAsInt()) != 0);
        return result[0];
    }

    /** A request to the Parse Server of stubs/parse-server with its master key; answers the JSON. */
    static JSONObject server(String method, String path, String body) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/parse-server/config.json")),
                StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(config.getString("serverURL") + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", config.getString("appId"));
        c.setRequestProperty("X-Parse-Master-Key", config.getString("masterKey"));
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The rows of a table that match a where clause in Parse's JSON query form. */
    static JSONArray rows(String table, String where) throws Exception {
        return server("GET", "/classes/" + table + "?where=" + URLEncoder.encode(where, "UTF-8"), null)
                .getJSONArray("results");
    }
}
