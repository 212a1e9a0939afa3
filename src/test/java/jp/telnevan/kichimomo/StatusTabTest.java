/*
 * Drives the status tab from the tab bar and checks the dialogs, the tab's text and the reset
 * state after pressing restart and rest. One test seeds all 11 attendants at status 3 with 100
 * owned so restart is accepted; the other leaves the data fresh so it is refused. The helpers read
 * the tab's text and open it by image name, so they need a started controller.
 */
package jp.telnevan.kichimomo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.util.List;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.ShogoDialog;
import jp.telnevan.kichimomo.android.dialog.TenseiNgDialog;
import jp.telnevan.kichimomo.android.dialog.TenseiOkDialog;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.gdx.MainGroup;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Job 8: the status tab, restart (転生) and rest. */
@RunWith(RobolectricTestRunner.class)
public class StatusTabTest {

    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        Host.end(mController);
    }

    private String status() {
        // Reads the whole setting tab as one string, so parts can be checked with contains.
        return Host.texts(mController.get().findViewById(R.id.setting_tab));
    }

    private void openStatusTab() {
        // Clicks by image name, so it only finds the tab while its off image is showing, before it
        // is selected.
        Game.clickImage(mController.get().findViewById(R.id.tab), "tab04_off");
    }

    @Test
    public void restartWithTheWholeArmyOpenResetsEverythingAndShowsTheFirstTitle() {
        DBManager.initialize();
        DataManager.setTutorialDone();
        DBManager.DBM dbm = DBManager.begin();
        // With all 11 ids at 100 owned and status 3, the tab reads 44 of 44 below, the state in
        // which restart is accepted.
        for (int id = 1; id <= 11; id++) {
            DBManager.setAttendantHaveCount(dbm, id, 100);
            DBManager.setAttendantStatus(dbm, id, 3);
        }
        // Treasures 1 and 2 count as found, giving the 2 of 20 checked below.
        DBManager.setTreasureOpen(dbm, 1, false);
        DBManager.setTreasureOpen(dbm, 2, false);
        DBManager.finish(dbm);
        // Title rank 3 is the one shown as ミリオンキラー before the restart.
        DataManager.setShogo(3);
        mController = Host.start();
        // Kept so the test can show below that restart builds a new main group rather than reusing
        // this one.
        MainGroup before = Game.actors(MainGroup.class).get(0);

        openStatusTab();
        assertTrue(status().contains("[御供図鑑][44][/44][財宝][2][/20]"));
        assertTrue(status().contains("[称号][ミリオンキラー]"));
        Game.clickImage(mController.get().findViewById(R.id.setting_tab), "restart");
        assertTrue(Game.dialog() instanceof TenseiOkDialog);
        // Confirming runs the reset, and a title dialog follows.
        Game.clickImage(Game.dialog().getWindow().getDecorView(), "ok_on_selector");

        assertTrue(Game.dialog() instanceof ShogoDialog);
        assertTrue(Host.texts(Game.dialog().getWindow().getDecorView()).contains("「真•生まれたて」"));
        // After restart the book and treasure counts read 0, the title goes back to the first one,
        // and the restart counter reads 1.
        assertEquals("<title_bg>[コンプリート状況][御供図鑑][0][/44][財宝][0][/20]<title_bg>[ステータス][称号][真•生まれたて]"
                + "[0][累計鬼退治数][匹][桃太郎出撃回数][回][0][財宝総出現数][回][0][財宝総ゲット数][回][0][転生][週目][1]"
                + "<restart><rest>", status());
        assertEquals(BigInteger.ZERO, CountManager.getInstance().exterminationSize);
        MainGroup[] after = new MainGroup[1];
        // Read on the game thread; the one-slot array lets the lambda hand the actor back, since a
        // lambda cannot assign a local.
        Game.onGame(() -> after[0] = Game.actors(MainGroup.class).get(0));
        assertNotSame(before, after[0]);
        dbm = DBManager.begin();
        // Index 10 is attendant id 11, the last one seeded with 100.
        assertEquals(0, DBManager.getRawAttendantDataList(dbm).get(10).haveCount);
        DBManager.finish(dbm);
    }

    @Test
    public void withoutTheWholeArmyRestartIsRefusedAndRestOpensTheAdWall() {
        DBManager.initialize();
        DataManager.setTutorialDone();
        mController = Host.start();

        openStatusTab();
        Game.clickImage(mController.get().findViewById(R.id.setting_tab), "restart");
        assertTrue(Game.dialog() instanceof TenseiNgDialog);
        Game.clickImage(Game.dialog().getWindow().getDecorView(), "ok_on_selector");
        Game.clickImage(mController.get().findViewById(R.id.setting_tab), "rest");

        // Read from Robolectric's captured log under the ad SDK's tag; the newest line must be the
        // wall being opened.
        List<ShadowLog.LogItem> adWall = ShadowLog.getLogsForTag("AMoAdSdk");
        assertEquals("startWallActivity", adWall.get(adWall.size() - 1).msg);
    }
}
