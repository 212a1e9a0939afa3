/*
 * Walks a fresh install through the tutorial in order, reaching each page by doing what the one
 * before asks. That means tapping the peach, buying from the plus button, picking up the treasure
 * and evolving in the army tab. ok waits for a page by the image name that starts its dialog text
 * and closes it; shown waits for any dialog of a given type. The army tab is checked to stay
 * hidden before the tutorial is done and to open after.
 */
package jp.telnevan.kichimomo;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.NormalDialog;
import jp.telnevan.kichimomo.android.dialog.TutorialDialog;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.gdx.actor.Momo;
import jp.telnevan.kichimomo.gdx.actor.PlusButton;
import jp.telnevan.kichimomo.gdx.actor.Treasure;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 10: the tutorial, pages 1 to 9. On a phone-sized screen, where the peach does not cover the
 * tutorial treasure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TutorialTest {

    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        Host.end(mController);
    }

    @Test
    public void freshInstallWalksPagesOneToNineWithTabsLockedUntilDone() {
        mController = Game.start();
        MainActivity activity = mController.get();
        View armyTab = activity.findViewById(R.id.army_tab);

        ok(1);
        Momo momo = Game.actors(Momo.class).get(0);
        // Fourteen taps are not enough for page 2; the fifteenth brings it up.
        for (int i = 0; i < 14; i++) {
            Game.tap(activity, momo);
        }
        Host.run(200);
        assertNull(Game.dialog());
        Game.tap(activity, momo);
        ok(2);
        Game.clickTab(activity, 1);
        // Before the tutorial is done, clicking the army tab leaves its page hidden.
        assertEquals(View.GONE, armyTab.getVisibility());

        Game.tap(activity, Game.actors(PlusButton.class).get(0));
        Game.clickImage(shown(NormalDialog.class), "buybtn");
        ok(3);
        ok(4);
        // Not done yet after page 4; the flag is set by the time page 6 is closed.
        assertFalse(DataManager.isTutorialDone());

        Host.runUntil(() -> Game.actors(Treasure.class).stream().anyMatch(Treasure::isVisible), 5000);
        // Runs after the wait above, so findFirst cannot come up empty here.
        Game.tap(activity, Game.actors(Treasure.class).stream().filter(Treasure::isVisible).findFirst().get());
        Game.clickImage(shown(NormalDialog.class), "ok_on_selector");
        ok(5);
        ok(6);
        assertTrue(DataManager.isTutorialDone());

        Game.clickTab(activity, 1);
        assertEquals(View.VISIBLE, armyTab.getVisibility());
        ok(7);
        ok(8);
        // Clicks the army tab's child with view id 2, which opens the dialog with the evolve
        // button.
        armyTab.findViewById(2).performClick();
        Game.clickImage(shown(NormalDialog.class), "evolutionbtn");
        ok(9);
    }

    /** Waits until a dialog of the type shows and returns its decor view. */
    private static View shown(Class<?> type) {
        Host.runUntil(() -> type.isInstance(Game.dialog()), 5000);
        return Game.dialog().getWindow().getDecorView();
    }

    /** Waits for the tutorial page and clicks its OK. */
    private static void ok(int page) {
        // Page 1 gives <tutorial_01>; the single-digit form only fits pages 1 to 9.
        String image = "<tutorial_0" + page + ">";
        // The text must start with that page's image, so a dialog of another page never matches.
        Host.runUntil(() -> Game.dialog() instanceof TutorialDialog
                && Host.texts(Game.dialog().getWindow().getDecorView()).startsWith(image), 15000);
        Game.clickImage(Game.dialog().getWindow().getDecorView(), "ok_on_selector");
    }
}
