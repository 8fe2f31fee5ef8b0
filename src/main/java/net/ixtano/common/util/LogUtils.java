/*
 * Wraps android.util.Log so that every message is dropped unless CommonUtil.testMode is set. The
 * Object overloads take the tag from the object's runtime simple class name, or "MyLog" for null,
 * and pass a Throwable only when one is given.
 */
package net.ixtano.common.util;

import android.util.Log;

public final class LogUtils {
    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param obj Used to get log TAG.
     * @param msg The message you would like logged.
     */
    public static void error(final Object obj, final String msg, final Throwable tr) {
        // testMode is read on every call, so changing it takes effect from the next message.
        if (CommonUtil.testMode) {
            // The tag comes from the runtime class, so passing a String here gives the tag
            // "String", not the string's text.
            final String tag = obj == null ? "MyLog" : obj.getClass().getSimpleName();
            if (tr == null)
                Log.e(tag, msg);
            else
                Log.e(tag, msg, tr);
        }
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void error(final String tag, final String msg, final Throwable tr) {
        if (CommonUtil.testMode) {
            // Unlike the Object overload, this passes the throwable through even when it is null.
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void error(final String tag, final String msg) {
        if (CommonUtil.testMode) {
            Log.e(tag, msg);
        }
    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param obj Used to get log TAG.
     * @param msg The message you would like logged.
     */
    public static void info(final Object obj, final String msg, final Throwable tr) {
        if (CommonUtil.testMode) {
            // Same tag rule as the Object form of error.
            final String tag = obj == null ? "MyLog" : obj.getClass().getSimpleName();
            if (tr == null)
                Log.i(tag, msg);
            else
                Log.i(tag, msg, tr);
        }
    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void info(final String tag, final String msg) {
        if (CommonUtil.testMode) {
            Log.i(tag, msg);
        }
    }

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param obj Used to get log TAG.
     * @param msg The message you would like logged.
     */
    public static void verbose(final Object obj, final String msg, final Throwable tr) {
        if (CommonUtil.testMode) {
            // verbose has only this Object form, so a plain string tag cannot be given.
            final String tag = obj == null ? "MyLog" : obj.getClass().getSimpleName();
            if (tr == null)
                Log.v(tag, msg);
            else
                Log.v(tag, msg, tr);
        }
    }

    /**
     * Send an {@link Log#DEBUG} log message.
     *
     * @param obj Used to get log TAG.
     * @param msg The message you would like logged.
     */
    public static void debug(final Object obj, final String msg, final Throwable tr) {
        if (CommonUtil.testMode) {
            // debug with a throwable exists only in this Object form, so debug("HttpTools", msg,
            // null) logs under the tag "String", while debug(this, ...) inside DownloadBinder logs
            // under "DownloadBinder".
            final String tag = obj == null ? "MyLog" : obj.getClass().getSimpleName();
            if (tr == null)
                Log.d(tag, msg);
            else
                Log.d(tag, msg, tr);
        }
    }

    /**
     * Send an {@link Log#DEBUG} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void debug(final String tag, final String msg) {
        if (CommonUtil.testMode) {
            // This form keeps the string itself as the tag, which is how HttpTools logs under
            // "HttpTools".
            Log.d(tag, msg);
        }
    }

}
