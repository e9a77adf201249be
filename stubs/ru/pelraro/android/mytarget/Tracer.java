/*
 * Stand-in for the myTarget ad SDK's Tracer, which no registry serves: debug logging for the SDK
 * code.
 */
package ru.pelraro.android.mytarget;

import android.util.Log;

public class Tracer {

    private static final String TAG = "[myTarget]";

    private Tracer() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg != null ? msg : "null");
    }
}
