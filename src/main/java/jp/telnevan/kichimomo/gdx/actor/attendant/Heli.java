/*
 * Flying attendant that shows AssetLoader.sHeli; it ignores the direction argument, so both
 * directions use one animation.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.graphics.g2d.Animation;

import jp.telnevan.kichimomo.gdx.AssetLoader;

/**
 * 左右から飛行されるアニメーション
 */
public class Heli extends FlyingAnimationActor {

    @Override
    protected Animation getAnimation(boolean isRightToLeft) {
        return AssetLoader.sHeli;
    }

}
