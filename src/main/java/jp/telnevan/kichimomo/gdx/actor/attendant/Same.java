/*
 * Supplies the per-spot animation for a three-position attendant and is asked again whenever it
 * restarts.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.graphics.g2d.Animation;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public class Same extends ThreePositionAnimationActor {

    @Override
    protected Animation getAnimation(PositionThreeMode mode) {
        final Animation animation;
        // B, the lower centre entry, uses AssetLoader.sSame2; the side spots A and C and the
        // default all use sSame.
        switch (mode) {
            case A:
                animation = AssetLoader.sSame;
                break;
            case B:
                animation = AssetLoader.sSame2;
                break;
            case C:
                animation = AssetLoader.sSame;
                break;
            default:
                animation = AssetLoader.sSame;
                break;
        }

        return animation;
    }
}
