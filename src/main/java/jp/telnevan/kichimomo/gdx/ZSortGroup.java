/*
 * Reorders children by Y so actors lower on screen are drawn later and appear in front; the group
 * itself ignores touches and only its children can receive them.
 */
package jp.telnevan.kichimomo.gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.Comparator;

/**
 * Y軸によるZSort対応
 */
public class ZSortGroup extends Group {

	public ZSortGroup(){
		setTouchable(Touchable.childrenOnly);
	}

	/**
	 * 子をY座標の大きい順に並べ替える
	 */
	public void sort(){
		SnapshotArray<Actor> c = getChildren();
		c.sort(new MySpriteComparator());
	}

	/**
	 * Zsort用クラス
	 */
	public static class MySpriteComparator implements Comparator<Actor>{
		public int compare(Actor sprite1, Actor sprite2) {
			final float y1 = sprite1.getY();
			final float y2 = sprite2.getY();
			// Orders by descending Y, so an actor at y 40 comes before one at y 20, and equal Ys
			// compare as 0.
			return y2 > y1 ? 1 : (y2 < y1 ? -1 : 0);
		}
	}
}
