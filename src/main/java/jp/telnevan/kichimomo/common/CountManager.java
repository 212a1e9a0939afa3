package jp.telnevan.kichimomo.common;

import com.badlogic.gdx.utils.Timer;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Kill counts and the rate, one for the process. Taps and the timer change them on the game's
 * thread while the header reads them every 10 ms on the UI thread, so every change is
 * synchronized and the fields are volatile.
 */
public class CountManager {

	/** Seconds a boost lasts after a share. */
	public static final float BOOST_TIME = 300f;
	/** The rate is multiplied by this while a boost runs. */
	public static final BigDecimal BOOST_RATE = new BigDecimal(2);

	private static final CountManager INSTANCE = new CountManager();

	/** 使える退治数 (匹) */
	public volatile BigInteger exterminationSize = BigInteger.ZERO;
	/** 累計の退治数 */
	public volatile BigInteger totalExterminationSize = BigInteger.ZERO;
	/** 人力/秒 */
	public volatile BigDecimal mps = BigDecimal.ZERO;
	/** Seconds of boost left. */
	public volatile float boostCounter;

	/** The part of a kill earned but not yet counted, carried to the next second. */
	private BigDecimal mFraction = BigDecimal.ZERO;
	/** Held by increaseLater until counting starts again. */
	private BigInteger mLater = BigInteger.ZERO;

	/** Made by each start(): a Timer.Task belongs to the game that runs when it is made. */
	private Timer.Task mCountTask;

	public static CountManager getInstance() {
		return INSTANCE;
	}

	public synchronized void increase(BigInteger n) {
		exterminationSize = exterminationSize.add(n);
		totalExterminationSize = totalExterminationSize.add(n);
	}

	public synchronized void decrease(BigInteger n) {
		exterminationSize = exterminationSize.subtract(n);
	}

	/**
	 * Kept and added by the next start(), so a load() in between does not lose it.
	 */
	public synchronized void increaseLater(BigInteger n) {
		mLater = mLater.add(n);
	}

	public synchronized void updateMps(BigDecimal rate) {
		mps = rate;
	}

	/**
	 * Adds what increaseLater held, then counts once a second until pause().
	 */
	public synchronized void start() {
		increase(mLater);
		mLater = BigInteger.ZERO;
		if (mCountTask != null) {
			mCountTask.cancel();
		}
		mCountTask = new Timer.Task() {
			@Override
			public void run() {
				countSecond();
			}
		};
		Timer.schedule(mCountTask, 1, 1);
	}

	/** One second of income: the rate (boosted while the boost runs) plus the carried fraction. */
	private synchronized void countSecond() {
		BigDecimal gain = mps;
		if (boostCounter > 0) {
			gain = gain.multiply(BOOST_RATE);
			boostCounter = Math.max(0f, boostCounter - 1f);
		}
		gain = gain.add(mFraction);
		BigInteger whole = gain.toBigInteger();
		mFraction = gain.subtract(new BigDecimal(whole));
		increase(whole);
	}

	/**
	 * Stops counting and stores the counts, with when and at what rate the player left.
	 */
	public synchronized void pause() {
		if (mCountTask != null) {
			mCountTask.cancel();
		}
		save();
		DataManager.saveGoBGTime();
		DataManager.setMpsTmp(mps);
	}

	/**
	 * Reads the stored counts and adds what the stored rate earned while away.
	 */
	public synchronized void load() {
		exterminationSize = DataManager.getKillSize();
		totalExterminationSize = DataManager.getTotalKillSize();
		boostCounter = DataManager.getBoostCounter();
		long awaySeconds = (System.currentTimeMillis() - DataManager.getGoBGTime()) / 1000;
		if (awaySeconds > 0) {
			increase(DataManager.getMpsTmp().multiply(new BigDecimal(awaySeconds)).toBigInteger());
		}
	}

	public synchronized void save() {
		DataManager.setKillSize(exterminationSize);
		DataManager.setTotalKillSize(totalExterminationSize);
		DataManager.saveBoostCounter(boostCounter);
	}

	public synchronized void tensei() {
		exterminationSize = BigInteger.ZERO;
		totalExterminationSize = BigInteger.ZERO;
		mps = BigDecimal.ZERO;
		boostCounter = 0f;
		mFraction = BigDecimal.ZERO;
	}

	/**
	 * Stored at once: the share's return comes after pause() stored the counts and before the
	 * resume's load() reads them back.
	 */
	public synchronized void startBoost() {
		boostCounter = BOOST_TIME;
		DataManager.saveBoostCounter(boostCounter);
	}
}
