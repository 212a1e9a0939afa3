/*
 * Seeds treasures and attendants, starts the game and taps treasure actors to check what a find
 * does. It checks the dialog, the tab badge, the stored flags, the bonus paid, an attendant's rate
 * buff and which network shows the ad treasure's ad; the last test reads the treasure tab.
 * Treasures are made to show by setting DataManager's force flag instead of waiting. tapShown
 * searches the item for a point that the stage's hit test gives to the item, so taps land even
 * when other actors overlap it.
 */
package jp.telnevan.kichimomo;

import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.NormalDialog;
import jp.telnevan.kichimomo.common.AdAPI;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DATA;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.TreasureData;
import jp.telnevan.kichimomo.gdx.actor.Momo;
import jp.telnevan.kichimomo.gdx.actor.Treasure;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6 (treasures in the game) and job 7 (the treasure tab). */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        Host.end(mController);
    }

    /** A finished tutorial; the treasure ids stored open (new badge on); attendant id, count pairs. */
    private static void prepare(int[] openIds, int... attendantIdAndCount) {
        // Writes the database directly, so it is called before the game starts in every test.
        DBManager.initialize();
        DataManager.setTutorialDone();
        DBManager.DBM dbm = DBManager.begin();
        for (int id : openIds) {
            DBManager.setTreasureOpen(dbm, id, true);
        }
        // Reads the varargs two at a time; an odd count throws ArrayIndexOutOfBoundsException when
        // it reads the last id's count.
        for (int i = 0; i < attendantIdAndCount.length; i += 2) {
            DBManager.setAttendantHaveCount(dbm, attendantIdAndCount[i], attendantIdAndCount[i + 1]);
        }
        DBManager.finish(dbm);
    }

    private String dialogTexts() {
        // Game.dialog() is null when no dialog shows (other tests assert this), so calling this
        // then throws a NullPointerException.
        return Host.texts(Game.dialog().getWindow().getDecorView());
    }

    private String view(int id) {
        return Host.texts(mController.get().findViewById(id));
    }

    /**
     * Waits for the item to show with room to tap it (the risen peach covers much of one of its
     * places), taps it there, nearest its centre, and runs until what the tap makes happens.
     */
    private void tapShown(Treasure item, BooleanSupplier done) {
        Momo momo = Game.actors(Momo.class).get(0);
        Vector2 at = new Vector2();
        // Each poll runs the search on the game thread and stops once a point is found, giving up
        // after 10 s.
        Host.runUntil(() -> {
            Game.onGame(() -> {
                // Scans a 17 by 17 grid of local points from 8 to 72 in steps of 4, 289 in all (i
                // = 18 gives 12, 12). It searches only while the peach rests at y 90 with no
                // actions, so a moving peach cannot cover the point after it is chosen.
                for (int i = 0; i < 289 && momo.getY(Align.center) == 90 && !momo.hasActions(); i++) {
                    Vector2 p = new Vector2(8 + i % 17 * 4, 8 + i / 17 * 4);
                    // A point counts only if it and the four points 8 units off diagonally all hit
                    // the item, leaving room for a slightly off tap; among those, the one nearest
                    // local 40, 40 wins.
                    if (shows(item, p, 0, 0) && shows(item, p, 8, 8) && shows(item, p, -8, -8)
                            && shows(item, p, 8, -8) && shows(item, p, -8, 8)
                            && (at.isZero() || p.dst(40, 40) < at.dst(40, 40))) {
                        at.set(p);
                    }
                }
            });
            // at starts at zero, so zero means nothing found yet; no grid point is zero because
            // the grid starts at 8.
            return !at.isZero();
        }, 10000);
        Game.tap(mController.get(), item, at.x, at.y);
        Host.runUntil(done, 5000);
    }

    /** Whether a tap at the point of the item, moved by dx and dy, reaches the item. */
    private static boolean shows(Treasure item, Vector2 p, float dx, float dy) {
        // Converts to stage coordinates, then asks the stage which touchable actor a touch there
        // reaches.
        Vector2 s = item.localToStageCoordinates(new Vector2(p.x + dx, p.y + dy));
        return Game.stage().hit(s.x, s.y, true) == item;
    }

    private void tapShown(Treasure item) {
        // By default, done once any dialog shows.
        tapShown(item, () -> Game.dialog() != null);
    }

    @Test
    public void aTreasureForcedOnReturnIsFoundBadgedStoredAndItsSwordRaisesTheTap() {
        prepare(new int[0]);
        mController = Host.start();
        Treasure item = Game.actors(Treasure.class).get(0);
        assertFalse(item.isVisible());
        // The item is hidden after start; the force flag is set across a pause and resume, so the
        // return to the game brings the item up.
        mController.pause();
        DataManager.setForceShowTreasure(true);
        mController.resume();

        tapShown(item);

        assertTrue(Game.dialog() instanceof NormalDialog);
        assertEquals("<popup><pop_treasure0><new_treasure>[" + DATA.TREASURE[0] + "]<ok_on_selector>",
                dialogTexts());
        // After a first find, the bar shows a newbadge image for the treasure tab.
        assertEquals("<tab01><tab02_off><tab03_off><newbadge><tab04_off>", view(R.id.tab));
        Game.clickImage(Game.dialog().getWindow().getDecorView(), "ok_on_selector");
        // The sword from this find makes a peach tap count 3 instead of 1.
        Game.tap(mController.get(), Game.actors(Momo.class).get(0));
        Host.runUntil(() -> CountManager.getInstance().exterminationSize.signum() > 0, 5000);
        assertEquals(BigInteger.valueOf(3), CountManager.getInstance().exterminationSize);
        Game.clickImage(mController.get().findViewById(R.id.tab), "tab03_off");
        // Opening the treasure tab turns the other tabs to their selector images and this one to
        // its on image, and the bar's badge goes.
        assertEquals("<tab01_selector><tab02_selector><tab03><tab04_selector>", view(R.id.tab));
        assertTrue(view(R.id.treasure_tab).startsWith("<title_bg>[財宝一覧]<treasureitem0><newbadge><item_hatena>"));
    }

    @Test
    public void aRepeatFindPaysTheRateTimesItsOverlapAndNoBadge() {
        // Treasure 1 is already open and one of attendant 3 is owned, so this find is a repeat.
        prepare(new int[]{1}, 3, 1);
        DataManager.setForceShowTreasure(true);
        mController = Host.start();
        tapShown(Game.actors(Treasure.class).get(0));
        // Taken while the dialog is up, before OK is clicked, so the 12 paid on closing falls
        // inside the gain measured below.
        BigInteger before = CountManager.getInstance().exterminationSize;

        assertTrue(dialogTexts().contains("財宝ボーナスGET"));
        assertFalse(dialogTexts().contains("new_treasure"));
        assertFalse(view(R.id.tab).contains("newbadge"));
        Game.clickImage(Game.dialog().getWindow().getDecorView(), "ok_on_selector");

        // Rate 4 (one pheasant) × 3 for the first treasure; income may add a second's rate too.
        assertTrue(Game.actors(Label.class).stream().anyMatch(l -> l.getText().toString().equals("+12")));
        BigInteger gain = CountManager.getInstance().exterminationSize.subtract(before);
        // Passive income can push the gain past 12, hence at least rather than equal.
        assertTrue(gain.compareTo(BigInteger.valueOf(12)) >= 0);
    }

    @Test
    public void anAttendantTreasureBuffsThatAttendantsRate() {
        prepare(new int[0], 1, 10);
        DataManager.setForceShowTreasure(true);
        mController = Host.start();
        // Ten of attendant 1 give 1.0 per second before any buff.
        assertTrue(view(R.id.header_text_area).endsWith("[1.0人力/秒]"));
        Treasure item = Game.actors(Treasure.class).get(0);

        // Ten dogs add the dog's treasure (id 7) to the sword (id 1); the program shuffles which
        // one comes, so the next one is forced until it is the dog's.
        tapShown(item);
        // Allows up to 40 more finds; the flag is set again before each dialog closes so the next
        // treasure shows.
        for (int i = 0; !dialogTexts().contains("<pop_treasure6>"); i++) {
            assertTrue(i < 40);
            DataManager.setForceShowTreasure(true);
            Game.clickImage(Game.dialog().getWindow().getDecorView(), "ok_on_selector");
            tapShown(item);
        }

        // The rate goes from 1.0 to 1.5, so the dog's treasure adds half again to the dogs'
        // output.
        assertTrue(view(R.id.header_text_area).endsWith("[1.5人力/秒]"));
    }

    @Test
    public void theAdTreasureShowsTheTreasureAdOfTheChosenNetwork() {
        prepare(new int[0]);
        DataManager.setTreasureAd(AdAPI.SSP.I_MOBILE);
        mController = Host.start();
        // Index 1 is the ad treasure; index 0 is the one the other tests tap.
        Treasure ad = Game.actors(Treasure.class).get(1);

        String[] tags = {"ImobileSdkAd", "AdController"};
        AdAPI.SSP[] ssps = {AdAPI.SSP.I_MOBILE, AdAPI.SSP.AID};
        for (int i = 0; i < 2; i++) {
            DataManager.setTreasureAd(ssps[i]);
            // Stage.act takes at most 1/30 s a frame: the item's 60-180 s wait passes in one step.
            Game.onGame(() -> ad.act(181));
            // Log size before the tap; the tap is done when the chosen SDK logs one more line.
            int shown = ShadowLog.getLogsForTag(tags[i]).size();
            // Copied into an effectively final local for the lambda, since i changes each pass.
            String tag = tags[i];
            tapShown(ad, () -> ShadowLog.getLogsForTag(tag).size() > shown);
        }

        assertEquals("showAd YOUR_IMOBILE_TREASURE_SPOT_ID", last("ImobileSdkAd"));
        assertEquals("showDialog ON_DEMAND", last("AdController"));
        // The ad treasure opens an ad, not a game dialog.
        assertEquals(null, Game.dialog());
    }

    private static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /** Clicks the item of the treasure tab that shows the given image. */
    private void click(String image) {
        View tab = mController.get().findViewById(R.id.treasure_tab);
        ((View) Game.findImage(tab, image).getParent()).performClick();
        Host.run(50);
    }

    @Test
    public void theTreasureTabShowsOpenItemsAndClearsTheirBadge() {
        prepare(new int[]{1, 7});
        DBManager.DBM dbm = DBManager.begin();
        // Treasure 1's badge is turned off so that only treasure 7 shows newbadge in the list.
        DBManager.setTreasureOffNewBadge(dbm, 1);
        DBManager.finish(dbm);
        mController = Host.start();

        Game.clickImage(mController.get().findViewById(R.id.tab), "tab03_off");
        String items = view(R.id.treasure_tab);
        // 20 slots: indexes 0 and 6 are open (ids 1 and 7), the other 18 are item_hatena, and
        // newbadge follows only treasureitem6.
        assertEquals("<title_bg>[財宝一覧]<treasureitem0>" + "<item_hatena>".repeat(5)
                + "<treasureitem6><newbadge>" + "<item_hatena>".repeat(13), items);
        click("item_hatena");
        // A hidden item opens nothing.
        assertEquals(null, Game.dialog());
        click("treasureitem6");

        assertEquals("<popup><pop_treasure6><new_treasure>[" + DATA.TREASURE[6] + "]<ok_on_selector>",
                dialogTexts());
        assertFalse(view(R.id.treasure_tab).contains("newbadge"));
        dbm = DBManager.begin();
        TreasureData stored = DBManager.getTreasureDataList(dbm).get(6);
        DBManager.finish(dbm);
        // Opening it from the tab clears the badge in the database as well as in the list.
        assertTrue(stored.isOpen && !stored.isNewBadgeOn);
    }
}
