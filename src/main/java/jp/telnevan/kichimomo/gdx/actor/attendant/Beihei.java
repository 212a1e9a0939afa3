/*
 * Gives a three-position attendant one animation, AssetLoader.sBeihei, whichever entry spot the
 * base class picks.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.graphics.g2d.Animation;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public class Beihei extends ThreePositionAnimationActor {

    @Override
    protected Animation getAnimation(PositionThreeMode mode) {
        return AssetLoader.sBeihei;
    }

}
