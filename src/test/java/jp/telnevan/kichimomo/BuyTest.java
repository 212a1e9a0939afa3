/*
 * Drives buying from stage row 1 end to end under Robolectric. start() seeds row 1's have-count,
 * its form and the saved kills, launches through Game.start and lets one game frame pass. openRow1
 * then taps the row's plus button and waits for the dialog, and each test clicks its buy image.
 * After a buy, the tests read the result back from several places: CountManager's kills, the
 * stored have-count, the stage labels, the figures drawn in the first ZSortGroup, the tab badges
 * and the header. tearDown hands the controller each test started to Host.end.
 */
package jp.telnevan.kichimomo;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.math.BigInteger;
import java.util.List;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.common.ArmyData;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.ViewUtil;
import jp.telnevan.kichimomo.gdx.ZSortGroup;
import jp.telnevan.kichimomo.gdx.actor.Moyamoya;
import jp.telnevan.kichimomo.gdx.actor.PlusButton;
import jp.telnevan.kichimomo.gdx.actor.attendant.Titan;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 4: buying attendants from the plus button of a stage row (row 1, いぬ: 15 匹 × 1.15^owned). */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    /**
     * Tab strip text expected once a buy badges the army list, with the new-badge image placed
     * after the second tab. Both buying tests assert it.
     */
    private static final String ARMY_BADGE = "<tab01><tab02_off><newbadge><tab03_off><tab04_off>";

    /**
     * Set by start() or directly by the titan test, and passed to Host.end after every test.
     */
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        Host.end(mController);
    }

    /** Row 1 owning the given count at the given form, with the given kills, the game up. */
    private MainActivity start(int owned, int status, int kills) {
        // The writes between begin and finish give attendant id 1 its count and form before the
        // activity exists, so the first frame already lays out that many.
        DBManager.initialize();
        DBManager.DBM dbm = DBManager.begin();
        DBManager.setAttendantHaveCount(dbm, 1, owned);
        DBManager.setAttendantStatus(dbm, 1, status);
        DBManager.finish(dbm);
        DataManager.setTutorialDone();
        // Stored before launch. In the first test the 40 kills minus the 15 cost give the 25
        // asserted after the buy.
        DataManager.setKillSize(BigInteger.valueOf(kills));
        mController = Game.start();
        // The tap's own wait comes a frame later, so a whole frame has laid the rows out by then.
        Game.onGame(() -> { });
        return mController.get();
    }

    /** Taps row 1's plus button and returns the dialog's view. */
    private View openRow1(MainActivity a) {
        // Index 0 is row 1's button because Game.actors collects in tree order.
        Game.tap(a, Game.actors(PlusButton.class).get(0));
        Host.runUntil(() -> Game.dialog() != null, 2000);
        // The decor view spans the whole dialog window, so Host.texts and clickImage see every
        // text and image in it.
        return Game.dialog().getWindow().getDecorView();
    }

    /**
     * Third and fourth Labels in tree order, joined by a space, for example "いぬ : 1 0.1人力/秒" after
     * the first buy.
     */
    private static String labels() {
        List<Label> labels = Game.actors(Label.class);
        return labels.get(2).getText() + " " + labels.get(3).getText();
    }

    private static int figuresShown() {
        int n = 0;
        // Only children of the first ZSortGroup are counted. The cast expects each child to be an
        // Image, and one without a drawable is not counted.
        for (Actor f : Game.actors(ZSortGroup.class).get(0).getChildren()) {
            n += f.isVisible() && ((Image) f).getDrawable() != null ? 1 : 0;
        }
        return n;
    }

    private static int owned() {
        DBManager.DBM dbm = DBManager.begin();
        // Entry 0 of the raw list is read as row 1, the row start() wrote.
        int n = DBManager.getRawAttendantDataList(dbm).get(0).haveCount;
        DBManager.finish(dbm);
        return n;
    }

    private static ArmyData army(int id) {
        DBManager.DBM dbm = DBManager.begin();
        // Army ids are 1-based, so id 2 is list index 1.
        ArmyData d = DBManager.getArmyDataList(dbm).get(id - 1);
        DBManager.finish(dbm);
        return d;
    }

    @Test
    public void questionDialogRevealsTheRowThenTheNormalDialogBuysTheNext() {
        // Nothing owned, form 0 and 40 kills, enough for the 15 kill first buy.
        MainActivity a = start(0, 0, 40);
        Moyamoya fog = Game.actors(Moyamoya.class).get(0);

        View dialog = openRow1(a);
        // With none owned, the dialog shows only the base cost and hides name and details behind
        // question marks.
        assertEquals("<popup><oni>[15匹][所持数：0匹][？？？？？？？？？？？？？？？][？][？？？？？]<buybtn>", Host.texts(dialog));
        Game.clickImage(dialog, "buybtn");

        // A buy from the question dialog closes it, so the next openRow1 must open a fresh one.
        assertNull(Game.dialog());
        assertEquals(BigInteger.valueOf(25), CountManager.getInstance().exterminationSize);
        assertEquals(1, owned());
        assertEquals("いぬ : 1 0.1人力/秒", labels());
        assertEquals(1, figuresShown());
        assertEquals(ARMY_BADGE, Host.texts(a.findViewById(R.id.tab)));
        assertTrue(army(2).isNewBadgeOn);
        // The header updates on its own schedule, so it is polled for up to 1 s instead of read
        // once.
        Host.runUntil(() -> Host.texts(a.findViewById(R.id.header_text_area)).equals("[25匹][0.1人力/秒]"), 1000);
        // The fog over the row starts fading after the first buy; its alpha must drop below 1
        // within 2 s.
        Host.runUntil(() -> fog.getColor().a < 1, 2000);

        dialog = openRow1(a);
        // 15 × 1.15 = 17.25 is shown as 17, and the normal dialog now names the attendant and
        // shows its image.
        assertTrue(Host.texts(dialog), Host.texts(dialog).startsWith("<popup><oni>[17匹][所持数：1匹][おりこうな犬]<popattendant_0_a>"));
        Game.clickImage(dialog, "buybtn");

        // This dialog stays open after buying and refreshes in place: 15 × 1.15² = 19.84 is shown
        // as 19, truncated rather than rounded.
        assertTrue(Host.texts(dialog), Host.texts(dialog).contains("[19匹][所持数：2匹]"));
        // 25 − 17 = 8.
        assertEquals(BigInteger.valueOf(8), CountManager.getInstance().exterminationSize);
        assertEquals(2, owned());
        assertEquals("いぬ : 2 0.2人力/秒", labels());
        assertEquals(2, figuresShown());
        Host.runUntil(() -> Host.texts(a.findViewById(R.id.header_text_area)).endsWith("[0.2人力/秒]"), 1000);
    }

    @Test
    public void costIsBaseTimes115PowerOwnedAndTheTwentiethBadgesTheEvolvedRow() {
        // 19 owned at form 1 with 1000 kills, enough for one 213 kill buy.
        MainActivity a = start(19, 1, 1000);

        View dialog = openRow1(a);
        // 15 × 1.15^19 = 213.47, 15 × 1.15^20 = 245.50: both cut to whole kills.
        assertTrue(Host.texts(dialog), Host.texts(dialog).contains("[213匹][所持数：19匹]"));
        Game.clickImage(dialog, "buybtn");

        assertTrue(Host.texts(dialog), Host.texts(dialog).contains("[245匹][所持数：20匹]"));
        // Reaching 20 owned badges army entry 3.
        assertTrue(army(3).isNewBadgeOn);
        assertEquals(ARMY_BADGE, Host.texts(a.findViewById(R.id.tab)));
    }

    @Test
    public void anOwnedTitanWalksAtTheHeightItStartsAt() {
        // Seeded by hand rather than through start(): attendant 8 gets one copy and no kills are
        // set.
        DBManager.initialize();
        DBManager.DBM dbm = DBManager.begin();
        DBManager.setAttendantHaveCount(dbm, 8, 1);
        DBManager.finish(dbm);
        DataManager.setTutorialDone();
        mController = Game.start();
        Titan titan = Game.actors(Titan.class).get(0);
        float[] y = new float[2];

        // The first height is read on the game thread before the titan is visible.
        Game.onGame(() -> y[0] = titan.getY(Align.center));
        // Waits for it to appear, then gives it 1 s of frames to walk before reading the height
        // again.
        Host.runUntil(titan::isVisible, 3000);
        Host.run(1000);
        Game.onGame(() -> y[1] = titan.getY(Align.center));

        assertEquals(300f, y[0], 0f);
        assertEquals(300f, y[1], 0f);
    }

    @Test
    public void tooFewKillsShakesTheDialogReddensTheCostAndBuysNothing() {
        // One owned, so the next cost is 17, but only 16 kills.
        MainActivity a = start(1, 0, 16);
        // Animations then run on the fake clock, frame by frame.
        ShadowChoreographer.setPaused(true);
        View dialog = openRow1(a);
        // The cost text is the fourth child of the layout that holds the "oni" image.
        TextView cost = (TextView) ((ViewGroup) Game.findImage(dialog, "oni").getParent()).getChildAt(3);
        assertEquals("17匹", cost.getText().toString());

        Game.clickImage(dialog, "buybtn");

        // The row holding the cost carries the slide animation: the dialog shakes.
        assertSame(ViewUtil.getSlideAnimation(), ((View) cost.getParent()).getAnimation());
        assertEquals(Color.RED, cost.getCurrentTextColor());
        // Kills and the have-count are unchanged, and the dialog still offers the same 17 kill
        // buy.
        assertEquals(BigInteger.valueOf(16), CountManager.getInstance().exterminationSize);
        assertEquals(1, owned());
        assertTrue(Host.texts(dialog), Host.texts(dialog).contains("[17匹][所持数：1匹]"));
        // After 400 ms of frames the cost text is black again.
        Host.run(400);
        assertEquals(Color.BLACK, cost.getCurrentTextColor());
    }
}
