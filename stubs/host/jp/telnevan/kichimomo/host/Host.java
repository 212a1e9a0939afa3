package jp.telnevan.kichimomo.host;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.gdx.MainStage;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the launcher and the tests: it starts MainActivity the way the system does
 * (create, start, resume, visible), with the audio device stand-in in place, and lets time pass
 * for both the UI thread and the game's frame thread.
 */
public final class Host {

    private static final long FRAME_MS = 16;

    private Host() {
    }

    /**
     * Stand-in for the audio device: every media source plays ten silent minutes. Robolectric's
     * player schedules each loop of a looping track twice, so a short track would flood the UI
     * queue within seconds; no run here reaches the end of this one.
     */
    public static void installAudio() {
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(10 * 60 * 1000, 0));
    }

    /** Starts MainActivity and runs until the game is created. */
    public static ActivityController<MainActivity> start() {
        installAudio();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Frames are counted once create() has returned; then what it posted to the UI runs.
        runUntil(() -> Gdx.input.getInputProcessor() instanceof MainStage && Gdx.graphics.getFrameId() > 1, 60000);
        run(100);
        return controller;
    }

    /** Lets the given time pass: the clock moves, UI tasks run and frames are drawn. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += FRAME_MS) {
            step();
        }
    }

    /** Runs until the condition holds; fails after the given time. */
    public static void runUntil(BooleanSupplier condition, long millis) {
        for (long t = 0; !condition.getAsBoolean(); t += FRAME_MS) {
            if (t > millis) {
                throw new AssertionError("timed out after " + millis + " ms");
            }
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        try {
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Closes the activity as the system does and ends the frame threads. */
    public static void end(ActivityController<MainActivity> controller) {
        try {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
        } finally {
            ShadowGLSurfaceView.endAll();
        }
    }

    /** The texts and image names a view tree shows, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            if (id > 0) {
                sb.append('<').append(view.getResources().getResourceEntryName(id)).append('>');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
