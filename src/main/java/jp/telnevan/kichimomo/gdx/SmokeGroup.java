/*
 * Runs short smoke puffs on three hidden images. showRandom picks an image that differs from the
 * last one and builds a sequence that places it at a fixed start offset, rises to y 0 over 0.4 s,
 * holds 0.3 s, fades out over 0.3 s and hides it. If that image is still playing an earlier
 * sequence, the new one is appended to it, so puffs on one image queue up instead of restarting.
 */
package jp.telnevan.kichimomo.gdx;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class SmokeGroup extends Group {

	/**
	 * -1 matches no index, so the first pick is always accepted.
	 */
	private int mLastIndex = -1;
	private Image[] mSmokes;

	public SmokeGroup(){
		mSmokes = new Image[3];
		mSmokes[0] = new Image(AssetLoader.loadTexture("field/smoke1@2x.png"));
		mSmokes[0].setVisible(false);
		addActor(mSmokes[0]);
		mSmokes[1] = new Image(AssetLoader.loadTexture("field/smoke2@2x.png"));
		mSmokes[1].setVisible(false);
		addActor(mSmokes[1]);

		mSmokes[2] = new Image(AssetLoader.loadTexture("field/smoke3@2x.png"));
		mSmokes[2].setVisible(false);
		addActor(mSmokes[2]);
	}

	/**
	 * 画面下側に表示されるモヤモヤ雲のセット
	 */
	public void showRandom(){
		final SequenceAction action = Actions.sequence();
		final int index = getIndex();
		mLastIndex = index;
		int goalX = 0;
		// Each image has its own start point below the group and its own final x.
		switch ( index ){
		case 0:
			action.addAction(Actions.moveTo(180, -120));
			goalX = 50;
			break;
		case 1:
			action.addAction(Actions.moveTo(70,-150));
			goalX = 70;
			break;
		default:
			action.addAction(Actions.moveTo(-20,-120));
			goalX = 90;
			break;
		}
		action.addAction(Actions.visible(true));
		// Restores full alpha, since the previous run ended with a fade-out.
		action.addAction(Actions.fadeIn(0));
		action.addAction(Actions.moveTo(goalX, 0,0.4f));
		action.addAction(Actions.delay(0.3f));
		action.addAction(Actions.fadeOut(0.3f));
		action.addAction(Actions.visible(false));
		// showRandom is the only method here that adds actions, always one SequenceAction, which
		// the cast relies on; the new sequence becomes the last step of the one still running.
		Array<Action> prevAction = mSmokes[index].getActions();
		if ( prevAction.size > 0){
			SequenceAction a = (SequenceAction)prevAction.get(0);
			a.addAction(action);
		}else{
			mSmokes[index].addAction(action);
		}
	}

	private int getIndex(){
		// Draws again on a repeat, so two calls in a row never pick the same image; with three
		// choices this takes 1.5 draws on average.
		int i = new Random().nextInt(3);
		if ( mLastIndex == i ){
			i = getIndex();
		}
		return i;
	}

}
