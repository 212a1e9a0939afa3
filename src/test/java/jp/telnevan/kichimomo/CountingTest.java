/*
 * Checks how the game's counts in the shared CountManager move under Robolectric. setUp
 * initializes the database and marks both tutorials done. Each test then seeds いぬ or saved kills,
 * starts through Game.start and drives pause and resume, taps, a buy, or a share or review result
 * delivered as an activity result. Counts are read from the singleton directly, or through
 * snapshot() on the game thread so that kills and boost seconds come from the same moment.
 * header() lets 50 ms of frames run before returning the header view.
 */
package jp.telnevan.kichimomo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.ReviewThanksDialog;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.gdx.actor.Momo;
import jp.telnevan.kichimomo.gdx.actor.PlusButton;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The counting rules of CountManager as the game joins them, and job 3 (idle income). */
@RunWith(RobolectricTestRunner.class)
public class CountingTest {

    /**
     * The same instance the game updates. Game.start calls tensei on it, so each test's counts
     * start from zero.
     */
    private final CountManager mCm = CountManager.getInstance();
    private ActivityController<MainActivity> mController;

    @Before
    public void setUp() {
        DBManager.initialize();
        DataManager.setTutorialDone();
        DataManager.setTutorialDone2();
    }

    @After
    public void tearDown() {
        Host.end(mController);
    }

    /** Gives the player that many いぬ (0.1 人力/秒 each) and starts. */
    private void startWithDogs(int count) {
        DBManager.DBM dbm = DBManager.begin();
        // Attendant id 1 is いぬ at 0.1 人力/秒 each, so 3 give 0.3/s and 10 give 1/s.
        DBManager.setAttendantHaveCount(dbm, 1, count);
        DBManager.finish(dbm);
        mController = Game.start();
    }

    private View header() {
        Host.run(50);
        return mController.get().findViewById(R.id.header_text_area);
    }

    /** Kills and boost seconds, read together on the game's thread. */
    private float[] snapshot() {
        float[] s = new float[2];
        // Both values are read in one runnable, so no game frame can fall between them.
        Game.onGame(() -> {
            s[0] = mCm.exterminationSize.floatValue();
            s[1] = mCm.boostCounter;
        });
        return s;
    }

    @Test
    public void headerFollowsOwnedAttendantsAndIncomeCarriesTheFraction() {
        startWithDogs(3);
        assertEquals("[0匹][0.3人力/秒]", Host.texts(header()));

        // 0.3, 0.6, 0.9, 1.2: only the carried fractions make a kill, in the fourth second.
        Host.runUntil(() -> mCm.exterminationSize.signum() > 0, 10000);
        assertEquals("[1匹][0.3人力/秒]", Host.texts(header()));
    }

    @Test
    public void pauseAndResumeKeepTheCountsAndAddTheTimeAway() {
        startWithDogs(10);
        // Pausing writes the live kill count to DataManager, which the next line compares.
        mController.pause();
        long kills = mCm.exterminationSize.longValue();
        assertEquals(kills, DataManager.getKillSize().longValue());

        // The program reads the real clock: two seconds or a little more pass at 1 人力/秒.
        Host.run(2000);
        Game.resume(mController);

        long gain = mCm.exterminationSize.longValue() - kills;
        // At least 2 kills for 2 s at 1/s. The upper bound leaves room for the real clock running
        // past the 2 s.
        assertTrue("gain " + gain, gain >= 2 && gain < 10);
    }

    @Test
    public void tapsAddToBothTotalsAndBuyingSpendsKillsOnly() {
        // 100 kills and 100 total. The tap adds 1 to each, making 101. The buy then spends row 1's
        // 15 from kills only, so 86 kills remain and the total stays 101.
        DataManager.setKillSize(BigInteger.valueOf(100));
        DataManager.setTotalKillSize(BigInteger.valueOf(100));
        mController = Game.start();

        Game.tap(mController.get(), Game.actors(Momo.class).get(0));
        // The buy waits until the tap has been counted, so the asserted totals cannot race it.
        Host.runUntil(() -> mCm.totalExterminationSize.intValue() == 101, 5000);
        Game.tap(mController.get(), Game.actors(PlusButton.class).get(0));
        Host.runUntil(() -> Game.dialog() != null, 5000);
        Game.clickImage(Game.dialog().getWindow().getDecorView(), "buybtn");

        assertEquals(BigInteger.valueOf(101 - 15), mCm.exterminationSize);
        assertEquals(BigInteger.valueOf(101), mCm.totalExterminationSize);
    }

    @Test
    public void boostAfterAShareDoublesTheIncomeCountsDownAndShowsTheRateOrange() {
        startWithDogs(10);
        mController.pause();
        // Delivered while paused, as on a real return from the share screen; the resume after it
        // applies the boost.
        shadowOf(mController.get()).callOnActivityResult(MainActivity.REQUEST_CODE_SHARE, 0, null);
        Game.resume(mController);

        // The rate is the header's second child.
        TextView rate = (TextView) ((ViewGroup) header()).getChildAt(1);
        // ARGB orange: the rate is coloured while the boost runs.
        assertEquals(0xFFFF9900, rate.getCurrentTextColor());
        float[] before = snapshot();
        // Waits until at least 3 boost seconds have been spent.
        Host.runUntil(() -> mCm.boostCounter <= before[1] - 3, 10000);
        float[] after = snapshot();
        // 10 いぬ give 1/s, doubled to 2/s under the boost, so kills gained equal exactly twice the
        // boost seconds spent.
        assertEquals(2 * (before[1] - after[1]), after[0] - before[0], 0f);
    }

    @Test
    public void reviewBonusSurvivesTheLoadOnResume() {
        startWithDogs(10);
        mController.pause();
        long kills = mCm.exterminationSize.longValue();
        // The review result is delivered while paused. Its bonus must still hold after the resume
        // loads the saved counts.
        shadowOf(mController.get()).callOnActivityResult(MainActivity.REQUEST_CODE_REVIEW, 0, null);
        Game.resume(mController);

        assertTrue(Game.dialog() instanceof ReviewThanksDialog);
        // 180 s of 1 人力/秒, and maybe a second of income or of time away (real clock).
        long gain = mCm.exterminationSize.longValue() - kills;
        assertTrue("gain " + gain, gain >= 180 && gain < 183);
    }
}
