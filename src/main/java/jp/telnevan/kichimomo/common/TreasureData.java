/*
 * Plain mutable record of one treasure box's id and display flags.
 */
package jp.telnevan.kichimomo.common;

public class TreasureData {

	/** 宝箱のID */
	public int id;
	/** 光っているかどうか */
	public boolean isFlowing;
	/** Newと書いてあるバッジを表示するか */
	public boolean isNewBadgeOn;
	/** この宝箱を開けたどうか */
	public boolean isOpen;

}
