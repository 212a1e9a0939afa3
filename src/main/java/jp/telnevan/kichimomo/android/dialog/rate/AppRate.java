package jp.telnevan.kichimomo.android.dialog.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import jp.telnevan.kichimomo.R;

/**
 * Counts launches and days since install, and asks for a review once both are reached.
 */
public class AppRate {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private static AppRate sInstance;

	private Activity mActivity;
	private int mInstallDays;
	private int mLaunchTimes;
	private boolean mShowNeutralButton;
	private OnClickButtonListener mListener;

	private AppRate() {
	}

	/**
	 * Returns the single instance, bound to the given activity.
	 */
	public static AppRate with(Activity activity) {
		if (sInstance == null) {
			sInstance = new AppRate();
		}
		sInstance.mActivity = activity;
		return sInstance;
	}

	/**
	 * Days that must pass after the install date before the prompt shows.
	 */
	public AppRate setInstallDays(int installDays) {
		mInstallDays = installDays;
		return this;
	}

	/**
	 * Launches that must be counted before the prompt shows.
	 */
	public AppRate setLaunchTimes(int launchTimes) {
		mLaunchTimes = launchTimes;
		return this;
	}

	/**
	 * Whether the prompt offers "あとで", which starts the count again.
	 */
	public AppRate setShowNeutralButton(boolean showNeutralButton) {
		mShowNeutralButton = showNeutralButton;
		return this;
	}

	public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
		mListener = listener;
		return this;
	}

	/**
	 * Records the install date if none is stored yet, and counts this launch.
	 */
	public void monitor() {
		if (PreferenceHelper.getInstallDate(mActivity) == 0) {
			PreferenceHelper.setInstallDate(mActivity, System.currentTimeMillis());
		}
		PreferenceHelper.setLaunchTimes(mActivity, PreferenceHelper.getLaunchTimes(mActivity) + 1);
	}

	/**
	 * Shows the prompt when it is still wanted and enough launches and days have passed.
	 * @return true when the prompt was shown.
	 */
	public static boolean showRateDialogIfMeetsConditions(Activity activity) {
		AppRate appRate = sInstance;
		boolean isMeetsConditions = PreferenceHelper.getIsAgreeShowDialog(activity)
				&& PreferenceHelper.getLaunchTimes(activity) >= appRate.mLaunchTimes
				&& System.currentTimeMillis()
						>= PreferenceHelper.getInstallDate(activity) + appRate.mInstallDays * DAY_MILLIS;
		if (isMeetsConditions) {
			appRate.createDialog(activity).show();
		}
		return isMeetsConditions;
	}

	private Dialog createDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(R.string.rate_dialog_message)
				.setPositiveButton("レビューを書く", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceHelper.setAgreeShowDialog(activity, false);
						notifyClick(Dialog.BUTTON_POSITIVE);
					}
				})
				.setNegativeButton("今はやめておく", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceHelper.setAgreeShowDialog(activity, false);
						notifyClick(Dialog.BUTTON_NEGATIVE);
					}
				});
		if (mShowNeutralButton) {
			builder.setNeutralButton("あとで", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Counting starts over, so the prompt comes back after the same launches and days.
					PreferenceHelper.setInstallDate(activity, System.currentTimeMillis());
					PreferenceHelper.setLaunchTimes(activity, 0);
					notifyClick(Dialog.BUTTON_NEUTRAL);
				}
			});
		}
		return builder.create();
	}

	private void notifyClick(int which) {
		if (mListener != null) {
			mListener.onClickButton(which);
		}
	}

}
