/*
 * Checks the bottom tab bar once both tutorial flags are set. Each tab change must show one page
 * and hide the other three, send one screen view and show one interstitial. A repeat click on the
 * same tab does nothing but scroll the game tab to the top, the chosen network decides which SDK
 * shows the tab ad, and a disabled tab ignores touches. Effects are read back from Robolectric's
 * log by tag through last and count.
 */
package jp.telnevan.kichimomo;

import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.view.TabView;
import jp.telnevan.kichimomo.common.AdAPI;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;

/**
 * Job 13: tab changes after the tutorial. That tabs do nothing before it is done is in
 * TutorialTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TabTest {

    /**
     * PAGES and NAMES run in tab order, index 0 being the game tab, so one tab index picks both
     * its page view and the screen name sent for it.
     */
    private static final int[] PAGES = {R.id.game_tab, R.id.army_tab, R.id.treasure_tab, R.id.setting_tab};
    private static final String[] NAMES = {"鬼が島画面", "兵力画面", "財宝画面", "設定画面"};
    /**
     * count compares whole messages, so this must match the logged line exactly.
     */
    private static final String NEND_TAB_AD = "showAd 285426";

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        DBManager.initialize();
        DataManager.setTutorialDone();
        // Both tutorial flags are set so tab changes are not held back by the tutorial.
        DataManager.setTutorialDone2();
        mController = Game.start();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        Host.end(mController);
    }

    @Test
    public void eachTabShowsItsPageSendsItsPageViewAndShowsTheTabAd() {
        // Ends on 0 so the game tab is also reached by a change; clicking 0 first would be a
        // repeat click on the start tab and send nothing.
        for (int tab : new int[] {1, 2, 3, 0}) {
            Game.clickTab(mActivity, tab);

            for (int i = 0; i < PAGES.length; i++) {
                // Only the clicked page may be VISIBLE; every other page must be GONE, not
                // INVISIBLE.
                assertEquals(i == tab ? View.VISIBLE : View.GONE, mActivity.findViewById(PAGES[i]).getVisibility());
            }
            assertEquals("send {&cd=" + NAMES[tab] + ", &t=screenview}", last("GoogleAnalytics"));
            assertEquals(NEND_TAB_AD, last("NendAdInterstitial"));
        }
        // One tab ad per change; none for the game tab shown at start.
        assertEquals(4, count("NendAdInterstitial", NEND_TAB_AD));
    }

    @Test
    public void theTabAdComesFromTheChosenNetwork() {
        // Set after start, so the network is read when the tab changes, not only at start.
        DataManager.setTabInterstitialSSP(AdAPI.SSP.I_MOBILE);

        Game.clickTab(mActivity, 2);

        assertEquals("showAd YOUR_IMOBILE_TAB_SPOT_ID", last("ImobileSdkAd"));
        assertEquals(0, count("NendAdInterstitial", NEND_TAB_AD));
    }

    @Test
    public void theGameTabAgainScrollsToTheTopAndAnotherTabAgainDoesNothing() {
        ScrollPane pane = Game.stage().getScrollPane();
        // Scrolled on the game thread, where the scene2d actors are handled.
        Game.onGame(() -> pane.setScrollY(600));

        Game.clickTab(mActivity, 0);

        assertEquals(0f, pane.getScrollY(), 0f);

        Game.clickTab(mActivity, 1);
        // Counted after the first click so that only the repeat click's effect is measured.
        int views = ShadowLog.getLogsForTag("GoogleAnalytics").size();
        Game.clickTab(mActivity, 1);

        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.army_tab).getVisibility());
        assertEquals(views, ShadowLog.getLogsForTag("GoogleAnalytics").size());
        // One interstitial in all: the click on the already shown game tab and the repeat click on
        // tab 1 showed none.
        assertEquals(1, count("NendAdInterstitial", NEND_TAB_AD));
    }

    @Test
    public void aDisabledTabStaysShutToAFingerWhenItsBadgeComesOn() {
        TabView tabs = mActivity.findViewById(R.id.tab);
        // The badge is turned on after disabling, to check that it does not enable the tab again.
        tabs.getTabItem(1).setEnable(false);
        tabs.setTabBadgeOn(1);

        // Touches the tab's first child at 10, 10 inside it, as a finger would, instead of calling
        // performClick.
        Game.touch(((ViewGroup) tabs.getTabItem(1)).getChildAt(0), 10, 10);

        assertEquals(View.GONE, mActivity.findViewById(R.id.army_tab).getVisibility());
    }

    private static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Gives null when nothing was logged under the tag, so assertEquals reports a mismatch
        // instead of throwing.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static long count(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }
}
