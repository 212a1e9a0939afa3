/*
 * Flying attendant that ignores the travel direction and always shows AssetLoader.sKiji.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.graphics.g2d.Animation;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public class Kiji extends FlyingAnimationActor {

    @Override
    protected Animation getAnimation(boolean isRightToLeft) {
        return AssetLoader.sKiji;
    }

}
