/*
 * Walks an attendant from just off one side toward the middle over 8–12 seconds, then fades it out
 * and starts again from a random side. init() picks the side and facing. start() queues the delay,
 * walk, fade and a restart with no speed-up.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.utils.Align;

import jp.telnevan.kichimomo.gdx.AssetLoader;
import jp.telnevan.kichimomo.gdx.actor.AnimationActor;

public class Titan extends AnimationActor {

    private static final float Y_POSITION = 300;

    public Titan() {
        setVisible(false);
        init();
    }

    private void init() {
        boolean isRightToLeft = RANDOM.nextBoolean();

        changeAnimation(AssetLoader.sTitan);

        final float x;
        if (isRightToLeft) {
            mIsFlipX = false;
            // Right-to-left starts at x 810 unflipped; left-to-right starts at -170 flipped.
            x = 810;
        } else {
            mIsFlipX = true;
            x = -170;
        }

        // x is the left edge and Y_POSITION the centre height, the height the walk keeps.
        setPosition(x, Y_POSITION, Align.left);
    }

    @Override
    public void start(int serviceSpeedUp) {
        clear();
        // Restores full alpha after the previous cycle's fade-out.
        addAction(Actions.fadeIn(0));

        init();

        final DelayAction delay;
        // A speed-up of n waits 5n seconds; otherwise, including every restart, the wait is a
        // random 0 to just under 2 seconds.
        if (serviceSpeedUp > 0) {
            delay = Actions.delay(5 * serviceSpeedUp);
        } else {
            delay = Actions.delay(RANDOM.nextInt(2) + RANDOM.nextFloat());
        }

        // The walk ends with its centre at x 301–339; a minus sign with 12 gives 308.
        int x = 320 + (RANDOM.nextBoolean() ? 1 : -1) * RANDOM.nextInt(20);
        float duration = 8 + RANDOM.nextInt(5);

        addAction(
                Actions.sequence(
                        delay,
                        Actions.visible(true),
                        Actions.moveToAligned(x, Y_POSITION, Align.center, duration),
                        Actions.fadeOut(0.7f),
                        Actions.visible(false),
                        Actions.run(mRunnable)
                )
        );
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            start(0);
        }
    };
}
