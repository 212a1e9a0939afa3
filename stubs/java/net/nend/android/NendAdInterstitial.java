// Stand-in for the nend SDK's NendAdInterstitial (interstitial ads): showAd writes one log line
// under the tag "NendAdInterstitial"; nothing shows. No network.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class NendAdInterstitial {

    public static void loadAd(Context context, String apiKey, int spotId) {
    }

    public static void showAd(Activity activity, int spotId) {
        Log.i("NendAdInterstitial", "showAd " + spotId);
    }
}
