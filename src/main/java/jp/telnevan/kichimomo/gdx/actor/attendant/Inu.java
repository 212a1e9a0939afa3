/*
 * Picks the animation that a three-position attendant plays for its randomly chosen entry spot;
 * the base class asks for it each time the attendant re-enters.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.graphics.g2d.Animation;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public class Inu extends ThreePositionAnimationActor {

    @Override
    protected Animation getAnimation(PositionThreeMode mode) {
        final Animation animation;
        // Only B, the centre spot entering lower down, gets AssetLoader.sInu2; A, C and the
        // default share sInu, and the base class mirrors C.
        switch (mode) {
            case A:
                animation = AssetLoader.sInu;
                break;
            case B:
                animation = AssetLoader.sInu2;
                break;
            case C:
                animation = AssetLoader.sInu;
                break;
            default:
                animation = AssetLoader.sInu;
                break;
        }

        return animation;
    }

}
