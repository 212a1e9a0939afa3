/*
 * Chooses the animation for the attendant's random entry spot whenever the base class
 * re-initialises it.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.graphics.g2d.Animation;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public class Saru extends ThreePositionAnimationActor {

    @Override
    protected Animation getAnimation(PositionThreeMode mode) {
        final Animation animation;
        // Only spot B switches to AssetLoader.sSaru2; every other mode shows sSaru, flipped by the
        // base class for C.
        switch (mode) {
            case A:
                animation = AssetLoader.sSaru;
                break;
            case B:
                animation = AssetLoader.sSaru2;
                break;
            case C:
                animation = AssetLoader.sSaru;
                break;
            default:
                animation = AssetLoader.sSaru;
                break;
        }

        return animation;
    }

}
