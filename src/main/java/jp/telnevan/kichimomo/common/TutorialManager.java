/*
 * Lazily created singleton holding a tutorial step counter and a tap counter, plus a static list
 * of observers that notifyObservers calls with a game index.
 */
package jp.telnevan.kichimomo.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TutorialManager {

	private static TutorialManager sTutorialManager;
	private int mCounter;
	private int mTapCounter;
	/**
	 * Copy-on-write lets an observer add or remove itself during notifyObservers without breaking
	 * the loop; addObserver skips duplicates.
	 */
	private static List<TutorialObserver> sObservers = new CopyOnWriteArrayList<TutorialObserver>();

	public static final synchronized TutorialManager getInstance() {
		if (sTutorialManager == null) {
			sTutorialManager =  new TutorialManager();
		}
		return sTutorialManager;
	}

	public void init() {
		mCounter = 0;
		mTapCounter = 0;
	}

	public void disable() {
		// Moves both counters far below the zero that init sets.
		mCounter = -1000;
		mTapCounter = -1000;
	}

	public static final int getCounter() {
		return getInstance().mCounter;
	}

	public static final void setCounter(int count) {
		getInstance().mCounter = count;
	}

	public static final int addTapCount() {
		// Increments first, so the first call after init returns 1.
		getInstance().mTapCounter++;
		return getInstance().mTapCounter;
	}

	public static void notifyObservers(int gameIndex) {
		for (TutorialObserver o : sObservers) {
			o.change(gameIndex);
		}
	}

	public static interface TutorialObserver {
		public void change(int gameIndex);
	}

	public static void addObserver(TutorialObserver observer) {
		if (!sObservers.contains(observer)) {
			sObservers.add(observer);
		}
	}

	public static void removeObserver(TutorialObserver observer) {
		if (sObservers.contains(observer)) {
			sObservers.remove(observer);
		}
	}

}
