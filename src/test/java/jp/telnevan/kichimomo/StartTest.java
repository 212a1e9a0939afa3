/*
 * Starts the main activity under Robolectric after seeding the database and preferences in
 * different states, then checks what the first screen shows. The states are a fresh install, a
 * finished tutorial, and stored progress with no finished tutorial; the last test counts what one
 * peach tap changes. Each test keeps its controller in the field so the shared teardown can end
 * it.
 */
package jp.telnevan.kichimomo;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.TutorialDialog;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.gdx.actor.Momo;
import jp.telnevan.kichimomo.gdx.actor.attendant.Taro;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1 (start) and job 2 (tapping the peach). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ActivityController<MainActivity> mController;

    /**
     * Runs after every test, passed or failed, and hands Host the controller that test started.
     */
    @After
    public void tearDown() {
        Host.end(mController);
    }

    @Test
    public void firstStartMakesTheDbAndShowsTutorialPageOne() {
        mController = Game.start();

        assertTrue(DBManager.isInitialized());
        assertTrue(Game.dialog() instanceof TutorialDialog);
        // In these expected strings, angle brackets hold image names and square brackets hold
        // text, in view order.
        assertEquals("<tutorial_01><ok_on_selector>", Host.texts(Game.dialog().getWindow().getDecorView()));
        // A fresh header reads a count of 0 and a rate of 0.0 per second.
        assertEquals("[0匹][0.0人力/秒]", Host.texts(mController.get().findViewById(R.id.header_text_area)));
    }

    @Test
    public void laterStartShowsNoTutorial() {
        DBManager.initialize();
        DataManager.setTutorialDone();

        mController = Game.start();

        assertNull(Game.dialog());
    }

    @Test
    public void startAfterACutShortTutorialResetsTheData() {
        DBManager.initialize();
        DBManager.DBM dbm = DBManager.begin();
        DBManager.setAttendantHaveCount(dbm, 1, 5);
        DBManager.finish(dbm);
        DataManager.setKillSize(new BigInteger("500"));
        DataManager.addTapCount();

        mController = Game.start();

        dbm = DBManager.begin();
        // Index 0 of the raw list is read back for id 1, the attendant given 5 above.
        assertEquals(0, DBManager.getRawAttendantDataList(dbm).get(0).haveCount);
        DBManager.finish(dbm);
        assertEquals(0, DataManager.getTapCount());
        // The kill size was set to 500 before start, so zero here means the start reset the
        // in-memory counter as well as the stored data.
        assertEquals(BigInteger.ZERO, CountManager.getInstance().exterminationSize);
    }

    @Test
    public void tappingThePeachCountsByTheTapPoint() {
        DBManager.initialize();
        DataManager.setTutorialDone();
        mController = Game.start();
        Momo momo = Game.actors(Momo.class).get(0);
        // Shown, it stands centred at y 90, where it was placed.
        assertEquals(90f, momo.getY(Align.center), 0f);

        // One tap must add exactly one kill, count one tap, float a "+1" label and make a Taro
        // attendant visible.
        Game.tap(mController.get(), momo);

        assertEquals(BigInteger.ONE, CountManager.getInstance().exterminationSize);
        assertEquals(1, DataManager.getTapCount());
        assertTrue(Game.actors(Label.class).stream().anyMatch(l -> l.getText().toString().equals("+1")));
        assertTrue(Game.actors(Taro.class).stream().anyMatch(Taro::isVisible));
    }
}
