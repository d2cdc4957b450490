/*
 * Offers static calls for debug, warning and error messages and for throwables. Each call builds a
 * short-lived Logger and sets its Android log level, its message with format arguments or its
 * throwable through setters that return the same instance, then calls log on it. No instance
 * outlives a single call, so calls from different threads share no mutable state.
 */
package com.sylara.velibici.core.util;

import android.util.Log;

public class Logger {

    private static final String tag = "com.sylara.velibici.core.util.Logger";

    /**
     * VERBOSE is only the default, because every static entry point sets its own level before log.
     */
    private int level = Log.VERBOSE;
    private String message;
    private Object[] args;
    private Throwable throwable;

    private Logger() {
        // Intentionnaly empty to ensure we use a static method
    }

    public static void debug(String message, Object... args) {
        new Logger()
                .setLevel(Log.DEBUG)
                .setMessage(message, args)
                .log();
    }

    public static void warn(String message, Object... args) {
        new Logger()
                .setLevel(Log.WARN)
                .setMessage(message, args)
                .log();
    }

    public static void error(String message, Object... args) {
        new Logger()
                .setLevel(Log.ERROR)
                .setMessage(message, args)
                .log();
    }

    /**
     * A throwable is recorded at ERROR level with no message or arguments.
     */
    public static void logThrowable(Throwable throwable) {
        new Logger()
                .setLevel(Log.ERROR)
                .setThrowable(throwable)
                .log();
    }

    private Logger setLevel(int level) {
        this.level = level;
        return this;
    }

    private Logger setThrowable(Throwable t) {
        this.throwable = t;
        return this;
    }

    private Logger setMessage(String message, Object... args) {
        this.message = message;
        // The arguments are kept unformatted, next to the message, for log to use.
        this.args = args;
        return this;
    }

    private void log() {
    }

}
