/*
 * Draws one static texture as a scene2d actor through a Sprite. changeAnimation builds a sprite
 * for the given texture and resizes the actor to match it. On each frame, act copies position,
 * scale, colour and flip onto the sprite, and draw renders it.
 */
package jp.telnevan.kichimomo.gdx.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import java.util.Random;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public abstract class SpriteActor extends StartableActor {
    protected static final Random RANDOM = new Random();
    protected float mElapsedTime = 0f;
    protected Sprite mSprite;
    protected float mWidth;
    protected float mHeight;
    protected boolean mIsFlipX = false;

    public SpriteActor() {
        // Sets a default texture so mSprite exists before a subclass swaps in its own.
        changeAnimation(AssetLoader.loadTexture("attendant/taroA0@2x.png"));
        mElapsedTime += RANDOM.nextFloat() + RANDOM.nextFloat();
    }

    public void changeAnimation(Texture texture) {
        mSprite = new Sprite(texture);
        mWidth = mSprite.getWidth();
        mHeight = mSprite.getHeight();
        setSize(mWidth, mHeight);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        mElapsedTime += delta;
        mSprite.setPosition(getX(), getY());
        mSprite.setScale(getScaleX(), getScaleY());
        mSprite.setColor(getColor());
        mSprite.flip(mIsFlipX, false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        mSprite.draw(batch);
    }
}
