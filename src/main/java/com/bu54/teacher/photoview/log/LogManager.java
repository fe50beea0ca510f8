/*
 * Static holder for the shared Logger; setLogger swaps out the LoggerDefault instance for every
 * later getLogger call.
 */
package com.bu54.teacher.photoview.log;

public final class LogManager {
    private static Logger logger = new LoggerDefault();

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static Logger getLogger() {
        return logger;
    }
}
