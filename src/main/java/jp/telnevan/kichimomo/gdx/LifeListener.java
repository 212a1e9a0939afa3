/*
 * Lifecycle callbacks for resume, pause and disposal events.
 */
package jp.telnevan.kichimomo.gdx;

public interface LifeListener {
	void onResume();
	void onPause();
	void onDispose();
}
