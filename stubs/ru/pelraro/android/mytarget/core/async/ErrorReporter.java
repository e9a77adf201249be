/*
 * Stand-in for the myTarget ad SDK's ErrorReporter, which no registry serves: writes each parse
 * error report to the log instead of sending it to the ad server.
 */
package ru.pelraro.android.mytarget.core.async;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {

    private static final String TAG = "[myTarget]";

    private ErrorReporter() {
    }

    public static void report(String message, String source, int level, String exceptionName, String slotId, Context context) {
        Log.w(TAG, "error report level=" + level + " slot=" + slotId + " source=" + source
                + (exceptionName != null ? " exception=" + exceptionName : "") + ": " + message);
    }
}
