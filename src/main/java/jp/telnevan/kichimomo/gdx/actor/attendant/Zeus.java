/*
 * An actor that waits a random time, appears at a randomly offset spot, drops quickly, swaps to a
 * second animation, fades out, then resets and plays again with a short wait, looping for as long
 * as it stays on stage.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Align;

import jp.telnevan.kichimomo.gdx.AssetLoader;
import jp.telnevan.kichimomo.gdx.actor.AnimationActor;

public class Zeus extends AnimationActor {


    public Zeus() {
        super();
        setVisible(false);
        changeAnimation(AssetLoader.sZeus);
        init();
    }

    /**
     * Horizontal offset ranges from -129 to 129 around x 320; for example, sign -1 with 100 gives
     * x 220, anchored bottom-center at y 450.
     */
    private void init(){
        float r= RANDOM.nextBoolean()?1:-1;
        r*=RANDOM.nextInt(130);
        setPosition(320 + r, 450, Align.bottom | Align.center);
    }

    @Override
    public void start(int roundCount) {
        clear();
        init();
        // The run step swaps the animation immediately, and the 0.5 s delay keeps the next fade
        // from starting until it ends.
        ParallelAction anim2 = Actions.parallel(Actions.delay(.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                changeAnimation(AssetLoader.sZeus2);
            }
        }));
        // For example, roundCount 2 waits 10 s plus up to 1 s; zero or a negative count waits
        // under one second.
        DelayAction delay = roundCount>0 ? Actions.delay(5*roundCount+RANDOM.nextFloat()) : Actions.delay(RANDOM.nextFloat());
        float h = 120 + RANDOM.nextInt(25);
        addAction(Actions.sequence(
                delay,
                Actions.visible(true),
                Actions.fadeIn(0),
                Actions.delay(0.2f),
                Actions.moveBy(0, -h, 0.1f),
                anim2,
                Actions.fadeOut(0.4f),
                Actions.visible(false),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        changeAnimation(AssetLoader.sZeus);
                        // clear() drops the finishing sequence so start(0) queues a fresh one, and
                        // every later cycle uses only the sub-second wait.
                        clear();
                        init();
                        start(0);
                    }
                })));
    }

}
