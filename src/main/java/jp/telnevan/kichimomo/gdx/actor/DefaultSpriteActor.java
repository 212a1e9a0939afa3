/*
 * Shows one fixed texture and keeps it, so reset can restore it after other textures were swapped
 * in; start does nothing.
 */
package jp.telnevan.kichimomo.gdx.actor;

import com.badlogic.gdx.graphics.Texture;

public class DefaultSpriteActor extends SpriteActor {
	private Texture mTexture;
	public DefaultSpriteActor(Texture texture) {
		mTexture = texture;
		changeAnimation(mTexture);
	}
	public void reset() {
		changeAnimation(mTexture);
	}
	
	@Override
	public void start(int index) {
		//do nothing;
	}
}
