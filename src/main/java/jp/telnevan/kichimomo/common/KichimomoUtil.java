/*
 * Static helpers for sharing a score message, opening the store page, checking installed apps and
 * network state, and formatting numbers in Japanese units. Share text comes from createShareText,
 * which reads the title and kill count from DataManager and CountManager and formats the count
 * with formatJpString. The image variants copy a bundled asset into the external cache through
 * loadShareImage and attach it only when that copy works. The app-specific variants pin the intent
 * to one package when that app can handle it; otherwise the system picks a handler.
 */
package jp.telnevan.kichimomo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Align;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.telnevan.kichimomo.android.KichimomoApplication;
import jp.telnevan.kichimomo.android.MainActivity;

public class KichimomoUtil {

	public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
	public static final String PACKAGE_NAME_LINE = "jp.naver.line.android";
	public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";

	public static final Random RANDOM = new Random();

	public static final BigInteger THREE = new BigInteger("3");
	public static final String[] STATUS = new String[] { "a", "b", "c", "d" };
	public static final String[] STATUS_B = new String[] { "A", "B", "C", "D" };
	/**
	 * Unit for each group of four digits from 10^4 up; past the fifth unit, formatJpString inserts
	 * none.
	 */
	private static final String[] KETA = new String[] { "万", "億", "兆", "京", "該" };
	private static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance(Locale.JAPANESE);

	/** 口の位置へ移動するアクション（x座標は少しランダムにずらす） */
	public static final MoveToAction getMoveToMouthAction(float duration) {
		// nextInt(101) gives 0..100, so px spans 270..370 around x 320; the actor's center is
		// aligned to that point at y 230.
		final float px = 320 + (RANDOM.nextInt(101) - 50);
		return Actions.moveToAligned(px, 230, Align.center, duration);
	}

