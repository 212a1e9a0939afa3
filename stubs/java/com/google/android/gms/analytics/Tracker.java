// Stand-in for Google Analytics' Tracker (Play services): send writes one log line with the hit
// under the tag "GoogleAnalytics". No network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private String mScreenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Like the real tracker, adds the screen name (&cd) to the hit; logs e.g.
     * "send {&cd=兵力画面, &t=screenview}".
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(params);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        Log.i("GoogleAnalytics", "send " + hit);
    }
}
