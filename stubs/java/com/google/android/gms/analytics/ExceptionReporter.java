// Stand-in for Google Analytics' ExceptionReporter (Play services): logs one line under the tag
// "GoogleAnalytics", then hands the exception on to the wrapped handler. No network.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mOriginalHandler;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        mOriginalHandler = originalHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.i("GoogleAnalytics", "send exception " + throwable);
        if (mOriginalHandler != null) {
            mOriginalHandler.uncaughtException(thread, throwable);
        }
    }
}
