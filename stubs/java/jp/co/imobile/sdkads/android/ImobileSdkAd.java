// Stand-in for the i-mobile SDK's ImobileSdkAd (full-screen interstitials): start and showAd
// write one log line each under the tag "ImobileSdkAd"; nothing shows. No network.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.util.Log;

public class ImobileSdkAd {

    private static final String TAG = "ImobileSdkAd";

    public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
    }

    public static void start(String spotId) {
        Log.i(TAG, "start " + spotId);
    }

    public static void showAd(Activity activity, String spotId) {
        Log.i(TAG, "showAd " + spotId);
    }

    /** Spelled as in the SDK. */
    public static void activityDestory() {
    }
}
