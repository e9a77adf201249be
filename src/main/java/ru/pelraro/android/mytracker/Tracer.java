/*
 * Sends SDK messages to one shared logger tagged "[MyTracker]" and replaces a null message with
 * the text "null". Debug output is dropped unless the static enabled flag is set, while info and
 * error messages are always written.
 */
package ru.pelraro.android.mytracker;

import ru.pelraro.util.log.Log;

@Log.LogConfig(logLevel = Log.Level.ALL, logTag = "[MyTracker]")
public class Tracer {

    protected static boolean enabled = false;

    private static final Log log = Log.getLog(Tracer.class);

    public static void d(final String msg) {
        if (enabled) {
            log.d(msg != null ? msg : "null");
        }
    }

    public static void i(final String msg) {
        log.i(msg != null ? msg : "null");
    }

    public static void e(final String msg) {
        log.e(msg != null ? msg : "null");
    }

    public static void e(final String msg, final Throwable tr) {
        log.e(msg != null ? msg : "null", tr);
    }


    private Tracer() {

    }
}
