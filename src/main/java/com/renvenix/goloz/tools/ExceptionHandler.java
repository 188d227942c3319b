/*
 * Logs every uncaught exception, then passes it on to the handler that was installed before init
 * ran. init must run once, before any crash, for logging to take place.
 */
package com.renvenix.goloz.tools;

import android.util.Log;

/**
 * Logs uncaught exceptions, then hands them to the handler that was installed before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ExceptionHandler";
    private Thread.UncaughtExceptionHandler defaultHandler;

    public void init() {
        // Saved before this handler is installed, so the earlier handler can still run after the
        // log line.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        // With no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
