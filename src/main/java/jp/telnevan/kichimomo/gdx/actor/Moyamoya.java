/*
 * An AnimationActor that switches to AssetLoader.sMoyamoya and ignores start.
 */
package jp.telnevan.kichimomo.gdx.actor;

import jp.telnevan.kichimomo.gdx.AssetLoader;

//もやもや
public class Moyamoya extends AnimationActor {
	public Moyamoya() {
		changeAnimation(AssetLoader.sMoyamoya);
	}
	@Override
	public void start(int index) {
		//do nothing;
	}
}
