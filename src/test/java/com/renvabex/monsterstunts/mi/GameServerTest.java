/*
 * Exercises the game's server calls end to end through AppActivity's hasGSEx, hasGS, infoSet and
 * infoGet. Tests seed or clean rows with the master key through Play.server. They then start a
 * call in the background, poll its status code until it is non-zero, and check both the answer and
 * the stored rows. Levels 201 to 209 and random user names keep the tests from seeing each other's
 * data.
 */
package com.renvabex.monsterstunts.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

// Runs against the Parse Server of stubs/parse-server; each test has its own levels and users.
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {

    /**
     * The bytes of the local truck file. The upload test sends them, and the download test expects
     * the same bytes back.
     */
    private static final byte[] TRUCK = "truck setup: body 3, wheels 7".getBytes(StandardCharsets.UTF_8);

    /**
     * Deletes every stored row of the level, so the counts and lookups in a test see only the rows
     * it creates.
     */
    private static void clearLevel(int level) throws Exception {
        JSONArray stored = Play.rows("MSTruckInfo_v1", "{\"Level\":" + level + "}");
        for (int i = 0; i < stored.length(); i++) {
            Play.server("DELETE", "/classes/MSTruckInfo_v1/" + stored.getJSONObject(i).getString("objectId"), null);
        }
    }

    /**
     * A Parse where clause matching rows whose User pointer is the current user. The user must
     * already be saved so that it has an objectId.
     */
    private static String userWhere() {
        return "{\"User\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\""
                + ParseUser.getCurrentUser().getObjectId() + "\"}}";
    }

    /** The current user's MSGameInfo rows. */
    private static JSONArray savedGames() {
        // Checked exceptions are wrapped so that this can be called inside the lambdas passed to
        // Play.waitFor.
        try {
            return Play.rows("MSGameInfo", userWhere());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes TruckInfo_<level>, sets truck 3 and wheel 7 with code 11, starts the upload with code
     * 7, and polls code 8 until it answers 1.
     */
    private static void upload(AppActivity activity, int level, int score) throws Exception {
        try (FileOutputStream out = activity.openFileOutput("TruckInfo_" + level, 0)) {
            out.write(TRUCK);
        }
        AppActivity.hasGSEx(11, 3, 7);
        AppActivity.hasGSEx(7, level, score);
        assertEquals(1, Play.poll(() -> AppActivity.hasGSEx(8, 0, 0)));
    }

    private static String newName() {
        return "rider-" + UUID.randomUUID();
    }

    @Test
    public void beatPercentIsTheShareOfStoredScoresBelow() throws Exception {
        clearLevel(201);
        for (int score : new int[]{100, 300}) {
            Play.server("POST", "/classes/MSTruckInfo_v1",
                    "{\"Level\":201,\"DeviceType\":\"Android\",\"Score\":" + score + "}");
        }
        Play.launch();
        // The stored scores are 100 and 300, so 200 beats one of the two, and code 5 answers 50
        // percent.
        AppActivity.hasGSEx(4, 201, 200);
        assertEquals(50, Play.poll(() -> AppActivity.hasGSEx(5, 0, 0)));
    }

    @Test
    public void uploadStoresTheTruckFileAndIndexes() throws Exception {
        clearLevel(202);
        AppActivity activity = Play.launch();
        upload(activity, 202, 1200);
        JSONObject row = Play.rows("MSTruckInfo_v1", "{\"Level\":202}").getJSONObject(0);
        assertEquals(1200, row.getInt("Score"));
        assertEquals(3, row.getInt("TruckIndex"));
        assertEquals(7, row.getInt("WheelIndex"));
        assertEquals("File", row.getJSONObject("File").getString("__type"));
        // After its own upload, the level's champion flag (code 14) is set.
        assertEquals(1, AppActivity.hasGSEx(14, 202, 0));

        // No TruckInfo_209 file exists, so the upload status is -1.
        AppActivity.hasGSEx(7, 209, 1200);
        Play.settle();
        assertEquals(-1, AppActivity.hasGSEx(8, 0, 0));
    }

    @Test
    public void downloadWritesTheTruckFileAndPacksItsInfo() throws Exception {
        clearLevel(203);
        clearLevel(204);
        AppActivity activity = Play.launch();
        upload(activity, 203, 1200);
        File local = new File(activity.getFilesDir(), "TruckInfo_203");
        assertTrue(local.delete());

        // Code 9 downloads the level's truck. Once code 10 answers 1, the deleted local file is
        // back with the uploaded bytes.
        AppActivity.hasGSEx(9, 203, 5000);
        assertEquals(1, Play.poll(() -> AppActivity.hasGSEx(10, 0, 0)));
        assertArrayEquals(TRUCK, Files.readAllBytes(local.toPath()));
        // For the uploaded truck 3 and wheel 7, code 12 must answer 10307.
        assertEquals(10307, AppActivity.hasGSEx(12, 0, 0));

        // Level 204 has no rows, so the download status is -2.
        AppActivity.hasGSEx(9, 204, 5000);
        assertEquals(-2, Play.poll(() -> AppActivity.hasGSEx(10, 0, 0)));
    }

    @Test
    public void championFlagsMarkTheLevelsOfTheUsersUploads() throws Exception {
        clearLevel(205);
        Play.launch();
        // A row tied to the current user marks level 205. After code 13 fetches the flags, code 14
        // answers 1 for 205 and 0 for 206.
        ParseObject own = new ParseObject("MSTruckInfo_v1");
        own.put("Level", 205);
        own.put("DeviceType", "Android");
        own.put("User", ParseUser.getCurrentUser());
        own.save();
        AppActivity.hasGSEx(13, 0, 0);
        assertEquals(1, Play.poll(() -> AppActivity.hasGSEx(14, 205, 0)));
        assertEquals(0, AppActivity.hasGSEx(14, 206, 0));
    }

    @Test
    public void saveGameInfoCreatesTheRowThenUpdatesIt() throws Exception {
        Play.launch();
        // Saving the user gives it an objectId, which userWhere and the saved row's User pointer
        // need.
        ParseUser.getCurrentUser().save();
        // Code 18 sets a slot. Slots 0 to 63 are products, 64 is the wheel, 65 the truck, 66 and
        // 67 the coins, and 68 to 137 the scores. With slot 66 = 12 and slot 67 = 3456, the coins
        // are 12 * 10000 + 3456 = 123456.
        for (int slot = 0; slot < 138; slot++) {
            AppActivity.hasGSEx(18, slot, slot + 1);
        }
        AppActivity.hasGSEx(18, 66, 12);
        AppActivity.hasGSEx(18, 67, 3456);
        AppActivity.hasGSEx(15, 0, 0);
        assertTrue(Play.waitFor(() -> savedGames().length() == 1));
        JSONObject row = savedGames().getJSONObject(0);
        assertEquals(123456, row.getInt("Coins"));
        assertEquals(65, row.getInt("WheelIndex"));
        assertEquals(66, row.getInt("TruckIndex"));
        assertEquals(1, row.getJSONArray("GetProducts").getInt(0));
        assertEquals(69, row.getJSONArray("Scores").getInt(0));
        assertEquals(138, row.getJSONArray("Scores").getInt(69));

        // Changing slot 66 to 7 gives 73456 coins. A second save with code 15 must update the same
        // row rather than add one.
        AppActivity.hasGSEx(18, 66, 7);
        AppActivity.hasGSEx(15, 0, 0);
        assertTrue(Play.waitFor(() -> savedGames().optJSONObject(0).optInt("Coins") == 73456));
        assertEquals(1, savedGames().length());
    }

    @Test
    public void restoreGivesBackTheSavedGameInfo() throws Exception {
        Play.launch();
        ParseUser.getCurrentUser().save();
        JSONArray products = new JSONArray();
        JSONArray scores = new JSONArray();
        for (int i = 0; i < 70; i++) {
            if (i < 64) products.put(i % 2);
            scores.put(1000 + i);
        }
        JSONObject row = new JSONObject(userWhere()).put("DeviceType", "Android").put("GetProducts", products)
                .put("Scores", scores).put("WheelIndex", 4).put("TruckIndex", 9).put("Coins", 123456);
        Play.server("POST", "/classes/MSGameInfo", row.toString());

        AppActivity.hasGSEx(16, 0, 0);
        // Code 17 answers 1 once the restore has finished, and 0 on the next call. Code 20 then
        // reads slots back: products[1] = 1, wheel 4, truck 9, coins split into 12 and 3456, and
        // slot 137 = 1000 + 69.
        assertEquals(1, Play.poll(() -> AppActivity.hasGSEx(17, 0, 0)));
        assertEquals(0, AppActivity.hasGSEx(17, 0, 0));
        assertEquals(1, AppActivity.hasGSEx(20, 0, 1));
        assertEquals(4, AppActivity.hasGSEx(20, 0, 64));
        assertEquals(9, AppActivity.hasGSEx(20, 0, 65));
        assertEquals(12, AppActivity.hasGSEx(20, 0, 66));
        assertEquals(3456, AppActivity.hasGSEx(20, 0, 67));
        assertEquals(1069, AppActivity.hasGSEx(20, 0, 137));

        // Relaunching logs out, so the new user has no saved row, and the restore status is -1.
        Play.launch();
        ParseUser.getCurrentUser().save();
        AppActivity.hasGSEx(16, 0, 0);
        assertEquals(-1, Play.poll(() -> AppActivity.hasGSEx(17, 0, 0)));
    }

    @Test
    public void signUpNamesTheUserAndRefusesATakenName() {
        String name = newName();
        Play.launch();
        AppActivity.infoSet(2, name, "secret");
        // Sign-up is infoSet code 2, and hasGS 22 answers 1 on success. infoGet 1 then gives the
        // name, and hasGS 21 answers 0.
        assertEquals(1, Play.poll(() -> AppActivity.hasGS(22)));
        assertEquals(name, AppActivity.infoGet(1));
        assertEquals(0, AppActivity.hasGS(21));

        Play.launch();
        // Signing up again with the same name fails: the status is -1 and an error toast appears.
        AppActivity.infoSet(2, name, "other");
        assertEquals(-1, Play.poll(() -> AppActivity.hasGS(22)));
        assertEquals("Error - Sign up failed! Name available or network error!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInTakesTheRightPasswordOnly() throws Exception {
        String name = newName();
        // The user is created directly on the server. A wrong password gives -1, and the right one
        // gives 2 with a warning about logging in on multiple devices.
        Play.server("POST", "/users", new JSONObject().put("username", name).put("password", "secret").toString());
        Play.launch();
        AppActivity.infoSet(3, name, "wrong");
        assertEquals(-1, Play.poll(() -> AppActivity.hasGS(22)));
        assertEquals("Error - Invalid username or password!", ShadowToast.getTextOfLatestToast());

        AppActivity.infoSet(3, name, "secret");
        assertEquals(2, Play.poll(() -> AppActivity.hasGS(22)));
        assertEquals("Warning - You just log in the same account with multiple devices!",
                ShadowToast.getTextOfLatestToast());
        assertEquals(name, AppActivity.infoGet(1));
    }

    @Test
    public void logOutRenewsTheGameWithANewAnonymousUser() throws Exception {
        Play.launch();
        // hasGSEx 6 logs out. After that, hasGS 21 answers 1, and a new user is saved whose UUID
        // field matches the server's copy.
        AppActivity.hasGSEx(6, 0, 0);
        Play.settle();
        assertEquals("Warning - You just log out or renew the game successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppActivity.hasGS(21));
        assertTrue(Play.waitFor(() -> ParseUser.getCurrentUser().getObjectId() != null));
        String uuid = ParseUser.getCurrentUser().getString("UUID");
        assertNotNull(uuid);
        assertEquals(uuid, Play.server("GET", "/users/" + ParseUser.getCurrentUser().getObjectId(), null)
                .getString("UUID"));
    }
}
