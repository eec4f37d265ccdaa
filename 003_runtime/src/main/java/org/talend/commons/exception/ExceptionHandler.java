package org.talend.commons.exception;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports the errors that the code catches and does not pass on.
 */
public final class ExceptionHandler {

    private static final Logger LOGGER = Logger.getLogger(ExceptionHandler.class.getName());

    private ExceptionHandler() {
    }

    /**
     * Logs the throwable with its stack trace.
     */
    public static void process(Throwable ex) {
        LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
    }
}
