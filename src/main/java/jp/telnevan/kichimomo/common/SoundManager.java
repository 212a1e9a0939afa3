/*
 * Owns the game's sound effects and background music. load creates each libGDX Sound from its
 * asset, and each named method plays one through play, which does nothing while the sound is null,
 * so calls before load are silent. dispose frees the effects but leaves the fields set. Music is a
 * separate MediaPlayer that startBGM creates lazily and that only the three BGM methods handle.
 */
package jp.telnevan.kichimomo.common;

import android.media.MediaPlayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.KichimomoApplication;

public class SoundManager {

	private static Sound sBishi;
	private static Sound sBurn;
	private static Sound sDodon;
	private static Sound sExprode;
	private static Sound sKodou;
	private static Sound sKyohi;
	private static Sound sPanch;
	private static Sound sPuyon;
	private static Sound sShotgun;

	private static MediaPlayer sBGM;

	public static void load() {
		sBishi = Gdx.audio.newSound(Gdx.files.internal("sound/bishi.mp3"));
		sBurn = Gdx.audio.newSound(Gdx.files.internal("sound/burn.mp3"));
		sDodon = Gdx.audio.newSound(Gdx.files.internal("sound/dodon.mp3"));
		sExprode = Gdx.audio.newSound(Gdx.files.internal("sound/exprode.mp3"));
		sKodou = Gdx.audio.newSound(Gdx.files.internal("sound/kodou.mp3"));
		sKyohi = Gdx.audio.newSound(Gdx.files.internal("sound/kyohi.mp3"));
		sPanch = Gdx.audio.newSound(Gdx.files.internal("sound/panch.mp3"));
		sPuyon = Gdx.audio.newSound(Gdx.files.internal("sound/puyon.mp3"));
		sShotgun = Gdx.audio.newSound(Gdx.files.internal("sound/shotgun.mp3"));
	}

	public static void dispose() {
		dispose(sBishi);
		dispose(sBurn);
		dispose(sDodon);
		dispose(sExprode);
		dispose(sKodou);
		dispose(sKyohi);
		dispose(sPanch);
		dispose(sPuyon);
		dispose(sShotgun);
	}

	private static void dispose(Disposable disposable) {
		if (disposable != null) {
			disposable.dispose();
		}
	}

	/** 必要ならロードして再生する */
	public static void startBGM() {
		if (sBGM == null) {
			// Created on first start, or again after disposeBGM cleared it, and set to loop for as
			// long as it plays.
			sBGM = MediaPlayer.create(KichimomoApplication.sContext, R.raw.bgm);
			sBGM.setLooping(true);
		}
		// 再生中ではないならスタートする
		if (!sBGM.isPlaying()) {
			sBGM.start();
		}
	}

	/** 再生中なら一時停止する */
	public static void stopBGM() {
		if (sBGM != null && sBGM.isPlaying()) {
			// Pauses rather than stops, so the next startBGM resumes from the same point without
			// re-creating the player.
			sBGM.pause();
		}
	}

	public static void bishi() {
		play(sBishi);
	}

	public static void burn() {
		play(sBurn);
	}

	public static void dodon() {
		play(sDodon);
	}

	public static void exprode() {
		play(sExprode);
	}

	public static void kodou() {
		play(sKodou);
	}

	public static void kyohi() {
		play(sKyohi);
	}

	public static void panch() {
		play(sPanch);
	}

	public static void puyon() {
		play(sPuyon);
	}

	public static void shotgun() {
		play(sShotgun);
	}

	private static void play(Sound sound) {
		if (sound != null) {
			sound.play();
		}
	}

	public static void disposeBGM() {
		if (sBGM != null) {
			if (sBGM.isPlaying()) {
				sBGM.stop();
			}
			sBGM.release();
			// Cleared after release so that a later startBGM builds a new player.
			sBGM = null;
		}
	}

}
