/*
 * Drives the static ad entry points of ADManager in a launched AppActivity and checks the results
 * through banner visibility, return codes and ADManager log lines. Each test first waits until ads
 * are up. It then calls geneAD with a code, runs the main looper so the callbacks arrive, and
 * checks the outcome. The last test also calls init directly with chosen indexes and ids and reads
 * back the ids that were loaded.
 */
package com.renvabex.monsterstunts.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

// ADManager's own code is instrumented, so that its clock is the main looper's and the test can
// move it past the interstitial cooldown instead of sleeping a minute.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renvabex.monsterstunts.mi")
public class ADManagerTest {

    /**
     * Waits, within Play's time limit, until WrapperActivityTest.adsUp answers true, and fails the
     * test if it never does.
     */
    private static AppActivity launchWithAds() {
        AppActivity activity = Play.launch();
        assertTrue(Play.waitFor(WrapperActivityTest::adsUp));
        return activity;
    }

    /**
     * Counts the log lines tagged ADManager whose message equals the given text exactly; the ad
     * tests use it to count load and close events.
     */
    private static long count(String message) {
        return ShadowLog.getLogsForTag("ADManager").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void bannerShowsOnceTheTemplateHasLoadedAndHides() {
        AppActivity activity = launchWithAds();
        View container = activity.findViewById(R.id.bannerContainerMI);
        // Code 2 shows the banner and code 1 hides it. Settling lets the queued UI work run before
        // visibility is checked.
        ADManager.geneAD(2);
        Play.settle();
        assertEquals(View.VISIBLE, container.getVisibility());
        ADManager.geneAD(1);
        Play.settle();
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void aHideSentBeforeTheTemplateLoadsStillHidesIt() {
        AppActivity activity = launchWithAds();
        ADManager ads = new ADManager();
        // The hide is sent before a new ADManager is initialised. The banner must still end up
        // hidden once that instance has loaded.
        ADManager.geneAD(1);
        ads.init(activity, 6, "", "", "", "", 0, 0, 0, 0);
        Play.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.bannerContainerMI).getVisibility());
    }

    @Test
    public void interstitialWaitsOutTheCooldownShowsAndLoadsAgain() {
        launchWithAds();
        // Right after launch, code 3 answers 0 because the interstitial is still in its cooldown.
        // Moving the looper clock 61 seconds lets it answer 1.
        assertEquals(0, ADManager.geneAD(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, ADManager.geneAD(3));
        Play.settle();
        // Code 7 answering 1 means the interstitial is ready. Code 4 shows it, and the close then
        // triggers a second load, so the log has two "load succ" lines but one "onAdClosed".
        assertEquals(1, ADManager.geneAD(7));
        ADManager.geneAD(4);
        Play.settle();
        assertEquals(1, count("MI inter onAdClosed"));
        assertEquals(2, count("MI inter load succ"));
    }

    @Test
    public void rewardVideoShowsAndANewOneLoadsAfterClose() {
        launchWithAds();
        // The reward video works the same way: code 5 loads it, code 8 answers 1 when it is ready,
        // and code 6 shows it. The close must cause a fresh load.
        assertEquals(1, ADManager.geneAD(5));
        Play.settle();
        assertEquals(1, ADManager.geneAD(8));
        ADManager.geneAD(6);
        Play.settle();
        assertEquals(1, count("MI video onAdClosed"));
        assertEquals(2, count("MI video load succ"));
        ADManager.geneAD(5);
        Play.settle();
        assertEquals(1, ADManager.geneAD(8));
    }

    @Test
    public void musicCallsReachTheEngine() {
        Play.launch();
        int rewinds = Cocos2dxHelper.backgroundMusicRewinds;
        // hasGSEx 27 with 15 sets the music speed to 1.5, and hasGSEx 28 rewinds the background
        // music once.
        assertEquals(1, AppActivity.hasGSEx(27, 15, 0));
        assertEquals(1.5f, Cocos2dxHelper.backgroundMusicSpeed, 0.0001f);
        assertEquals(1, AppActivity.hasGSEx(28, 0, 0));
        assertEquals(rewinds + 1, Cocos2dxHelper.backgroundMusicRewinds);
    }

    @Test
    public void priorityListFoldsTheSecondAdmobAndRotatesAfterEachShow() {
        AppActivity activity = launchWithAds();
        new ADManager().init(activity, 603, "", "", "", "", 0, 0, 0, 0);
        ADManager.geneAD(6);
        Play.settle();
        // "603" folds to "600", and the show rotates it to "006".
        assertEquals(1, count("strADIndex: 006"));
    }

    @Test
    public void miIdsFallBackToTheDefaultsWhenMiIsNotFirstOrAnIdIsEmpty() {
        AppActivity activity = launchWithAds();
        ShadowLog.clear();
        // Index 46 does not put this ad source first, so all three ids fall back to the defaults.
        // Index 6 keeps the given banner and inter ids but takes the defaults for the empty app
        // and video ids. Clearing the log first keeps only these two inits in the list.
        new ADManager().init(activity, 46, "app", "banner", "inter", "video", 0, 0, 0, 0);
        new ADManager().init(activity, 6, "", "banner", "inter", "", 0, 0, 0, 0);
        Play.settle();
        assertEquals(List.of("init appId=" + ADDefaultId.mi_default_appid,
                "init appId=" + ADDefaultId.mi_default_appid,
                "load posId=" + ADDefaultId.mi_default_banid, "load posId=" + ADDefaultId.mi_default_interid,
                "load posId=" + ADDefaultId.mi_default_videoid,
                "load posId=banner", "load posId=inter", "load posId=" + ADDefaultId.mi_default_videoid),
                WrapperActivityTest.adIdsLoaded());
    }
}
