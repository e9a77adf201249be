/*
 * Per-class loggers that forward messages to android.util.Log under a tag, dropping any message
 * whose severity is below a threshold. getLog fixes each logger's tag and threshold once, from the
 * class's LogConfig annotation and the static DBG_ALL switch. The switch is read only there, so
 * setDebugAll must run before loggers are created, and loggers made earlier keep their threshold.
 */
package ru.pelraro.util.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lightweight wrapper around android.util.Log
 * To configure config.logLevel & config.logTag define annotation in the class
 * e.g.:
 * <pre>
 * {@code
 * @LogConfig(logLevel = Level.D,
 *      logTag = "TestFragment_log_tag")
 * public class TestFragment extends Fragment {
 * private static final Log log = Log.getLog(TestFragment.class);
 * ...
 * }
 * </pre>
 */
public class Log {

    private static final String DBG_TAG_DEFAULT = "MailApplication";

    private final String mName;

    private final int mLevel;

    /**
     * Global switch read only by getLog; when false, every logger it creates gets OFF and prints
     * nothing.
     */
    private static boolean DBG_ALL = true;

    public static void setDebugAll(boolean debuggable) {
        DBG_ALL = debuggable;
    }

    private Log(String name, int level) {
        mName = name;
        mLevel = level;
    }

    public void v(String msg) {
        // The same threshold check guards every method: a message passes when its level value is
        // at least mLevel. For example, mLevel D (2) lets d, i, w and e through but drops v (1).
        if (mLevel <= Level.V.value) {
            android.util.Log.v(mName, msg);
        }
    }

    public void v(String msg, Throwable tr) {
        if (mLevel <= Level.V.value) {
            android.util.Log.v(mName, msg, tr);
        }
    }

    public void i(String msg) {
        if (mLevel <= Level.I.value) {
            android.util.Log.i(mName, msg);
        }
    }

    public void i(String msg, Throwable tr) {
        if (mLevel <= Level.I.value) {
            android.util.Log.i(mName, msg, tr);
        }
    }

    public void d(String msg) {
        if (mLevel <= Level.D.value) {
            android.util.Log.d(mName, msg);
        }
    }

    public void d(String msg, Throwable tr) {
        if (mLevel <= Level.D.value) {
            android.util.Log.d(mName, msg, tr);
        }
    }

    public void w(String msg) {
        if (mLevel <= Level.W.value) {
            android.util.Log.w(mName, msg);
        }
    }

    public void w(String msg, Throwable tr) {
        if (mLevel <= Level.W.value) {
            android.util.Log.w(mName, msg, tr);
        }
    }

    public void e(String msg) {
        if (mLevel <= Level.E.value) {
            android.util.Log.e(mName, msg);
        }
    }

    public void e(String msg, Throwable tr) {
        if (mLevel <= Level.E.value) {
            android.util.Log.e(mName, msg, tr);
        }
    }

    public static final Log getLog(Class<?> clazz) {
        // This works because LogConfig has RUNTIME retention; for an unannotated class it is null
        // and the defaults apply.
        final LogConfig config = clazz.getAnnotation(LogConfig.class);
        int logLevel = Level.ALL.value;
        if (!DBG_ALL) {
            logLevel = Level.OFF.value;
        } else {
            if (config != null) {
                logLevel = config.logLevel().value;
            }
        }
        // The tag is chosen whatever DBG_ALL is, so only the threshold changes when debugging is
        // off.
        final String tag = config == null ? DBG_TAG_DEFAULT : config.logTag();
        return new Log(tag, logLevel);
    }

    /**
     * @see {@link Log} for details
     */
    public enum Level {
        /**
         * These values order the thresholds: ALL (0) passes every message, and OFF (6) sits above
         * E (5), so it blocks all of them.
         */
        ALL(0),
        V(1),
        D(2),
        I(3),
        W(4),
        E(5),
        OFF(6);

        private final int value;

        Level(int value) {
            this.value = value;
        }
    }

    /**
     * @see {@link Log} for details
     */
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface LogConfig {
        Level logLevel() default Level.ALL;

        /**
         * This gives an annotated class the same default tag that getLog uses for an unannotated
         * one.
         */
        String logTag() default DBG_TAG_DEFAULT;
    }
}
