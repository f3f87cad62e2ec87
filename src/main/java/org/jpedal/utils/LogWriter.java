package org.jpedal.utils;

/**
 * Writes the program's log messages, one line each, to standard error.
 */
public final class LogWriter {

    private LogWriter() {}

    public static void writeLog(final String message) {
        System.err.println(message);
    }

    /**
     * An exception is written with its class and message.
     */
    public static void writeLog(final Exception e) {
        writeLog(e.getClass().getName() + ": " + e.getMessage());
    }
}
