package jp.telnevan.kichimomo.android.dialog.rate;

/**
 * Callback for button presses; the index says which button was pressed.
 */
public interface OnClickButtonListener {
	/**
	 * Called when a user clicks a button.
	 * @param i The button index.
	 */
	void onClickButton(int i);
}
