/*
 * Three-position attendant that makes a single, quicker pass. It turns looping off and moves in
 * 1.4 s, or 1.6 s at spots A and C once the base adds 0.2. It also skips the random extra delay,
 * so after its fade it stays hidden until start() is called again.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.graphics.g2d.Animation;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public class Taro extends ThreePositionAnimationActor {

    public Taro() {
        setLoop(false);
    }

    @Override
    protected Animation getAnimation(PositionThreeMode mode) {
        final Animation animation;
        // B uses AssetLoader.sTaro2, and every other mode uses sTaro.
        switch (mode) {
            case A:
                animation = AssetLoader.sTaro;
                break;
            case B:
                animation = AssetLoader.sTaro2;
                break;
            case C:
                animation = AssetLoader.sTaro;
                break;
            default:
                animation = AssetLoader.sTaro;
                break;
        }

        return animation;
    }


    @Override
    public float getDuration() {
        return 1.4f;
    }

    @Override
    public float getDelayDuration() {
        return 0;
    }
}
