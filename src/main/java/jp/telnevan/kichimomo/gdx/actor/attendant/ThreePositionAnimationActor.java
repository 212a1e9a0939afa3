/*
 * Drives attendants that rise from one of three spots below the scene toward the point reached by
 * KichimomoUtil.getMoveToMouthAction, shrinking as they go, and then fade out. init() picks the
 * spot, animation, facing and position. start() resets scale and alpha, then queues the delay,
 * move, fade and a callback that either repeats the cycle or leaves the actor hidden.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Align;

import java.util.Random;

import jp.telnevan.kichimomo.common.KichimomoUtil;
import jp.telnevan.kichimomo.gdx.actor.AnimationActor;

public abstract class ThreePositionAnimationActor extends AnimationActor {

    public enum PositionThreeMode {
        A,B,C;
    }

    private PositionThreeMode mPositionThreeMode;

    private boolean mIsLoop = true;

    public ThreePositionAnimationActor() {
        setVisible(false);
        init();
    }


    public void setLoop(boolean isLoop) {
        mIsLoop = isLoop;
    }

    private void init() {
        // The mode comes from the shared RANDOM, while x below comes from a local Random.
        mPositionThreeMode = PositionThreeMode.values()[RANDOM.nextInt(3)];

        changeAnimation(getAnimation(mPositionThreeMode));

        final float x, y;

        Random r = new Random();
        switch (mPositionThreeMode) {
            case A:
                mIsFlipX = false;
                // A: centre x runs from -300 to 300; C mirrors this to 340–940 and faces the other
                // way.
                x = r.nextInt(300*2+1) - 300;
                y = -70;
                break;
            case C:
                mIsFlipX = true;
                x = 640 - (r.nextInt(300*2+1) - 300);
                y = -70;
                break;
            default:
                mIsFlipX = false;
                // B: centre x runs from 220 to 419 and sits lower, at y -200.
                x = r.nextInt(200) - 200/2 + 320;
                y = -200;
                break;
        }

        setPosition(x,y, Align.center);
    }


    protected abstract Animation getAnimation(PositionThreeMode mode);

    @Override
    public void start(int serviceSpeedUp) {
        clear();
        init();

        reset();

        float duration = getDuration();

        // Side spots take 0.2 s longer, so the default 2 s becomes 2.2 s for A and C.
        if (mPositionThreeMode != PositionThreeMode.B) {
            duration += 0.2f;
        }

        final DelayAction delay;
        if (serviceSpeedUp > 0) {
            delay = Actions.delay(0.4f * serviceSpeedUp);
        } else {
            delay = Actions.delay(0);
        }

        ParallelAction actions = Actions.parallel();
        actions.addAction(KichimomoUtil.getMoveToMouthAction(duration));
        // Scale drops by 0.4 over the move, from 1 after reset() down to 0.6.
        actions.addAction(Actions.scaleBy(-0.4f, -0.4f, duration));

        addAction(Actions.sequence(delay,
                Actions.delay(getDelayDuration()),
                Actions.visible(true),
                actions,
                Actions.fadeOut(0.5f),
                Actions.visible(false),
                Actions.run(mRunnable)
        ));
    }

    /**
     * Undoes the previous cycle's shrink and fade-out; without this, each pass would start smaller
     * and fully transparent.
     */
    private void reset() {
        setScale(1f);
        this.addAction(Actions.fadeIn(0));
    }

    public float getDuration() {
        return 2;
    }

    /**
     * Random wait from 0 to just under 3 seconds.
     */
    public float getDelayDuration() {
        return RANDOM.nextFloat() + RANDOM.nextInt(3);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsLoop) {
                start(0);
            } else {
                setVisible(false);
            }
        }
    };

}
