// Stand-in for the AMoAd SDK (native ads and the ad wall): each call only writes one log line
// under the tag "AMoAdSdk". No network, no ads, no activity opens.
package com.amoad.amoadsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AMoAdSdk {

    private static final String TAG = "AMoAdSdk";

    public static void sendUUID(Activity activity) {
        Log.i(TAG, "sendUUID");
    }

    /**
     * Stands for opening the ad wall.
     */
    public static void startWallActivity(Context context) {
        Log.i(TAG, "startWallActivity");
    }
}
