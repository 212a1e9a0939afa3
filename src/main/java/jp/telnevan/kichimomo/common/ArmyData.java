package jp.telnevan.kichimomo.common;

/**
 * One army row (_id 1..44). Mutable holder with public fields and no checks.
 */
public class ArmyData {

	/** 兵力のID */
	public int id;
	/** Newと書いてあるバッジを表示するか */
	public boolean isNewBadgeOn;
	/** 進化済みかどうか */
	public boolean isOpen;
	/** 進化できるかどうか */
	public boolean isUnLocked;
	/** まだお供がいないので？で表示するか */
	public boolean isHatena;
}
