/*
 * Screen-scaling and shared-animation helpers. getRatioSize scales a size from a 640-pixel-wide
 * design to the device width, fixing the ratio on its first call and caching each result by its
 * base size; for a 1080-pixel width the ratio is 1.6875, so 100 gives 168 after truncation. The
 * slide animation is loaded once and the same instance returned each time.
 */
package jp.telnevan.kichimomo.common;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.HashMap;
import java.util.Map;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.KichimomoApplication;

public class ViewUtil {

	public static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
	private static float sRatio = 0;
	private static Map<Integer, Integer> sRatioMap = new HashMap<Integer, Integer>();
	private static Animation sSlideAnimation;

	public static int getRatioSize(int baseSize) {
		if (sRatio == 0) {
			sRatio = KichimomoApplication.sWidthPixels / 640f;
		}

		final int ret;
		if (sRatioMap.containsKey(baseSize)) {
			ret = sRatioMap.get(baseSize);
		} else {
			ret = (int) (baseSize * sRatio);
			sRatioMap.put(baseSize, ret);
		}

		return ret;
	}

	public static Animation getSlideAnimation() {
		if (sSlideAnimation == null) {
			sSlideAnimation = AnimationUtils.loadAnimation(KichimomoApplication.sContext, R.anim.dialog_slide);
		}
		return sSlideAnimation;
	}

}
