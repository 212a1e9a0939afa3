package jp.telnevan.kichimomo.common;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.telnevan.kichimomo.android.KichimomoApplication;

/**
 * Sends page views and events through the application's tracker.
 */
public class AnalyticsUtil {

    public static void sendPageView(String pageName) {
        Tracker tracker = KichimomoApplication.getTracker();
        tracker.setScreenName(pageName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /** Event of category "tap"; the action names what was tapped. */
    public static void sendTapEvent(String name) {
        KichimomoApplication.getTracker().send(new HitBuilders.EventBuilder("tap", name).build());
    }

    /** Event of category "open"; the action names what was opened. */
    public static void sendOpenEvent(String name) {
        KichimomoApplication.getTracker().send(new HitBuilders.EventBuilder("open", name).build());
    }
}
