/*
 * Sends an error message and its exception's stack trace to the Android log under one fixed tag.
 */
package app.common.log;

import android.util.Log;

public class Logger {
    public static void error(String message, Exception e) {
        Log.e("MovieEditor", message, e);
    }
}
