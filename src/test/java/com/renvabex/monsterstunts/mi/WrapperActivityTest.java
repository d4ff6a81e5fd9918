/*
 * Checks that starting the activity brings up the ad SDK stubs with the ids from the server's
 * SystemConfig row, or with the ADDefaultId values when no row carries the app's name. Each test
 * reads the ids back from the log lines that the stubs write on init and on each load, which
 * Robolectric's ShadowLog collects. The third test edits the shared server row and puts it back
 * before its assertions run.
 */
package com.renvabex.monsterstunts.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WrapperActivityTest {

    /** The ids that the ad loaders were asked for, in the order asked. */
    static List<String> adIdsLoaded() {
        // Keeps only init and load lines, and cuts the " appName=..." tail so an init line reads
        // just "init appId=X".
        return ShadowLog.getLogs().stream()
                .filter(log -> log.msg.startsWith("load posId=") || log.msg.startsWith("init appId="))
                .map(log -> log.msg.replaceFirst(" appName=.*", ""))
                .collect(Collectors.toList());
    }

    static boolean adsUp() {
        // One init plus three loads (banner, interstitial, video) means the whole setup has run.
        return adIdsLoaded().size() == 4;
    }

    @Test
    public void startBringsTheAdsUpWithTheSystemConfigIds() {
        Play.launch();
        assertTrue(Play.waitFor(WrapperActivityTest::adsUp));
        assertEquals(List.of("init appId=2882303761517000001", "load posId=mi-banner-server",
                "load posId=mi-inter-server", "load posId=mi-video-server"), adIdsLoaded());
    }

    @Test
    public void grantedPhoneStateStartsTheAdSetupAgainWhichKeepsTheFirst() {
        AppActivity activity = Play.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertTrue(Play.waitFor(WrapperActivityTest::adsUp));

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse("message 13 is queued", shadowOf(Looper.getMainLooper()).isIdle());
        Play.settle();
        // Still four entries after the queued message has run, so the second setup added no init
        // or load.
        assertEquals(4, adIdsLoaded().size());
        assertEquals("load posId=mi-banner-server", adIdsLoaded().get(1));
    }

    @Test
    public void withoutASystemConfigRowTheAdsUseTheDefaultIds() throws Exception {
        String row = Play.rows("SystemConfig", "{\"App\":\"MonsterStunts\"}").getJSONObject(0).getString("objectId");
        // Renaming the App value leaves no row with "MonsterStunts", which should send the
        // activity to the default ids.
        Play.server("PUT", "/classes/SystemConfig/" + row, "{\"App\":\"MonsterStunts-away\"}");
        try {
            Play.launch();
            assertTrue(Play.waitFor(WrapperActivityTest::adsUp));
        } finally {
            // Restored in finally, so a failed wait still leaves the row as the other tests expect
            // it.
            Play.server("PUT", "/classes/SystemConfig/" + row, "{\"App\":\"MonsterStunts\"}");
        }
        assertEquals(List.of("init appId=" + ADDefaultId.mi_default_appid,
                "load posId=" + ADDefaultId.mi_default_banid, "load posId=" + ADDefaultId.mi_default_interid,
                "load posId=" + ADDefaultId.mi_default_videoid), adIdsLoaded());
    }
}
