/*
 * Shows a floating "+amount" text with a shadow: a black label sits under a white one raised 5
 * units. Each show sets the text and centres the group at x 401 to 420 and y 270. It then fades
 * the text and lifts the group 70 units over 1.5 s.
 */
package jp.telnevan.kichimomo.gdx.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.Random;

import jp.telnevan.kichimomo.common.KichimomoUtil;
import jp.telnevan.kichimomo.gdx.AssetLoader;

public class TapLabel extends Group {
	private static final Random RANDOM = new Random();
	private Label mLabelBlack;
	private Label mLabelWhite;
	/**
	 * Caches the formatted text for mSize; both start at zero, so they agree before the first
	 * show.
	 */
	private String mSizeText = "+" + KichimomoUtil.format(0);
	private long mSize;
	
	public TapLabel() {
		mLabelBlack = new Label("", new Label.LabelStyle(AssetLoader.sFontTapLabel, Color.BLACK));
		mLabelWhite = new Label("", new Label.LabelStyle(AssetLoader.sFontTapLabel, Color.WHITE));
		mLabelWhite.setPosition(0, 5);
		addActor(mLabelBlack);
		addActor(mLabelWhite);
	}
	
	public void show(long size) {
		if (mSize != size){
			mSize = size;
			mSizeText = "+" + KichimomoUtil.format(size);
		}
		mLabelBlack.setText(mSizeText);
		mLabelWhite.setText(mSizeText);
		setSize(mLabelBlack.getPrefWidth(), mLabelBlack.getPrefHeight());
		setZIndex(100);
		float x = 420 - RANDOM.nextInt(20);
		float y = 270;
		setPosition(x, y, Align.center);
		// fadeIn(0) restores full alpha at once. The black shadow then fades in 1.0 s, ahead of
		// the white label's 1.5 s.
		mLabelWhite.addAction(Actions.fadeIn(0));
		mLabelBlack.addAction(Actions.fadeIn(0));
		mLabelWhite.addAction(Actions.fadeOut(1.5f));
		mLabelBlack.addAction(Actions.fadeOut(1.0f));
		addAction(Actions.moveBy(0f, 70f, 1.5f));
	}
}
