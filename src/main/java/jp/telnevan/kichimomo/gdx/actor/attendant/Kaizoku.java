/*
 * Maps each entry spot of a three-position attendant to its animation; the base class asks again
 * on every restart.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.graphics.g2d.Animation;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public class Kaizoku extends ThreePositionAnimationActor {

    @Override
    protected Animation getAnimation(PositionThreeMode mode) {
        final Animation animation;

        // Spot B plays AssetLoader.sKaizoku2; A, C and the default fall back to sKaizoku, and the
        // base class flips the art for C.
        switch (mode) {
            case A:
                animation = AssetLoader.sKaizoku;
                break;
            case B:
                animation = AssetLoader.sKaizoku2;
                break;
            case C:
                animation = AssetLoader.sKaizoku;
                break;
            default:
                animation = AssetLoader.sKaizoku;
                break;
        }

        return animation;
    }
}
