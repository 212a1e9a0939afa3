/*
 * An image button at (510, 20) with press feedback and a click callback. One listener grows it by
 * 0.1 around its centre on press and shrinks it on release. A separate ClickListener calls the
 * callback only for a completed click, so a press that slides off the button still resets the
 * scale without firing.
 */
package jp.telnevan.kichimomo.gdx.actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import jp.telnevan.kichimomo.gdx.AssetLoader;

public class PlusButton extends Image {
    public interface PlusButtonListener {
        void onClick();
    }

    public PlusButton(final PlusButtonListener plusButtonListener) {
        super(AssetLoader.loadTexture("else_imgs/stageLiberationButton@2x.png"));
        setOrigin(Align.center);
        setPosition(510, 20);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scaleBy(0.1f);
                // Returning true keeps this listener receiving the touch, so touchUp restores the
                // scale.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                scaleBy(-0.1f);
            }
        });

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                plusButtonListener.onClick();
            }
        });
    }
}
