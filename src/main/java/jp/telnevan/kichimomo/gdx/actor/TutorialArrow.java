/*
 * An arrow image that blinks forever, fading out over 0.8 s and back in over 0.4 s. It is placed
 * by count 0, 1 or 2; any other count leaves it at its default position.
 */
package jp.telnevan.kichimomo.gdx.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public class TutorialArrow extends Image {
	public TutorialArrow(int count) {
		super(new TextureRegion(AssetLoader.loadTexture("else_imgs/tutorialArrow@2x.png")));
		addAction(Actions.forever(
				Actions.sequence(
						Actions.alpha(0f, 0.8f), Actions.alpha(1, 0.4f)
						)
				));
		if (count == 0) {
			setPosition(140, 200);
		} else if (count == 1) {
			setPosition(420, 70);
		} else if (count == 2) {
			setPosition(100, 70);
		}
	}
}
