/*
 * Tests the army tab of a running game under Robolectric. openArmyTab seeds the database and
 * DataManager, starts the game and selects the second tab, and openItem opens an item's dialog.
 * The tests cover an affordable, unlocked item that evolves; a locked or unaffordable item that
 * shakes; the review prompt, whose return from the store adds kills; and sharing, whose return
 * starts the boost. Results are read from CountManager's live counts, from the database through
 * army(), and from view texts through Host.texts.
 */
package jp.telnevan.kichimomo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.math.BigInteger;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.ReviewThanksDialog;
import jp.telnevan.kichimomo.android.dialog.ShareDialog;
import jp.telnevan.kichimomo.common.ArmyData;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DATA;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the army tab (item 2 is いぬ's second form, 150 匹; item 3 its third, locked below 20 owned). */
@RunWith(RobolectricTestRunner.class)
public class ArmyTabTest {

    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        Host.end(mController);
    }

    /** Owning the given count of いぬ, tutorial done, the army tab selected by its tab. */
    private ViewGroup openArmyTab(int owned, int kills) {
        // The database is initialized first, then the writes are made in one begin/finish pair.
        DBManager.initialize();
        DBManager.DBM dbm = DBManager.begin();
        DBManager.setAttendantHaveCount(dbm, 1, owned);
        // This puts the new badge on army 2, which the first test sees and then sees cleared.
        DBManager.setArmyOnNewBadge(dbm, 2);
        DBManager.finish(dbm);
        DataManager.setTutorialDone();
        DataManager.setTutorialDone2();
        DataManager.setTutorialDone3();
        // The kills are stored before Game.start, so the game reads them when it starts.
        DataManager.setKillSize(BigInteger.valueOf(kills));
        mController = Game.start();
        Game.clickImage(mController.get().findViewById(R.id.tab), "tab02_off");
        return mController.get().findViewById(R.id.army_tab);
    }

    /** Clicks the item and returns its dialog's view. */
    private static View openItem(ViewGroup armyTab, int id) {
        // View ids on the tab equal the army ids, so item n is findViewById(n).
        armyTab.findViewById(id).performClick();
        Host.runUntil(() -> Game.dialog() != null, 2000);
        return Game.dialog().getWindow().getDecorView();
    }

    private static ArmyData army(int id) {
        DBManager.DBM dbm = DBManager.begin();
        // The list is indexed from 0, so army n sits at n - 1. Each call reads the database again,
        // so the checks see what was stored, not what the dialog holds.
        ArmyData d = DBManager.getArmyDataList(dbm).get(id - 1);
        DBManager.finish(dbm);
        return d;
    }

    private static BigInteger kills() {
        return CountManager.getInstance().exterminationSize;
    }

    /** Leaves for the activity the app started and comes back with its result. */
    private void returnFrom(ShadowActivity.IntentForResult started) {
        // The activity is paused before the result arrives and resumed after it, as when the
        // started activity returns for real.
        mController.pause();
        shadowOf(mController.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
        mController.resume();
        // The frame that runs this has taken the resume (the counts are loaded again).
        Game.onGame(() -> { });
    }

    @Test
    public void unlockedItemEvolvesWhenAffordableAndBadgesClear() {
        MainActivity.notifyObserver(1, true);
        ViewGroup armyTab = openArmyTab(1, 1000);
        MainActivity a = mController.get();
        assertEquals(View.VISIBLE, armyTab.getVisibility());
        // Only the second tab shows its plain image, not a selector, so it is the selected one.
        assertEquals("<tab01_selector><tab02><tab03_selector><tab04_selector>", Host.texts(a.findViewById(R.id.tab)));
        assertEquals("<armybc_1><newbadge>", Host.texts(armyTab.findViewById(2)));

        View dialog = openItem(armyTab, 2);
        assertEquals("<armybc_1>", Host.texts(armyTab.findViewById(2)));
        assertFalse(army(2).isNewBadgeOn);
        assertEquals("<popup><oni>[150匹][いぬの2倍の人力]<popattendant_l_0_b><evolutionbtn>", Host.texts(dialog));
        Game.clickImage(dialog, "evolutionbtn");

        assertTrue(Host.texts(dialog), Host.texts(dialog).endsWith("<didevolutionbtn>"));
        // 1000 kills minus the 150 that the second form costs leaves 850.
        assertEquals(BigInteger.valueOf(850), kills());
        assertTrue(army(2).isOpen);
        assertEquals("<armyd_1>", Host.texts(armyTab.findViewById(2)));
        // The header is read on the UI thread, so the test waits for the new rate to appear.
        Host.runUntil(() -> Host.texts(a.findViewById(R.id.header_text_area)).endsWith("[0.2人力/秒]"), 1000);
        assertEquals(DATA.NAME[0][1] + " : 1", Game.actors(Label.class).get(2).getText().toString());
    }

    @Test
    public void lockedOrTooPoorItemShakesAndEvolvesNothing() {
        // 100 kills is below the 150 cost of item 2.
        ViewGroup armyTab = openArmyTab(1, 100);
        // Animations then run on the fake clock, frame by frame.
        ShadowChoreographer.setPaused(true);

        View dialog = openItem(armyTab, 3);
        // The cost text is the fourth child of the oni image's parent.
        TextView cost = (TextView) ((ViewGroup) Game.findImage(dialog, "oni").getParent()).getChildAt(3);
        assertTrue(Host.texts(dialog), Host.texts(dialog).contains("[いぬ系20匹でアンロック]"));
        Game.clickImage(dialog, "notevolutionbtn");
        assertTrue(((View) cost.getParent()).getAnimation() != null);
        // A locked item turns the cost text black; an unaffordable one turns it red, as checked
        // below.
        assertEquals(Color.BLACK, cost.getCurrentTextColor());
        Game.dialog().dismiss();
        Host.run(400);

        // The checks below read the TextView found in item 3's dialog, so they depend on the item
        // dialog reusing that view.
        dialog = openItem(armyTab, 2);
        Game.clickImage(dialog, "evolutionbtn");
        assertTrue(((View) cost.getParent()).getAnimation() != null);
        assertEquals(Color.RED, cost.getCurrentTextColor());

        assertTrue(Host.texts(dialog), Host.texts(dialog).endsWith("<evolutionbtn>"));
        // Nothing was spent, so the count stays at 100.
        assertEquals(BigInteger.valueOf(100), kills());
        assertFalse(army(2).isOpen);
        assertFalse(army(3).isOpen);
    }

    @Test
    public void reviewAsksOpensTheStoreAndItsReturnAdds180SecondsOfRateAndThanks() {
        ViewGroup armyTab = openArmyTab(10, 0);
        Game.clickImage(armyTab, "review");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mController.get().getString(R.string.rate_dialog_message), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(50);

        ShadowActivity.IntentForResult store = shadowOf(mController.get()).getNextStartedActivityForResult();
        assertEquals(99, store.requestCode);
        assertEquals("market://details?id=jp.telnevan.kichimomo", store.intent.getDataString());
        // The count is taken before the return, so only what the return and the seconds after it
        // add is measured.
        BigInteger before = kills();
        returnFrom(store);

        assertTrue(Game.dialog() instanceof ReviewThanksDialog);
        // 10 いぬ make 1.0 a second: 180 added, plus what the running seconds earned meanwhile.
        Host.runUntil(() -> kills().compareTo(before.add(BigInteger.valueOf(180))) >= 0, 3000);
        // The bound of 185 allows up to 4 kills beyond the 180 from counting seconds at 1.0 a
        // second; adding the 180 a second time would go past it.
        assertTrue(kills().toString(), kills().compareTo(before.add(BigInteger.valueOf(185))) < 0);
    }

    @Test
    public void shareNoticesAMissingAppAndItsReturnStartsTheBoost() {
        ViewGroup armyTab = openArmyTab(1, 0);
        MainActivity a = mController.get();
        Game.clickImage(armyTab, "kibidango");
        assertTrue(Game.dialog() instanceof ShareDialog);
        View share = Game.dialog().getWindow().getDecorView();

        Game.clickImage(share, "share_twitter_icon");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Twitterがインストールされていません", shadowOf(notice).getMessage().toString());
        // With Twitter missing, only the notice shows and no activity is started.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        notice.dismiss();

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        twitter.applicationInfo = new ApplicationInfo();
        twitter.applicationInfo.packageName = twitter.packageName;
        // After this install the second click finds the app and sends the share.
        shadowOf(a.getPackageManager()).installPackage(twitter);
        Game.clickImage(share, "share_twitter_icon");
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(88, sent.requestCode);
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertNull(Game.dialog());
        returnFrom(sent);

        // The boost lasts 300 seconds, so it is still running right after the return.
        assertTrue(CountManager.getInstance().boostCounter > 0);
        Host.run(600);
        TextView rate = (TextView) ((ViewGroup) a.findViewById(R.id.header_text_area)).getChildAt(1);
        // The rate text is the header's second child; it takes this color while the boost runs.
        assertEquals(0xFFFF9900, rate.getCurrentTextColor());
        assertTrue(Host.texts(armyTab), Host.texts(armyTab).contains("[パワーアップ！\n"));
        Game.clickImage(armyTab, "kibidango");
        // While the boost runs, tapping kibidango opens no dialog.
        assertNull(Game.dialog());
    }
}
