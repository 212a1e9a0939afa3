/*
 * A scene2d Actor that also carries the start(int) contract from Startable.
 */
package jp.telnevan.kichimomo.gdx.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;

import jp.telnevan.kichimomo.gdx.Startable;

public abstract class StartableActor extends Actor implements Startable {
}
