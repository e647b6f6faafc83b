/*
 * Static wrappers that send messages at each Android log level under one shared tag, which setTag
 * changes for every later call. A null message is logged as the text null instead of throwing.
 */
package com.sina.push.util;

import android.util.Log;

/**
 * Log output of the push client through android.util.Log; the tag carries the app id.
 */
public class Logger {

    /**
     * No method here reads it.
     */
    public static boolean debugMode = false;

    private static String tag = "SinaPush";

    public static void setTag(String appId) {
        tag = "SinaPush_" + appId;
    }

    public static void verbose(String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String msg, Throwable t) {
        Log.v(tag, String.valueOf(msg), t);
    }

    public static void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void warn(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Puts the full stack trace text into the message as one entry, instead of passing the
     * throwable to Log.
     */
    public static void logException(String msg, Throwable t) {
        Log.e(tag, msg + ": " + formatThrowable(t));
    }

    public static String formatThrowable(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
