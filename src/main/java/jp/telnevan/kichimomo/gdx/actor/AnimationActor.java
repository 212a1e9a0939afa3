/*
 * Plays a frame animation as a scene2d actor by keeping a Sprite in step with the actor.
 * changeAnimation swaps the animation and resizes the actor to the current frame. act advances the
 * time, picks the frame, and copies position, scale, colour and flip onto the sprite, which draw
 * then renders.
 */
package jp.telnevan.kichimomo.gdx.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Random;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public abstract class AnimationActor extends StartableActor {
	protected static final Random RANDOM = new Random();
	protected float mElapsedTime = 0f;
	protected Animation<TextureRegion> mAnimation;
	protected Sprite mSprite;
	protected float mWidth;
	protected float mHeight;
	protected boolean mIsFlipX = false;
	
	public AnimationActor() {
		// Gives mSprite a value before any subclass constructor runs, so subclasses can replace
		// it.
		changeAnimation(AssetLoader.sTaro);
		// A random start offset of 0 to 2 seconds keeps instances from showing the same frame in
		// lockstep.
		mElapsedTime += RANDOM.nextFloat() + RANDOM.nextFloat();
	}
	
	public void changeAnimation(Animation animation) {
		mAnimation = animation;
		mSprite = new Sprite(mAnimation.getKeyFrame(mElapsedTime));
		mWidth = mSprite.getWidth();
		mHeight = mSprite.getHeight();
		setSize(mWidth, mHeight);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		mElapsedTime += delta;
		mSprite.setRegion(mAnimation.getKeyFrame(mElapsedTime));
		mSprite.setPosition(getX(), getY());
		mSprite.setScale(getScaleX(), getScaleY());
		mSprite.setColor(getColor());
		// The flip is applied after setRegion has loaded the new frame, so it holds for every
		// frame.
		mSprite.flip(mIsFlipX, false);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		mSprite.draw(batch);
	}
}
