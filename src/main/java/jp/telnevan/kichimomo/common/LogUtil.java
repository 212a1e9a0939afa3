/*
 * Debug logging hook; d accepts any arguments and does nothing.
 */
package jp.telnevan.kichimomo.common;

/**
 * デバッグ用ログクラス
 */
public class LogUtil {

	public static void d(Object...strings) {
	}
}
