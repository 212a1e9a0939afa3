/*
 * Checks what each launch or resume shows: the rate prompt AlertDialog or the launch interstitial,
 * the latter counted by its showAd log line. resume() pauses and resumes, waits for either a
 * dialog or one more ad log, then checks that the ad count grew by exactly one, or by none when
 * the prompt shows. The first test counts launches through full Game.start runs. The second calls
 * AppRate.monitor directly between resumes to advance the prompt's count.
 */
package jp.telnevan.kichimomo;

import android.app.AlertDialog;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.rate.AppRate;
import jp.telnevan.kichimomo.common.AdAPI;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the rate prompt after three launches, else the launch interstitial. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        Host.end(mController);
    }

    /**
     * Counts log entries under the tag whose message matches exactly.
     */
    private static long logs(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    private static long launchAds() {
        return logs("NendAdInterstitial", "showAd 285348");
    }

    /** Leaves and returns; the resume shows the prompt or the launch ad. */
    private AlertDialog resume(long launchAdsBefore, boolean prompt) {
        mController.pause().resume();
        // What it waits for depends on prompt, so a prompt resume never needs an ad log line.
        Host.runUntil(() -> prompt ? Game.dialog() != null : launchAds() > launchAdsBefore, 5000);
        // A resume never shows both: one ad is logged only when no prompt shows.
        assertEquals(launchAdsBefore + (prompt ? 0 : 1), launchAds());
        return prompt ? (AlertDialog) Game.dialog() : null;
    }

    @Test
    public void thirdLaunchAsksForAReviewAndItsPositiveButtonOpensTheStore() {
        DBManager.initialize();
        DataManager.setTutorialDone();
        for (int launch = 1; launch <= 2; launch++) {
            final long shown = launch;
            mController = Game.start();
            Host.runUntil(() -> launchAds() == shown, 5000);
            assertNull(Game.dialog());
            // Cleared after Host.end so tearDown does not end the same controller again.
            Host.end(mController);
            mController = null;
        }

        mController = Game.start();
        // The third launch shows the prompt instead of a third ad, as the check on 2 ads confirms.
        Host.runUntil(() -> Game.dialog() != null, 5000);
        AlertDialog dialog = (AlertDialog) Game.dialog();
        assertEquals(mController.get().getString(R.string.rate_dialog_message),
                shadowOf(dialog).getMessage().toString());
        assertEquals(2, launchAds());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(50);

        // The positive button opens the store page for a result, with the review request code and
        // the app's market URI.
        ShadowActivity.IntentForResult store = shadowOf(mController.get()).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CODE_REVIEW, store.requestCode);
        assertEquals(Uri.parse("market://details?id=jp.telnevan.kichimomo"), store.intent.getData());
        // Coming back from the store page shows neither the prompt nor the launch ad.
        mController.pause().resume();
        Host.run(100);
        assertNull(Game.dialog());
        assertEquals(2, launchAds());
    }

    @Test
    public void laterAsksAgainAfterThreeLaunchesAndNoEndsThePrompt() {
        // The first launch's ad goes through the other SSP and is waited for under its own log
        // tag. Switching back afterwards means only later launch ads reach the counter.
        DataManager.setLaunchInterstitialSSP(AdAPI.SSP.I_MOBILE);
        DBManager.initialize();
        DataManager.setTutorialDone();
        mController = Game.start();
        Host.runUntil(() -> logs("ImobileSdkAd", "showAd YOUR_IMOBILE_LAUNCH_SPOT_ID") == 1, 5000);
        DataManager.setLaunchInterstitialSSP(AdAPI.SSP.NEND);
        AppRate rate = AppRate.with(mController.get());
        // Two monitor calls, then the resume, bring up the prompt.
        rate.monitor();
        rate.monitor();

        // Neutral ("later") keeps the prompt alive. The next resume shows the ad, and after three
        // more monitor calls the third resume prompts again.
        resume(0, true).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.run(50);
        resume(0, false);
        rate.monitor();
        rate.monitor();
        resume(1, false);
        rate.monitor();
        // Negative ends the prompt: after one more monitor call the resume shows the ad, and no
        // store page was ever opened.
        resume(2, true).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(50);
        rate.monitor();
        resume(2, false);
        assertNull(shadowOf(mController.get()).getNextStartedActivityForResult());
    }
}
