/*
 * Checks that the background music follows the activity's lifecycle and that tap, title and buy
 * effects play. The NamedSoundPool shadow registers each effect under its asset path, so played()
 * can ask the shadow pool of libGDX's Android audio whether "sound/<name>.mp3" played. bgm() reads
 * SoundManager's static player by reflection, checks that it was made from R.raw.bgm and returns
 * its shadow state. setUp initializes the database and skips the tutorial; tearDown ends the
 * controller.
 */
package jp.telnevan.kichimomo;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.badlogic.gdx.Gdx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.math.BigInteger;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.dialog.NormalDialog;
import jp.telnevan.kichimomo.android.dialog.ShogoDialog;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.SoundManager;
import jp.telnevan.kichimomo.gdx.actor.Momo;
import jp.telnevan.kichimomo.gdx.actor.PlusButton;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the BGM follows the activity; effects play on taps, buys and titles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.NamedSoundPool.class)
public class SoundTest {

    /**
     * Robolectric's SoundPool records plays by sound id, but gives every sound loaded from an
     * asset id 0. This one loads each effect under its asset path, found by its offset in the APK.
     */
    @Implements(SoundPool.class)
    public static class NamedSoundPool extends ShadowSoundPool {
        /**
         * Matches the descriptor against each file under "sound" by start offset, then registers
         * the sound under that file's path through the path load.
         */
        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
            try {
                for (String name : assets.list("sound")) {
                    // Try-with-resources closes each probe descriptor whether or not it matches.
                    try (AssetFileDescriptor fd = assets.openFd("sound/" + name)) {
                        if (fd.getStartOffset() == afd.getStartOffset()) {
                            return load("sound/" + name, priority);
                        }
                    }
                }
            } catch (IOException e) {
                // An unreadable asset list fails the test rather than loading nothing.
                throw new AssertionError(e);
            }
            // With no matching offset the sound keeps id 0 and its plays cannot be found by path.
            return 0;
        }
    }

    private ActivityController<MainActivity> mController;

    @Before
    public void setUp() {
        DBManager.initialize();
        DataManager.setTutorialDone();
    }

    @After
    public void tearDown() {
        Host.end(mController);
    }

    private static State bgm() {
        // The player is taken from the static field sBGM.
        MediaPlayer bgm = ReflectionHelpers.getStaticField(SoundManager.class, "sBGM");
        assertEquals(R.raw.bgm, shadowOf(bgm).getSourceResId());
        return shadowOf(bgm).getState();
    }

    private static boolean played(String name) {
        // The pool of libGDX's Android audio, read from its soundPool field.
        SoundPool pool = ReflectionHelpers.getField(Gdx.audio, "soundPool");
        return shadowOf(pool).wasPathPlayed("sound/" + name + ".mp3");
    }

    @Test
    public void bgmPlaysWhileResumedAndPausesOnPause() {
        mController = Game.start();
        // Started once the game is up, paused with the activity, and started again after
        // Game.resume.
        assertEquals(State.STARTED, bgm());

        mController.pause();
        assertEquals(State.PAUSED, bgm());

        Game.resume(mController);
        assertEquals(State.STARTED, bgm());
    }

    @Test
    public void effectsPlayOnTapsBuysAndTitles() {
        // Past 1000000000000 in all: rank 7, whose loop beats every 0.6 s, bishi second.
        DataManager.setKillSize(new BigInteger("1000000000000"));
        // The total also passes the threshold, since the rank follows it.
        DataManager.setTotalKillSize(new BigInteger("1000000000000"));
        mController = Game.start();

        Game.tap(mController.get(), Game.actors(Momo.class).get(0));
        // Tapping the peach plays puyon.
        Host.runUntil(() -> played("puyon"), 5000);

        // The title dialog for the new rank comes on its own within 6 s, and bishi plays with it.
        Host.runUntil(() -> Game.dialog() instanceof ShogoDialog, 6000);
        Host.runUntil(() -> played("bishi"), 5000);

        // Closing the title dialog first lets the plus button's dialog become the latest one.
        Game.clickImage(Game.dialog().getWindow().getDecorView(), "ok_on_selector");
        Game.tap(mController.get(), Game.actors(PlusButton.class).get(0));
        Host.runUntil(() -> Game.dialog() instanceof NormalDialog, 5000);
        Game.clickImage(Game.dialog().getWindow().getDecorView(), "buybtn");
        // Buying plays dodon within the 50 ms clickImage runs.
        assertTrue(played("dodon"));
    }
}
