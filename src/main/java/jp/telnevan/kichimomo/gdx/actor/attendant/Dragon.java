/*
 * Shows one of nine attendants that stay in place, appear after a delay and then bob up and down
 * forever. The constructor fixes the spot from the index and records its height, and start()
 * restarts the appearance from that height.
 */
package jp.telnevan.kichimomo.gdx.actor.attendant;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import jp.telnevan.kichimomo.gdx.AssetLoader;
import jp.telnevan.kichimomo.gdx.actor.AnimationActor;

public class Dragon extends AnimationActor {

    /**
     * Spots are chosen by the constructor argument, so an index outside 0–8 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final float[][] POSITION_9 = {
        {100, 240},
        {400, 140},
        { 80, 340},
        {300, 300},
        { 30, 140},
        {420, 250},
        { 20, 230},
        {320, 200},
        { 85, 160}
    };

    private final float mY;

    public Dragon(int index) {
        setVisible(false);
        changeAnimation(AssetLoader.sDragon);
        // Odd indices face the other way: index 3 flips and index 4 does not.
        mIsFlipX = index % 2 == 1;

        setPosition(POSITION_9[index][0], POSITION_9[index][1]);
        mY = getY();
    }

    @Override
    public void start(int serviceSpeedUp) {
        clear();
        // A bob cut short by clear() leaves the dragon off its spot, so it goes back first.
        setY(mY);
        // Waits (serviceSpeedUp + 1) × 5 seconds, so 0 gives 5 s and 2 gives 15 s, then rises 10
        // units and drops back each second.
        addAction(
                Actions.sequence(
                        Actions.delay((serviceSpeedUp + 1) * 5),
                        Actions.visible(true),
                        Actions.forever(
                                Actions.sequence(
                                        Actions.moveBy(0, 10, 0.5f),
                                        Actions.moveBy(0, -10, 0.5f)
                                )
                        )
                )
        );
    }
}
