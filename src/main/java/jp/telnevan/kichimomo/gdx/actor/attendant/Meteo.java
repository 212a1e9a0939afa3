/*
 * Plays a short streak that starts at a random spot on one side and slides 100 units sideways and
 * 130 down while its texture steps through four frames. init() picks the facing and start spot.
 * start() queues a delayed slide at a random pace, and its last step runs init() and start(0) so
 * the streak keeps recurring at new spots.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

import jp.telnevan.kichimomo.gdx.AssetLoader;
import jp.telnevan.kichimomo.gdx.actor.SpriteActor;

public class Meteo extends SpriteActor {


    public Meteo() {
        setVisible(false);
        init();
    }

    private void init() {
        // The flip decides the side: a flipped streak starts at x 0 and moves right, otherwise it
        // starts at x 440–539 and moves left; y is 300–399 either way.
        mIsFlipX = RANDOM.nextBoolean();
        changeAnimation(AssetLoader.loadTexture("attendant/meteoA0@2x.png"));
        // The other three frames are loaded here too; MeteoAnimation.update asks for the same
        // paths during the slide.
        AssetLoader.loadTexture("attendant/meteoA1@2x.png");
        AssetLoader.loadTexture("attendant/meteoA2@2x.png");
        AssetLoader.loadTexture("attendant/meteoA3@2x.png");

        if (mIsFlipX) {
            setPosition(0, RANDOM.nextInt(100) + 300);
        } else {
            setPosition(RANDOM.nextInt(100) + 440, RANDOM.nextInt(100) + 300);
        }
    }

    @Override
    public void start(int serviceSpeedUp) {
        clear();

        MeteoAnimation meteoAnimation = Actions.action(MeteoAnimation.class);
        if (mIsFlipX) {
            meteoAnimation.setPosition(getX() + 100, getY() - 130);
        } else {
            meteoAnimation.setPosition(getX() - 100, getY() - 130);
        }
        // The slide takes 0.5 to 1 second, and a null interpolation keeps progress linear.
        meteoAnimation.setDuration(0.5f + RANDOM.nextFloat() * 0.5f);
        meteoAnimation.setInterpolation(null);

        final DelayAction delay;
        if (serviceSpeedUp > 0) {
            // A speed-up of n waits 7n seconds, so 2 gives 14 s, before a further random pause of
            // 0 to just under 3 seconds.
            delay = Actions.delay(7 * serviceSpeedUp);
        } else {
            delay = Actions.delay(0);
        }
        addAction(
                Actions.sequence(
                        delay,
                        Actions.delay(RANDOM.nextFloat() + RANDOM.nextInt(3)),
                        Actions.visible(true),
                        meteoAnimation,
                        Actions.visible(false),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                init();
                                start(0);
                            }
                        })
                )
        );
    }

    public static class MeteoAnimation extends MoveToAction {
        @Override
        protected void update(float percent) {

            super.update(percent);

            // Because of this cast, the action may only be attached to a Meteo.
            Meteo meteo = (Meteo) actor;

            // The frame follows progress: below 30 %, 30–70 %, 70–90 %, then the last; at 0.5 the
            // second texture shows.
            if (percent < 0.3f) {
                meteo.changeAnimation(AssetLoader.loadTexture("attendant/meteoA0@2x.png"));
            } else if (percent < 0.7f) {
                meteo.changeAnimation(AssetLoader.loadTexture("attendant/meteoA1@2x.png"));
            } else if (percent < 0.9f) {
                meteo.changeAnimation(AssetLoader.loadTexture("attendant/meteoA2@2x.png"));
            } else {
                meteo.changeAnimation(AssetLoader.loadTexture("attendant/meteoA3@2x.png"));
            }
        }
    }
}