	public static final void goReview(final Activity activity) {
		// Clears DataManager's onResume flag before control goes to another app; share does the
		// same.
		DataManager.setOnResume(false);
		final Intent intent = new Intent();
		// Tries the market: scheme first; if starting it throws, for example when nothing handles
		// that scheme, the same intent is retried with the store's web URL.
		try {
			intent.setData(Uri.parse("market://details?id=jp.telnevan.kichimomo"));
			activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_REVIEW);
		} catch (Exception e) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=jp.telnevan.kichimomo"));
			activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_REVIEW);
		}
	}

	public static final void share(final Activity activity) {
		DataManager.setOnResume(false);
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, createShareText());
		final File file = loadShareImage();
		// Without a copied image the intent goes out as text only, with no MIME type set.
		final Uri uri = file != null ? Uri.fromFile(file) : null;
		if (uri != null) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_SHARE);
	}

	public static final void shareFacebook(final Activity activity) {
		final String packageName = PACKAGE_NAME_FACEBOOK;
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Only the store URL is sent here, not the text from createShareText.
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=jp.telnevan.kichimomo");
		// If the target package is among the apps that can take this intent, the intent is pinned
		// to its activity; otherwise it stays unpinned.
		final List<ResolveInfo> ris = activity.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo ri : ris) {
			if (ri.activityInfo.packageName.equals(packageName)) {
				intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
				break;
			}
		}
		activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_SHARE);
	}

	public static final void shareLINE(final Activity activity) {
		final String packageName = PACKAGE_NAME_LINE;
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, createShareText());
		final List<ResolveInfo> ris = activity.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo ri : ris) {
			if (ri.activityInfo.packageName.equals(packageName)) {
				intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
				break;
			}
		}
		activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_SHARE);
	}

	public static final void shareTwitter(final Activity activity) {
		final String packageName = PACKAGE_NAME_TWITTER;
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, createShareText());
		final File file = loadShareImage();
		final Uri uri = file != null ? Uri.fromFile(file) : null;
		if (uri != null) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		final List<ResolveInfo> ris = activity.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo ri : ris) {
			if (ri.activityInfo.packageName.equals(packageName)) {
				intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
				break;
			}
		}
		activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_SHARE);
	}

	/**
	 * 引数に指定したパッケージアプリがインストールされているか判定する
	 * @param packageName
	 * @return true ... インストールされている
	 */
	public static boolean hasApp(Context context, String packageName) {
		boolean ret = false;
		try {
			// Throws when the package is not installed; any exception yields false.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/** アプリがインストールされていな場合に表示するダイアログ */
	public static final void showNotInstallDialog(final Activity activity, final String appName) {
		new AlertDialog.Builder(activity)
				.setMessage(appName + "がインストールされていません")
				.setPositiveButton("OK", null)
				.show();
	}

	private static final File loadShareImage() {
		BufferedOutputStream bos = null;
		InputStream is = null;
		try {
			is = KichimomoApplication.sContext.getResources().getAssets().open("else_imgs/sns_share.png");
			if (canWriteData()) {
				// Each call overwrites the same share.png in the external cache.
				final File file = new File(KichimomoApplication.sContext.getExternalCacheDir().getPath(), "share.png");
				final BufferedInputStream bis = new BufferedInputStream(is);
				bos = new BufferedOutputStream(new FileOutputStream(file));
				// Copies byte by byte until read returns -1; the buffers on both sides batch the
				// real I/O.
				for (;;) {
					final int b = bis.read();
					if (b == -1) {
						break;
					}
					bos.write(b);
				}
				bos.flush();
				return file;

			}
		} catch (IOException e) {
			// do nothing
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					// do nothing
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}
		// Reached when storage is not mounted or an IOException occurred; callers then share
		// without an image.
		return null;
	}

	private static final boolean canWriteData() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static final String createShareText() {
		final StringBuilder builder = new StringBuilder();
		builder.append("【");
		// Titles get DENOMINATION_PREFIX only when the tensei count is above zero; getShogo
		// indexes DENOMINATION, so it must lie within that array.
		if (DataManager.getTenseiCount() > 0) {
			builder.append(DATA.DENOMINATION_PREFIX);
			builder.append(DATA.DENOMINATION[DataManager.getShogo()]);
		} else {
			builder.append(DATA.DENOMINATION[DataManager.getShogo()]);
		}
		builder.append("】");
		builder.append("\n");
		builder.append("鬼ヶ島で");
		builder.append(formatJpString(CountManager.getInstance().totalExterminationSize));
		builder.append("匹の鬼を退治！");
		builder.append("\n");
		builder.append("#鬼畜！桃太郎 ");
		builder.append("https://play.google.com/store/apps/details?id=jp.telnevan.kichimomo");
		return builder.toString();
	}

	/**
	 * 数値に日本独自の単位を付けてフォーマットする
	 * 例：1234567890000000 →1234兆5678億9000万0000
	 */
	public static final String formatJpString(BigInteger bigInteger) {
		final StringBuilder builder = new StringBuilder();
		final String str = bigInteger.toString();

		final int length = str.length();
		int counter = 0;
		// Walks digits from last to first and appends a unit before every fourth, so units fall
		// between four-digit groups after the reverse. For 123456789: 9,8,7,6, then 万, then
		// 5,4,3,2, then 億, then 1, which reverses to 1億2345万6789.
		for (int i = length - 1, ketaIndex = 0; i >= 0; i--) {
			if (counter > 0 && counter % 4 == 0 && ketaIndex < KETA.length) {
				builder.append(KETA[ketaIndex]);
				++ketaIndex;
			}
			builder.append(str.charAt(i));
			++counter;
		}

		return builder.reverse().toString();
	}

	/**
	 * ネットワークに接続しているかの判定
	 * 接続処理中の場合もオンラインであるとみなす
	 */
	public static boolean isOnline() {
		final ConnectivityManager cm = (ConnectivityManager)
				KichimomoApplication.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// No active network counts as offline; a connection still being set up counts as online.
		return ((netInfo != null) && netInfo.isConnectedOrConnecting());
	}

	/**
	 * 引数の数値を日本ロケールでフォーマットする
	 */
	public static String format(Object n) {
		// Uses Japanese grouping, so 12345 becomes 12,345.
		return NUMBER_FORMAT.format(n);
	}
}
