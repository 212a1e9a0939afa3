/*
 * An image that reacts to touch and slides up or down. A press grows it by 0.1 around its centre
 * and calls the listener, and a release shrinks it back. show and hide run 0.5 s moves guarded by
 * two flags, so calls made while a move runs, or that repeat the current state, are ignored.
 */
package jp.telnevan.kichimomo.gdx.actor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public class Momo extends Image {

	/**
	 * Centre y of the shown position. hide() moves the image's bottom down to y -240.
	 */
	private static final float Y_POSITION = 90f;
	/**
	 * Starts false even though the constructor places the image at the shown position, so hide is
	 * ignored until show has run once.
	 */
	private boolean mIsShowing = false;

	private boolean mIsAnimating = false;

	public Momo(final MomoClickListener momoClickListener){
		super(AssetLoader.loadTexture("momo.png"));
		setOrigin(Align.center);
		setPosition(320, Y_POSITION, Align.center);
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				scaleBy(0.1f);
				momoClickListener.onClick();
				// Returning true claims the touch, which is what makes touchUp arrive to undo the
				// scale.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				scaleBy(-0.1f);
			}
		});
	}

	public void show() {
		if (mIsShowing || mIsAnimating) return;
		mIsShowing = true;
		mIsAnimating = true;
		addAction(Actions.sequence(
				Actions.moveToAligned(getX(Align.center), Y_POSITION, Align.center, 0.5f, Interpolation.swingOut)
				, Actions.run(new Runnable() {@Override public void run() {mIsAnimating = false;}})
				));
	}
	
	public void hide() {
		if (!mIsShowing || mIsAnimating) return;
		mIsShowing = false;
		mIsAnimating = true;
		addAction(Actions.sequence(
				Actions.moveTo(getX(), -240f, 0.5f, Interpolation.swingIn)
				, Actions.run(new Runnable() {@Override public void run() {mIsAnimating = false;}})
				));
	}

	public interface MomoClickListener {
		void onClick();
	}
}
