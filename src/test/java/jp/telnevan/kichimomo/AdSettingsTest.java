/*
 * Runs the whole app under Robolectric against a local ad-settings server. It checks that the
 * settings AdAPI fetches reach DataManager and choose the tab interstitial's network, and that
 * failed fetches leave the stored choices as they were. Each test starts a server (or one that
 * answers badly), seeds DataManager and the database, starts the game, then checks the stored SSPs
 * and the ad SDKs' lines in ShadowLog. tearDown ends the activity and stops whatever server the
 * test still holds.
 */
package jp.telnevan.kichimomo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.common.AdAPI;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.host.AdSettingsServer;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 14: the fetched ad settings choose the networks; a failed fetch keeps the stored ones. */
@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {

    private ActivityController<MainActivity> mController;
    /**
     * Null means there is no server left to stop; failedFetchesKeepTheStoredChoices stops its
     * server itself and clears this field, so tearDown does not stop it a second time.
     */
    private AdSettingsServer mServer;

    @After
    public void tearDown() {
        // The finally stops the server even when ending the activity throws, so the next test can
        // start its own server on the same DEFAULT_PORT.
        try {
            Host.end(mController);
        } finally {
            if (mServer != null) {
                mServer.stop();
            }
        }
    }

    /**
     * Only exact matches count, so a message with any extra text is not included.
     */
    private static long logs(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    /** Once the game is ready (its launch ad shows), clicks the army tab's image. */
    private void changeTab() {
        // The sum reaches 1 when exactly one launch ad has shown, whichever network serves the
        // launch spot.
        Host.runUntil(() -> logs("ImobileSdkAd", "showAd YOUR_IMOBILE_LAUNCH_SPOT_ID")
                + logs("NendAdInterstitial", "showAd 285348") == 1, 5000);
        Game.clickTab(mController.get(), 1);
    }

    private static void assertStored(AdAPI.SSP treasure, AdAPI.SSP tab, AdAPI.SSP launch) {
        assertEquals(treasure, DataManager.getTreasureAd());
        assertEquals(tab, DataManager.getTabInterstitialSSP());
        assertEquals(launch, DataManager.getLaunchInterstitialSSP());
    }

    @Test
    public void fetchedSettingsChooseTheTabInterstitial() throws IOException {
        // The server starts before Game.start, so the fetch made at launch can reach it.
        mServer = AdSettingsServer.start(AdSettingsServer.DEFAULT_PORT);
        DBManager.initialize();
        DataManager.setTutorialDone();
        mController = Game.start();

        // The callback is posted to the UI thread, so the stored value changes only after a later
        // step of the looper; the test waits for it before checking all three spots.
        Host.runUntil(() -> DataManager.getTabInterstitialSSP() == AdAPI.SSP.I_MOBILE, 10000);
        assertStored(AdAPI.SSP.I_MOBILE, AdAPI.SSP.I_MOBILE, AdAPI.SSP.I_MOBILE);
        changeTab();

        // The tab click shows iMobile's tab interstitial once and nend's never.
        assertEquals(1, logs("ImobileSdkAd", "showAd YOUR_IMOBILE_TAB_SPOT_ID"));
        assertEquals(0, logs("NendAdInterstitial", "showAd 285426"));
    }

    /**
     * The fetch at launch gets bad JSON, a later one no server. A fetch of the test's own, made
     * after the launch's, reports when the server has answered.
     */
    @Test
    public void failedFetchesKeepTheStoredChoices() throws IOException {
        DataManager.setTreasureAd(AdAPI.SSP.I_MOBILE);
        DataManager.setLaunchInterstitialSSP(AdAPI.SSP.I_MOBILE);
        DBManager.initialize();
        DataManager.setTutorialDone();
        mServer = AdSettingsServer.start(AdSettingsServer.DEFAULT_PORT, "not json");
        mController = Game.start();

        // AdAPI reports e.toString(), so the message begins with the exception's class name.
        assertTrue(fetch().startsWith("org.json.JSONException"));
        mServer.stop();
        mServer = null;
        assertTrue(fetch().startsWith("java.net.ConnectException"));
        assertStored(AdAPI.SSP.I_MOBILE, AdAPI.SSP.NEND, AdAPI.SSP.I_MOBILE);
        changeTab();
        assertEquals(1, logs("NendAdInterstitial", "showAd 285426"));
    }

    /** Fetches as MainActivity does and returns the failure message. */
    private String fetch() {
        // This one-element array is a holder the anonymous callback can write to. It stays null
        // until either callback runs, and a success writes "success", so the caller's startsWith
        // checks then fail.
        String[] failure = new String[1];
        AdAPI.getInstance().accessToAPI(mController.get(), AdSettingsServer.FILE_NAME, new AdAPI.AdAPICallback() {
            @Override
            public void onSuccess(List<AdAPI.AdModel> adModelList) {
                failure[0] = "success";
            }

            @Override
            public void onFailure(String errorMessage) {
                failure[0] = errorMessage;
            }
        });
        // The callback runs through a Handler on the main looper, so failure[0] is set only once
        // that looper's queue has run.
        Host.runUntil(() -> failure[0] != null, 15000);
        return failure[0];
    }
}
