/*
 * Declares a single start operation taking an int index.
 */
package jp.telnevan.kichimomo.gdx;

public interface Startable {

	public void start(int index);

}
