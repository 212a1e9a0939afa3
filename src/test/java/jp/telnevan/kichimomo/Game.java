package jp.telnevan.kichimomo;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.view.TabView;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.gdx.MainStage;
import jp.telnevan.kichimomo.gdx.actor.Momo;
import jp.telnevan.kichimomo.host.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the game's actors, touches on the game view as a finger gives them, and what the
 * screen shows.
 */
public final class Game {

    private Game() {
    }

    /**
     * Starts MainActivity and waits until the peach's first show is done: the first frame's act()
     * starts its 0.5 s move, and a touch during it can miss. The counts begin at zero, as in a new
     * process: no fraction of a kill is carried over from an earlier test.
     */
    public static ActivityController<MainActivity> start() {
        CountManager.getInstance().tensei();
        ActivityController<MainActivity> controller = Host.start();
        Host.runUntil(() -> !actors(Momo.class).get(0).hasActions(), 5000);
        return controller;
    }

    /** Resumes the activity and waits until the game has run its resume(). */
    public static void resume(ActivityController<MainActivity> controller) {
        controller.resume();
        onGame(() -> { });
    }

    public static MainStage stage() {
        return (MainStage) Gdx.input.getInputProcessor();
    }

    /** Every actor of the given class on the stage, in tree order. */
    public static <T extends Actor> List<T> actors(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(stage().getRoot(), type, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        if (type.isInstance(actor)) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }

    /** Runs the code on the game's thread and waits for it. */
    public static void onGame(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        Host.runUntil(() -> done.getCount() == 0, 5000);
    }

    /** Touches the game view at the centre of the actor, down and up, and lets frames run. */
    public static void tap(MainActivity activity, Actor actor) {
        tap(activity, actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** Touches the game view at the given point of the actor (in its own coordinates). */
    public static void tap(MainActivity activity, Actor actor, float x, float y) {
        View view = ((ViewGroup) activity.findViewById(R.id.game_tab)).getChildAt(0);
        Vector2[] at = new Vector2[1];
        onGame(() -> at[0] = actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(x, y))));
        touch(view, at[0].x, at[0].y);
    }

    /** Touches the view at the point (in its own pixels), down and up, as a finger does. */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.run(50);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.run(50);
    }

    /** Clicks the image of tab index (0 game, 1 army, 2 treasure, 3 status), as a finger does. */
    public static void clickTab(MainActivity activity, int index) {
        TabView tabs = activity.findViewById(R.id.tab);
        ((ViewGroup) tabs.getTabItem(index)).getChildAt(0).performClick();
        Host.run(50);
    }

    /** The dialog on top, or null when none shows. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Clicks the first view under root whose image has the given drawable name. */
    public static void clickImage(View root, String drawableName) {
        View v = findImage(root, drawableName);
        if (v == null) {
            throw new AssertionError("no image " + drawableName + " in " + Host.texts(root));
        }
        v.performClick();
        Host.run(50);
    }

    public static View findImage(View view, String drawableName) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            if (id > 0 && view.getResources().getResourceEntryName(id).equals(drawableName)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findImage(group.getChildAt(i), drawableName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
