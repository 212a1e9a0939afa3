/*
 * Process-wide holder that keeps the application context in a static field as soon as it is
 * constructed. onCreate then stores the screen width, loads two fonts from assets and installs a
 * crash reporter. The static helpers for preferences, drawable lookup and the analytics tracker
 * all go through that stored context, so they only work once the Application object exists.
 */
package jp.telnevan.kichimomo.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import jp.telnevan.kichimomo.R;

/**
 * Application
 *
 */
public class KichimomoApplication extends Application {

    private static Tracker sTracker;
    public static Typeface sFontRiiPopkkR;
    public static Typeface sFontTanukiMagic;
    public static int sWidthPixels;

    public static Context sContext;

    public KichimomoApplication() {
        // Set in the constructor, before onCreate, so static helpers called early in startup
        // already have a context.
        sContext = this;
    }

    @Override
    public void onCreate() {
        // widthを取得
        sWidthPixels = getResources().getDisplayMetrics().widthPixels;
        // フォントを読み込み
        sFontRiiPopkkR = Typeface.createFromAsset(getAssets(), "font/RiiPopkkR.otf");
        sFontTanukiMagic = Typeface.createFromAsset(getAssets(), "font/TanukiMagic.ttf");
        // uncought exception handler
        Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                getTracker(), // Currently used Tracker.
                Thread.getDefaultUncaughtExceptionHandler(), // Current default uncaught exception handler.
                getApplicationContext()); // Context of the application.
        // Make myHandler the new default uncaught exception handler.
        Thread.setDefaultUncaughtExceptionHandler(myHandler);

    }


    public static SharedPreferences getPref() {
        return sContext.getSharedPreferences("kichimomo", MODE_PRIVATE);
    }


    public static int getDrawableId(String fileName) {
        // Looks a drawable up by file name at runtime; Resources.getIdentifier returns 0 when no
        // such drawable exists.
        return sContext.getResources().getIdentifier(fileName, "drawable", sContext.getPackageName());
    }

    /**
     * Gets the default {@link Tracker} for this {@link android.app.Application}.
     * @return tracker
     */
    public static Tracker getTracker() {
        // Created lazily, once; later calls reuse the same tracker.
        if (sTracker == null) {
            sTracker = GoogleAnalytics.getInstance(sContext).newTracker(R.xml.analytics);
        }
        return sTracker;
    }

}
