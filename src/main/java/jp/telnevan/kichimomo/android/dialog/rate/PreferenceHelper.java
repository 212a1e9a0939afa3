package jp.telnevan.kichimomo.android.dialog.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the rate prompt's state in its own preferences file.
 */
public final class PreferenceHelper {

	private static final String PREF_FILE_NAME = "rate_prefs";
	private static final String PREF_KEY_IS_AGREE_SHOW_DIALOG = "is_agree_show_dialog";
	private static final String PREF_KEY_INSTALL_DATE = "install_date";
	private static final String PREF_KEY_LAUNCH_TIMES = "launch_times";

	private PreferenceHelper() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * True until the user has answered the prompt with review or no.
	 */
	public static boolean getIsAgreeShowDialog(Context context) {
		return getPreferences(context).getBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, true);
	}

	public static void setAgreeShowDialog(Context context, boolean isAgree) {
		getPreferences(context).edit().putBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, isAgree).apply();
	}

	/**
	 * Time in milliseconds when counting started; 0 when not recorded yet.
	 */
	static long getInstallDate(Context context) {
		return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0);
	}

	static void setInstallDate(Context context, long date) {
		getPreferences(context).edit().putLong(PREF_KEY_INSTALL_DATE, date).apply();
	}

	/**
	 * Launches counted since counting started.
	 */
	static int getLaunchTimes(Context context) {
		return getPreferences(context).getInt(PREF_KEY_LAUNCH_TIMES, 0);
	}

	static void setLaunchTimes(Context context, int launchTimes) {
		getPreferences(context).edit().putInt(PREF_KEY_LAUNCH_TIMES, launchTimes).apply();
	}

}
