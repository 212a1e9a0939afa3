/*
 * Flies an attendant in from the left or right edge toward the point reached by
 * KichimomoUtil.getMoveToMouthAction. It then hides the attendant and sends it again from a fresh
 * random side and height. init() chooses the side, facing and start position, and start() queues
 * the delayed flight, whose last step calls start(0) again.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;

import jp.telnevan.kichimomo.common.KichimomoUtil;
import jp.telnevan.kichimomo.gdx.actor.AnimationActor;

/**
 * 左右から飛行されるアニメーション
 */
public abstract class FlyingAnimationActor extends AnimationActor {

    private boolean mIsRightToLeft;

    public FlyingAnimationActor() {
        setVisible(false);
        init();
    }

    private void init() {
        // The side is passed to getAnimation before the flip is set, so subclasses can pick art
        // per direction.
        mIsRightToLeft = RANDOM.nextBoolean();

        changeAnimation(getAnimation(mIsRightToLeft));

        final float x, y;
        if (mIsRightToLeft) {
            mIsFlipX = true;
            x = 720;
        } else {
            mIsFlipX = false;
            x = -80;
        }

        // The start height is a whole number from 300 to 699.
        y = RANDOM.nextInt(400) + 300;

        setPosition(x, y);
    }

    protected abstract Animation getAnimation(boolean isRightToLeft);

    @Override
    public void start(int serviceSpeedUp) {
        clear();
        init();
        DelayAction delay;
        // A speed-up above zero adds that many seconds, so 3 gives 3 s; zero or a negative value
        // adds none.
        if (serviceSpeedUp > 0) {
            delay = Actions.delay(serviceSpeedUp * 1.0f);
        } else {
            delay = Actions.delay(0);
        }

        addAction(
                Actions.sequence(
                        delay,
                        Actions.visible(true),
                        Actions.delay(RANDOM.nextFloat()),
                        KichimomoUtil.getMoveToMouthAction(1.4f),
                        Actions.visible(false),
                        Actions.run(mRunnable)
                )
        );
    }

    /**
     * Restarts pass 0, so only the first flight carries the speed-up delay.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            start(0);
        }
    };
}
