/*
 * Connects the libGDX lifecycle to the game. create loads assets, sets up the tutorial, makes
 * MainStage the input processor, signals onReady and then calls resume itself. resume and pause
 * start or stop the BGM and the kill counter and forward the event to the stage. A timer task
 * saves the counts every 3 seconds and raises the stored rank as the kill total crosses fixed
 * thresholds. render always advances the stage but draws it only while visible.
 */
package jp.telnevan.kichimomo.gdx;

import android.view.View;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Timer;

import java.math.BigInteger;

import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DATA;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.INativeListener;
import jp.telnevan.kichimomo.common.LogUtil;
import jp.telnevan.kichimomo.common.SoundManager;
import jp.telnevan.kichimomo.common.TutorialManager;

public class Kichimomo extends ApplicationAdapter {
	private INativeListener mINativeListener;
	private MainStage mMainStage;

	private InitListener mInitListener;
	/**
	 * Set through setVisibility; when it is false, render still calls act, so the game keeps
	 * running without drawing.
	 */
	private boolean mIsVisible;

	public interface InitListener {
		void onReady();
	}

	public Kichimomo(INativeListener iNativeListener, InitListener initListener) {
		mINativeListener = iNativeListener;
		mInitListener = initListener;
	}

	@Override
	public void create() {
		AssetLoader.load();
		mIsVisible = true;
		if (!DataManager.isTutorialDone()) {
			TutorialManager.getInstance().init();
		} else {
			TutorialManager.getInstance().disable();
		}

		mMainStage = new MainStage(mINativeListener);
		Gdx.input.setInputProcessor(mMainStage);

		mInitListener.onReady();

		SoundManager.panch();
		// libGDX does not call resume after create, so the BGM, the counter and the rank timer are
		// started here on first launch.
		resume();
		if (!DataManager.isTutorialDone()) {
			mINativeListener.showTutorialDialog(0, null);
		}
	}

	@Override
	public void resume() {
		LogUtil.d("resume");
		SoundManager.startBGM();
		CountManager.getInstance().load();
		CountManager.getInstance().start();
		setShogoCheckTask();

		mMainStage.onResume();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		mMainStage.act();
		if (mIsVisible) {
			mMainStage.draw();
		}
	}

	/**
	 * Each run saves the counts and finds the range that totalKill falls in. The stored rank only
	 * moves up, because every branch requires currentShogo below the range's level. For example,
	 * 2,000,000 kills lies in [1,000,000, 50,000,000); with a stored rank of 2, nextShogo becomes
	 * 3.
	 */
	private class ShogoCheckTask extends Timer.Task {

		@Override
		public void run() {
			CountManager.getInstance().save();
			BigInteger totalKill = CountManager.getInstance().totalExterminationSize;
			int currentShogo = DataManager.getShogo();
			int nextShogo = -1;

			// Below 1000 kills nothing changes.
			if (in("0", totalKill, "1000")) {
			} else if (in("1000", totalKill, "50000")) {
				if (currentShogo < 1) {
					// Rank 1 is stored even when no dialog follows. The dialog appears only when
					// the tensei count is above zero.
					DataManager.setShogo(1);
					if (DataManager.getTenseiCount() > 0) {
						nextShogo = 1;
					}
				}
			} else if (in("50000", totalKill, "1000000")) {
				if (currentShogo < 2) {
					nextShogo = 2;
				}
			} else if (in("1000000", totalKill, "50000000")) {
				if (currentShogo < 3) {
					nextShogo = 3;
				}
			} else if (in("50000000", totalKill, "1000000000")) {
				if (currentShogo < 4) {
					nextShogo = 4;
				}
			} else if (in("1000000000", totalKill, "50000000000")) {
				if (currentShogo < 5) {
					nextShogo = 5;
				}
			} else if (in("50000000000", totalKill, "1000000000000")) {
				if (currentShogo < 6) {
					nextShogo = 6;
				}
			} else if (in("1000000000000", totalKill, "50000000000000")) {
				if (currentShogo < 7) {
					nextShogo = 7;
				}
			} else if (in("50000000000000", totalKill, "999999999999999")) {
				if (currentShogo < 8) {
					nextShogo = 8;
				}
			} else {
				if (currentShogo < 9) {
					nextShogo = 9;
				}
			}

			// Stores the new rank, refreshes the main group and shows the dialog with the
			// DENOMINATION entry for that rank.
			if (nextShogo != -1) {
				DataManager.setShogo(nextShogo);
				mMainStage.updateMainGroup();
				mINativeListener.showShogoDialog(DATA.DENOMINATION[nextShogo]);
			}
		}

	}

	private ShogoCheckTask mShogoCheckTask;

	/**
	 * Runs on every resume, so a task that is already scheduled is cancelled first and runs do not
	 * stack. The task first runs after 3 s and then every 3 s.
	 */
	private void setShogoCheckTask() {
		if (mShogoCheckTask == null) {
			// Made here, not with the field: libGDX 1.11's Timer.Task needs the running game.
			mShogoCheckTask = new ShogoCheckTask();
		} else if (mShogoCheckTask.isScheduled()) {
			mShogoCheckTask.cancel();
		}
		Timer.schedule(mShogoCheckTask, 3, 3);
	}

	/**
	 * Half-open range lh ≤ val < rh: a total of exactly 1000 matches ("1000", "50000") but not
	 * ("0", "1000").
	 */
	private static boolean in(String lh, BigInteger val, String rh) {
		return new BigInteger(lh).compareTo(val) <= 0 && val.compareTo(new BigInteger(rh)) < 0;
	}

	public void setVisibility(int visibility) {
		// Any other value, such as INVISIBLE or GONE, stops drawing.
		if (visibility == View.VISIBLE) {
			mIsVisible = true;
		} else {
			mIsVisible = false;
		}
	}

	public void scrollToTop() {
		// The stage exists only after create, so a call made earlier does nothing.
		if (mMainStage != null) {
			mMainStage.getScrollPane().setScrollY(0);
		}
	}

	public void tensei() {
		// Callers are on the UI thread: the stage is rebuilt on the game's thread, between frames.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				mMainStage.tensei();
			}
		});
	}

	@Override
	public void resize(int width, int height) {
		// Passing true centres the camera on the new viewport size.
		mMainStage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
		LogUtil.d("pause");
		SoundManager.stopBGM();
		CountManager.getInstance().pause();
		mMainStage.onPause();
	}

	@Override
	public void dispose() {
		// The stage is torn down before the shared assets it uses are released.
		mMainStage.onDispose();
		AssetLoader.dispose();
	}
}
